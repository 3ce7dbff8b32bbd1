/*
 * Game-specific MIDlet built on GameEngine. During the splash, onLoad loads the model, the icon
 * strip and the bitmap font. It then answers engine events: event 0 opens the menu screen, and
 * event 1 pauses a running stand screen and stops the intro sound. paint draws the two softkey
 * buttons from the current scene's style bits and labels, and the two status-bar painters show
 * model resources, pending sales and formatted cash. onLoad always finishes before event 0,
 * because the engine waits for the splash in between, so the menu is built from a font and icons
 * that already exist.
 */
package com.ralraren.games.lemonade;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.BitmapFont;
import unnamed.Box;
import unnamed.FontImage;
import unnamed.GameCanvas;
import unnamed.GameConstants;
import unnamed.GameEngine;
import unnamed.GameModel;
import unnamed.IconStrip;
import unnamed.LemonadeMenuScreen;
import unnamed.SplashCanvas;
import unnamed.StandScreen;

public final class LemonadeApp extends GameEngine {
    private GameModel model;

    /** Die Icons der Statusleisten. */
    public IconStrip icons;
    private BitmapFont font;

    private int dimColor = GameCanvas.packRgb(50, 150, 50);
    private int brightColor = GameCanvas.packRgb(37, 226, 28);
    private int borderColor = GameCanvas.packRgb(0, 51, 0);
    private int highlightColor = GameCanvas.packRgb(185, 255, 200);

    public LemonadeApp() {
        super(GameConstants.creditLines);
        this.stateTag = -17;
    }

    public void onLoad(SplashCanvas canvas) {
		this.model = new GameModel();

        Image iconImage = GameEngine.loadImage("SIcone.png");
        canvas.tick = 50;
        // The strip image holds 10 frames of equal width side by side, each as tall as the whole
        // image, so a 100-pixel-wide image gives 10-pixel frames.
        this.icons = new IconStrip(iconImage, iconImage.getWidth() / 10, iconImage.getHeight());
        this.font = new BitmapFont(
            new FontImage(GameEngine.loadImage("SmallWhite.png"), GameEngine.loadResource("SmallFont.bmm")),
            GameEngine.loadResource("SmallFont.fnt")
        );
        this.model.setup(true, 4);
        canvas.tick = 100;
    }

    protected void onEvent(int type) {
        switch (type) {
            case 0: {
        		this.setNextScene(new LemonadeMenuScreen(this, this.model, true, this.font, this.icons));
            	break;
            }

            case 1: {
				// Event 1 comes from pauseApp; only a scene of type StandScreen is paused, and
				// other scenes get no call.
				GameCanvas scene = this.getCurrentScene();
  				if (scene instanceof StandScreen) {
					((StandScreen) scene).pause();
				}
				if (LemonadeMenuScreen.introSound != null && LemonadeMenuScreen.introSound.getState() == 0) {
					LemonadeMenuScreen.introSound.stop();
				}
            	break;
			  }
        }
    }

    public void paint(Graphics g) {
        GameCanvas canvas = this.getCurrentScene();
        Box[] rects = new Box[2];
        rects[0] = GameConstants.leftButtonRect;
		  rects[1] = GameConstants.rightButtonRect;
        for (int i = 0; i < 2; i++) {
           // Without bit 0x1 neither box nor label is drawn. A clear 0x4 bit draws the dim face,
           // and bit 0x2 swaps the highlight and border colours passed to drawRaisedBox.
           if ((canvas.softKeyStyles[i] & 0x1) != 0) {
              if ((canvas.softKeyStyles[i] & 0x4) == 0) {
                 // Button ist disabled.
                 GameCanvas.drawRaisedBox(g, this.dimColor, this.highlightColor, this.borderColor, rects[i]);
              } else if ((canvas.softKeyStyles[i] & 0x2) != 0) {
                 // Button ist selektiert
                 GameCanvas.drawRaisedBox(g, this.brightColor, this.borderColor, this.highlightColor, rects[i]);
              } else {
                 GameCanvas.drawRaisedBox(g, this.brightColor, this.highlightColor, this.borderColor, rects[i]);
              }

              // Centres the label on the box: for the left key (0, 116, 38, 12), x is 19 and y is
              // 122 minus half the font height minus 1.
              this.font.drawString(g, canvas.softKeyLabels[i], rects[i].x + rects[i].width / 2, rects[i].y + rects[i].height / 2 - this.font.getHeight() / 2 - 1, Graphics.HCENTER | Graphics.TOP);
           }
        }
    }

