package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Draws text with the glyphs of a FontImage. The font file (.fnt) holds the characters as a
 * writeUTF string, glyph i being frame i, then a byte with the line height and a byte with the
 * space between glyphs. Characters that the font lacks are left out.
 */
public class BitmapFont {
    private FontImage glyphs;
    private String characters;
    private int lineHeight;
    private int spacing;

    public BitmapFont(FontImage glyphs, byte[] fnt) {
        this.glyphs = glyphs;
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(fnt));
        try {
            this.characters = in.readUTF();
            this.lineHeight = in.readUnsignedByte();
            this.spacing = in.readUnsignedByte();
        } catch (IOException e) {
            throw new IllegalArgumentException("font file too short");
        }
    }

    /** The height of a line; text rows are this far apart. */
    public int getHeight() {
        return this.lineHeight;
    }

    /** The width of the widest line of s. */
    public int getStringWidth(String s) {
        int widest = 0;
        int width = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\n') {
                width = 0;
            } else {
                int glyph = this.characters.indexOf(c);
                if (glyph >= 0) {
                    width += this.glyphs.getFrameWidth(glyph) + this.spacing;
                }
            }
            widest = Math.max(widest, width);
        }
        return widest;
    }

    /**
     * Draws s at x, y. The anchor places the text as Graphics does: LEFT, HCENTER or RIGHT, and
     * TOP, VCENTER or BOTTOM. A '\n' starts a new line, each line placed by the anchor on its own.
     */
    public void drawString(Graphics g, String s, int x, int y, int anchor) {
        Vector lines = GameEngine.split(s, "\n");
        int top = y;
        if ((anchor & Graphics.VCENTER) != 0) {
            top -= lines.size() * this.lineHeight / 2;
        } else if ((anchor & Graphics.BOTTOM) != 0) {
            top -= lines.size() * this.lineHeight;
        }
        for (int l = 0; l < lines.size(); l++) {
            String line = (String) lines.elementAt(l);
            int left = x;
            if ((anchor & Graphics.HCENTER) != 0) {
                left -= getStringWidth(line) / 2;
            } else if ((anchor & Graphics.RIGHT) != 0) {
                left -= getStringWidth(line);
            }
            for (int i = 0; i < line.length(); i++) {
                int glyph = this.characters.indexOf(line.charAt(i));
                if (glyph >= 0) {
                    this.glyphs.drawFrame(g, glyph, left, top + l * this.lineHeight);
                    left += this.glyphs.getFrameWidth(glyph) + this.spacing;
                }
            }
        }
    }
}
