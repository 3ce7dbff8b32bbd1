package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * An image cut into frames by a frame map (.bmm): a big-endian unsigned short count, then x, y,
 * width and height of each frame, each an unsigned short.
 */
public class FontImage {
    private Image image;
    private int[] frames;

    public FontImage(Image image, byte[] bmm) {
        this.image = image;
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bmm));
        try {
            this.frames = new int[in.readUnsignedShort() * 4];
            for (int i = 0; i < this.frames.length; i++) {
                this.frames[i] = in.readUnsignedShort();
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("frame map too short");
        }
    }

    public int getFrameWidth(int frame) {
        return this.frames[frame * 4 + 2];
    }

    /** Draws the frame with its top left corner at x, y. */
    public void drawFrame(Graphics g, int frame, int x, int y) {
        int i = frame * 4;
        g.drawRegion(this.image, this.frames[i], this.frames[i + 1], this.frames[i + 2], this.frames[i + 3], Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
    }
}
