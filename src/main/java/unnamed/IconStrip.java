package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * An image of equal frames side by side; frame i starts at x = i * width.
 */
public class IconStrip {
    private Image image;
    private int width;
    private int height;

    public IconStrip(Image image, int iconWidth, int iconHeight) {
        this.image = image;
        this.width = iconWidth;
        this.height = iconHeight;
    }

    /** Draws frame i with its top left corner at x, y. */
    public void draw(Graphics g, int x, int y, int i) {
        g.drawRegion(this.image, i * this.width, 0, this.width, this.height, Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }
}
