/*
 * Base class for the game's full-screen 128x128 canvases. It turns key presses and releases into
 * queued events on the GameEngine, tracks one pending repaint area that paint uses as its clip,
 * and keeps the soft key labels and styles. Subclasses draw through render, which paint calls
 * before GameEngine.paint, and may override the hooks setActive, onKey, onAction and onTick, which
 * are empty here. hideNotify and showNotify pause and restart the engine unless its sceneChanging
 * flag marks the hide as part of a scene change. Static helpers wrap text into pages and draw
 * framed boxes.
 */
package unnamed;

import com.nokia.mid.ui.FullCanvas;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public abstract class GameCanvas extends FullCanvas {
    protected GameEngine midlet;
    /**
     * Labels and styles for the left (index 0) and right (index 1) soft keys; setSoftKey compares
     * against them to skip unchanged updates.
     */
    public String[] softKeyLabels = new String[2];
    public int[] softKeyStyles = new int[2];
    /**
     * Pending repaint area that paint applies as the Graphics clip; dirty tells whether a request
     * has arrived since the last paint.
     */
    Box clip = new Box();
    boolean dirty = false;
    /**
     * Raw key codes of the left and right soft keys, set to -6 and -7 in the constructor;
     * getGameAction maps them to -9996 and -9997.
     */
    private int[] softKeyCodes = new int[2];

    protected abstract void render(Graphics graphics);

    protected GameCanvas(GameEngine midlet) {
        this.midlet = midlet;
        this.softKeyCodes[0] = -6;
        this.softKeyCodes[1] = -7;
    }

    /**
     * A hide caused by a scene change only clears sceneChanging, so switching canvases does not
     * pause the engine; any other hide calls pauseApp.
     */
    protected final void hideNotify() {
        if (!this.midlet.sceneChanging) {
            this.midlet.pauseApp();
        } else {
            this.midlet.sceneChanging = false;
        }
    }

    /**
     * The flag is not cleared here; only hideNotify clears it.
     */
    protected final void showNotify() {
        if (!this.midlet.sceneChanging) {
            this.midlet.startApp();
        }
    }

    /**
     * The screen size is fixed at 128 by 128, and setClip and repaintAll assume the same bounds.
     */
    public final int getWidth() {
        return 128;
    }

    public final int getHeight() {
        return 128;
    }

    /**
     * Digit keys ('0' to '9', codes 48 to 57), '#' and '*' pass through as their own codes, the
     * soft keys become -9996 and -9997, and every other key uses the platform's game action
     * mapping.
     */
    public final int getGameAction(int keyCode) {
        switch (keyCode) {
            default:
                if ((keyCode >= 48 && keyCode <= 57) || keyCode == 35 || keyCode == 42) {
                    return keyCode;
                }
                if (keyCode == this.softKeyCodes[0]) {
                    return -9996;
                }
                if (keyCode == this.softKeyCodes[1]) {
                    return -9997;
                }
                return super.getGameAction(keyCode);
        }
    }

    /**
     * Returns early when both label and style are unchanged, so repeated calls cause no repaint;
     * otherwise stores them and marks area for repainting.
     */
    public void setSoftKey(int which, String label, Box area, int style) {
        if (this.softKeyLabels[which] != null && this.softKeyLabels[which].equals(label) && this.softKeyStyles[which] == style) {
            return;
        }
        this.softKeyLabels[which] = label;
        this.softKeyStyles[which] = style;
        setClip(area);
    }

    public void repaintAll() {
        setClip(0, 0, 128, 128);
    }

    public void setClip(Box clip) {
        setClip(clip.x, clip.y, clip.width, clip.height);
    }

    /**
     * The first request after a paint overwrites the stored box and sets dirty; later requests go
     * through Box.setBounds until paint clears the flag.
     */
    public void setClip(int x, int y, int width, int height) {
        // areas entirely off screen are ignored
        if (x + width <= 0 || y + height <= 0 || x >= 128 || y >= 128) {
            return;
        }
        if (this.dirty) {
            this.clip.setBounds(x, y, width, height);
            return;
        }
        this.clip.x = x;
        this.clip.y = y;
        this.clip.width = width;
        this.clip.height = height;
        this.dirty = true;
    }

    /**
     * Presses are queued with 0 and releases with 1 as the second argument; repeats are ignored.
     */
    protected final void keyPressed(int keyCode) {
        this.midlet.queueEvent(getGameAction(keyCode), 0);
    }

    protected final void keyReleased(int keyCode) {
        this.midlet.queueEvent(getGameAction(keyCode), 1);
    }

    protected final void keyRepeated(int keyCode) {
    }

    /**
     * Clearing dirty after drawing makes the next setClip start a new area instead of going
     * through setBounds.
     */
    protected final void paint(Graphics g) {
        g.setClip(this.clip.x, this.clip.y, this.clip.width, this.clip.height);
        render(g);
        this.midlet.paint(g);
        this.dirty = false;
    }

    protected void setActive(boolean active) {
    }

    protected void onKey(int key) {
    }

    protected void onAction(int action) {
    }

    protected void onTick(long currentTime) {
    }

    /**
     * Shifts and adds, so each component must be 0 to 255 to keep from spilling into its
     * neighbour; (255, 128, 0) gives 0xFF8000.
     */
    public static final int packRgb(int r, int g, int b) {
        return (r << 16) + (g << 8) + b;
    }

    // Splits text into pages of lines that fit into the given box.
    public static final Vector wrapText(String s, Box rect, BitmapFont font) {
        Vector result = new Vector();
        // Text is first broken into source lines with GameEngine.split and the separator string
        // "\n|", and each is then wrapped word by word.
        Vector line = GameEngine.split(s, "\n|");
        int rowHeight = font.getHeight();
        // A 40-pixel box with 10-pixel rows gives 4 rows per page. A
        // box shorter than one row gives 0, so every page check fires.
        int rowsPerPage = rect.height / rowHeight;
        Vector paragraphs = new Vector();
        for (int i = 0; i < line.size(); i++) {
            Enumeration res = GameEngine.split((String) line.elementAt(i), " ").elements();
            String currentLine = "";
            while (res.hasMoreElements()) {
                String word = (String) res.nextElement();
                if (!word.equals("")) {
                    // A line grows while its width stays strictly below the box width; a word that
                    // would reach or pass it starts a new line.
                    String testLine = currentLine == "" ? word : currentLine + " " + word;
                    if (font.getStringWidth(testLine) < rect.width) {
                        currentLine = testLine;
                    } else {
                        // An empty line is kept only when the page already has rows, so blank
                        // lines never open a page.
                        if (font.getStringWidth(currentLine) > 0 || paragraphs.size() > 0) {
                            paragraphs.addElement(currentLine);
                        }
                        currentLine = word;
                        // Once a page holds rowsPerPage rows it is pushed to result and a new page
                        // begins; with 4 rows per page, the fifth row opens page two.
                        if (paragraphs.size() >= rowsPerPage) {
                            result.addElement(paragraphs);
                            paragraphs = new Vector();
                        }
                    }
                }
            }
            // The leftover text of each source line becomes its own row, so the next source line
            // starts on a new row.
            if (font.getStringWidth(currentLine) > 0 || paragraphs.size() > 0) {
                paragraphs.addElement(currentLine);
            }
            if (paragraphs.size() >= rowsPerPage) {
                result.addElement(paragraphs);
                paragraphs = new Vector();
            }
        }
        // A partly filled last page is kept.
        if (paragraphs.size() > 0) {
            result.addElement(paragraphs);
        }
        return result;
    }

    /**
     * Fills the box row by row in color, then draws a black shadow shifted one pixel right: height
     * / 2 rows below the box and a one-pixel column just past its right edge from y + 1 down. A
     * 10-pixel-high box gets 5 shadow rows.
     */
    public static final void drawFilledBox(Graphics g, Box rect, int color) {
        g.setColor(color);
        for (int yoff = 0; yoff < rect.height; yoff++) {
            g.drawLine(rect.x, rect.y + yoff, (rect.x + rect.width) - 1, rect.y + yoff);
        }
        g.setColor(0);
        for (int i = 0; i < rect.height / 2; i++) {
            g.drawLine(rect.x + 1, rect.y + rect.height + i, (rect.x + 1) + rect.width - 1, rect.y + rect.height + i);
            g.drawLine((rect.x + 1) + rect.width - 1, rect.y + 1 + i, (rect.x + 1) + rect.width - 1, rect.y + 1 + i);
        }
    }

    /**
     * Draws relative to the box origin via translate, undone at the end so the shared Graphics is
     * left as found. Outer corner pixels stay undrawn, top and left edges get clrTopLeft, bottom
     * and right get clrBottomRight, and single pixels inside the corners round off the frame.
     */
    public static final void drawRaisedBox(Graphics g, int bgColor, int clrTopLeft, int clrBottomRight, Box rect) {
        g.translate(rect.x, rect.y);
        g.setColor(bgColor);
        g.fillRect(1, 1, rect.width - 2, rect.height - 2);
        g.setColor(clrTopLeft);
        g.drawLine(1, 0, rect.width - 2, 0);
        g.drawLine(rect.width - 2, 1, rect.width - 2, 1);
        g.drawLine(1, 1, 1, 1);
        g.drawLine(1, rect.height - 2, 1, rect.height - 2);
        g.drawLine(0, 1, 0, rect.height - 2);
        g.setColor(clrBottomRight);
        g.drawLine(1, rect.height - 1, rect.width - 2, rect.height - 1);
        g.drawLine(rect.width - 1, 1, rect.width - 1, rect.height - 2);
        g.drawLine(rect.width - 2, rect.height - 2, rect.width - 2, rect.height - 2);
        g.translate(-rect.x, -rect.y);
    }

    /**
     * Edges run to x + width and y + height, one pixel past the filled area, so the frame encloses
     * the fill rather than covering its last row and column.
     */
    public static final void drawShadowBox(Graphics g, int bgColor, int clrTopLeft, int clrBottomRight, Box rect) {
        g.setColor(bgColor);
        g.fillRect(rect.x, rect.y, rect.width, rect.height);
        g.setColor(clrTopLeft);
        g.drawLine(rect.x, rect.y, rect.x + rect.width, rect.y);
        g.drawLine(rect.x, rect.y, rect.x, rect.y + rect.height);
        g.setColor(clrBottomRight);
        g.drawLine(rect.x + rect.width, rect.y, rect.x + rect.width, rect.y + rect.height);
        g.drawLine(rect.x, rect.y + rect.height, rect.x + rect.width, rect.y + rect.height);
    }

    /**
     * Like drawRaisedBox, but each edge stops two pixels short of the corners. A single pixel sits
     * at each inner corner: the top two in clrTopLeft, the bottom two in clrBottomRight, giving a
     * bevelled outline.
     */
    public static final void drawSunkenBox(Graphics g, int bgColor, int clrTopLeft, int clrBottomRight, Box rect) {
        g.translate(rect.x, rect.y);
        g.setColor(bgColor);
        g.fillRect(1, 1, rect.width - 2, rect.height - 2);
        g.setColor(clrTopLeft);
        g.drawLine(1, 1, 1, 1);
        g.drawLine(rect.width - 2, 1, rect.width - 2, 1);
        g.drawLine(0, 2, 0, rect.height - 3);
        g.drawLine(2, 0, rect.width - 3, 0);
        g.setColor(clrBottomRight);
        g.drawLine(1, rect.height - 2, 1, rect.height - 2);
        g.drawLine(rect.width - 2, rect.height - 2, rect.width - 2, rect.height - 2);
        g.drawLine(2, rect.height - 1, rect.width - 3, rect.height - 1);
        g.drawLine(rect.width - 1, 2, rect.width - 1, rect.height - 3);
        g.translate(-rect.x, -rect.y);
    }
}