	  /**
	   *  Zeichnet die obere Statusleiste.
	   */
     public final void paintTopBar(Graphics g) {
        g.setColor(this.brightColor);
        g.fillRect(0, 0, 128, 29);
        g.setColor(0);
        g.drawLine(0, 29, 128, 29);
        for (int i = 0; i < 6; i++) {
           // Icons 0 to 3 show the model's resource counts, icon 4 has no number, and icon 5 shows
           // the service's pendingSales.
           this.icons.draw(g, GameConstants.counterX[i], GameConstants.rowOffsets[i], i);

           if (i < 4) {
              // Each number ends at the icon's right edge plus the width of "888", which leaves room
              // for three digits.
              this.font.drawString(g, String.valueOf(this.model.getResource(i)), GameConstants.counterX[i] + this.icons.getWidth() + font.getStringWidth("888"), GameConstants.rowOffsets[i], Graphics.RIGHT | Graphics.TOP);
           } else if (i == 5) {
              this.font.drawString(g, String.valueOf(this.model.service.pendingSales), GameConstants.counterX[i] + this.icons.getWidth() + font.getStringWidth("888"), GameConstants.rowOffsets[i], Graphics.RIGHT | Graphics.TOP);
           }
        }

        // The cash text is right-aligned at x 87, two pixels inside this box's right edge at 89
        // (14 + 75).
        GameCanvas.drawShadowBox(g, GameCanvas.packRgb(0, 110, 36), this.borderColor, this.highlightColor, new Box(14, 14, 75, 13));
        String money = GameEngine.formatMoney(model.cash, "$", ",", ".", true);
        this.font.drawString(g, money, 87, 14, Graphics.RIGHT | Graphics.TOP);
    }

	/**
	 *	Zeichnet die untere Statusleiste.
	 */
	public void paintBottomBar(Graphics g) {
		// Draw green bar
		g.setColor(this.brightColor);
		g.fillRect(1, 2, 128, 18);
		g.setColor(0);
		g.drawLine(1, 20, 128, 20);
		this.icons.draw(g, 1, 2, 4);

        // Same cash display as the top bar in a wider box; x 124 is two pixels inside its right
        // edge at 126.
        GameCanvas.drawShadowBox(g, GameCanvas.packRgb(0, 110, 36), this.borderColor, this.highlightColor, new Box(14, 2, 112, 13));
        String money = GameEngine.formatMoney(model.cash, "$", ",", ".", true);
        this.font.drawString(g, money, 124, 2, Graphics.RIGHT | Graphics.TOP);
	}

    /**
     * Zeichnet eine horizontale Statusbar.
     */
    public static final void drawBar(Graphics g, int x, int y, int width, int height, int fullness) {
        g.setColor(0xffffff);
        // fullness is a percentage scaled with integer division, so width 50 and fullness 33 fill
        // 16 pixels. The outline is drawn after the fill so it lies on top, and drawRect covers
        // one extra column and row.
        g.fillRect(x, y, width * fullness / 100, height);
        g.setColor(0x000000);
        g.drawRect(x, y, width, height);
    }

    /**
     * Zeichnet einen Button, ggf. mit einem weißen Kreuz darüber.
     */
    public static final void drawButton(Graphics g, int topColor, int leftColor, int rightColor, Box appearance, boolean crossed) {
        GameCanvas.drawRaisedBox(g, topColor, leftColor, rightColor, appearance);
        // Translating to the box corner lets the cross use box-relative coordinates; the opposite
        // translate at the end restores the origin.
        g.translate(appearance.x, appearance.y);
        if (crossed) {
            g.setColor(0xffffff);
            // Each diagonal is drawn twice, one pixel apart, giving a two-pixel stroke inset four
            // pixels from the corners.
            g.drawLine(4, 4, appearance.width - 5, appearance.height - 5);
            g.drawLine(4, 5, appearance.width - 5, appearance.height - 4);
            g.drawLine(appearance.width - 5, 4, 4, appearance.height - 5);
            g.drawLine(appearance.width - 5, 5, 4, appearance.height - 4);
        }
        g.translate(-appearance.x, -appearance.y);
    }
}
