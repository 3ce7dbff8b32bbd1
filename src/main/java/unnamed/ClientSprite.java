package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The customers' animation frames, cut from client.png by client.bmm.
 */
public class ClientSprite {
    private FontImage frames;

    public ClientSprite(Image image, byte[] bmm) {
        this.frames = new FontImage(image, bmm);
    }

    /** Draws the frame with its top left corner at x, y. */
    public void render(Graphics g, int x, int y, int frame) {
        this.frames.drawFrame(g, frame, x, y);
    }
}
