/*
 * Runs the lemonade selling screen. setActive loads the images and tones for the current level and
 * resets the GameModel, onTick advances the model by the time elapsed since the previous tick, and
 * render draws the backdrop, the customers ordered back to front with the stand placed among them,
 * speech bubbles and the cash icon. The left soft key asks to end selling, which the next tick
 * carries out through GameModel.finish, and the right soft key toggles fast speed. Once the
 * model's state leaves 0, the next scene becomes a LemonadeMenuScreen. While paused, ticks do
 * nothing and only the left soft key, which resumes, is handled.
 */
package unnamed;

import com.ralraren.games.lemonade.LemonadeApp;
import com.nokia.mid.sound.Sound;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class StandScreen extends GameCanvas {
    private GameModel game;
    private LemonadeApp app;
    private BitmapFont textRenderer;
    private Image backdrop;
    private Image standImage;
    private Image cashIcon;
    private IconStrip bubbles;
    private ClientSprite clientSprite;
    /**
     * Time of the previous tick; set on activation and on resume so that time spent inactive or
     * paused is not passed to GameModel.advance.
     */
    private long lastTick;
    /**
     * Screen position of the cash icon, read per level from GameConstants.standPositions.
     */
    private int standX = 0;
    private int standY = 0;
    public boolean paused;
    /**
     * Set by the left soft key; the next unpaused tick calls GameModel.finish instead of
     * advancing.
     */
    private boolean sellPending;
    public Sound coinSound;
    public Sound rewardSound;
    public Sound soldSound;

    public StandScreen(LemonadeApp app, GameModel game, BitmapFont textRenderer) {
        super(app);
        this.app = app;
        this.game = game;
        this.textRenderer = textRenderer;
    }

    /**
     * Shows OK on the left key and an empty right key; onAction resumes on the left key.
     */
    public void pause() {
        this.paused = true;
        setSoftKey(0, "OK", GameConstants.leftButtonRect, 5);
        setSoftKey(1, "", GameConstants.rightButtonRect, 0);
    }

    public void setActive(boolean active) {
        if (active) {
            this.sellPending = false;
            this.cashIcon = GameEngine.loadImage("Cash.png");
            this.clientSprite = new ClientSprite(GameEngine.loadImage("client.png"), GameEngine.loadResource("client.bmm"));
            String stand;
            // upgrades[5] wins over upgrades[4]; with neither, the plain stand is used.
            if (this.game.upgrades[5]) {
                stand = "LemonStand.png";
            } else if (this.game.upgrades[4]) {
                stand = "WoodStand.png";
            } else {
                stand = "Stand.png";
            }
            // Variant 1 is used when the level config is unlocked, 2 otherwise; "Stand.png" with
            // variant 2 becomes "Stand2.png".
            int imgNr = 2;
            if (this.game.levelConfig.unlocked) {
                imgNr = 1;
            }
            // image name gets the variant number inserted before the extension
            this.standImage = GameEngine.loadImage(stand.substring(0, stand.length() - 4) + imgNr + stand.substring(stand.length() - 4));
            Image bub = GameEngine.loadImage("Bubbles.png");
            // The bubble image is a strip of four equally wide frames, chosen by bubbleId in
            // render.
            this.bubbles = new IconStrip(bub, bub.getWidth() / 4, bub.getHeight());
            this.backdrop = GameEngine.loadImage(GameConstants.backgroundFiles[this.game.levelConfig.level]);
            this.standX = GameConstants.standPositions[this.game.levelConfig.level][0];
            this.standY = GameConstants.standPositions[this.game.levelConfig.level][1];
            this.lastTick = this.app.getElapsedTime();
            // The model is reset on each activation, after lastTick is taken.
            this.game.reset();
            // The soft keys follow the paused flag, which setActive does not clear, so a paused
            // screen comes back paused.
            if (this.paused) {
                setSoftKey(0, "OK", GameConstants.leftButtonRect, 5);
                setSoftKey(1, "", GameConstants.rightButtonRect, 0);
            } else {
                setSoftKey(0, "Ausl.", GameConstants.leftButtonRect, 5);
                setSoftKey(1, ">>", GameConstants.rightButtonRect, 5);
            }
            // Nokia Sound tones given as frequency in Hz and duration in milliseconds, played by
            // onTick.
            this.coinSound = new Sound(1760, 300L);
            this.rewardSound = new Sound(622, 300L);
            this.soldSound = new Sound(1319, 200L);
            return;
        }
        // Deactivation drops the images, sprite and sounds; setActive(true) must run again before
        // render or onTick use them.
        this.backdrop = null;
        this.standImage = null;
        this.cashIcon = null;
        this.clientSprite = null;
        this.bubbles = null;
        this.soldSound = null;
        this.coinSound = null;
        this.rewardSound = null;
    }

    // isometric projection of world coordinates to screen x
    public static final int calcX(int isoX, int isoY) {
        return isoY + isoX - 216 - 8;
    }

    // isometric projection of world coordinates to screen y
    public static final int calcY(int isoX, int isoY) {
        // World point (100, 150) gives (150 - 100 + 72) / 2 - 8 = 53; the division truncates
        // toward zero.
        return (isoY - isoX + 72) / 2 - 8;
    }

    protected void onAction(int action) {
        // While paused only the left soft key acts: it resumes, repaints everything and resets
        // lastTick so the pause is not counted as game time.
        if (this.paused) {
            if (action == -9996) {
                this.paused = false;
                repaintAll();
                this.lastTick = this.app.getElapsedTime();
                setSoftKey(0, "Ausl.", GameConstants.leftButtonRect, 5);
                setSoftKey(1, ">>", GameConstants.rightButtonRect, 5);
                return;
            }
            return;
        }
        if (action == -9997) {
            // Any speed other than 10 switches to 10, and 10 switches back to 1.
            if (this.game.gameSpeed == 10) {
                this.game.gameSpeed = 1;
            } else {
                this.game.gameSpeed = 10;
            }
            setSoftKey(1, ">>", GameConstants.rightButtonRect, 5);
        } else if (action == -9996) {
            setSoftKey(0, "Ausl.", GameConstants.leftButtonRect, 5);
            this.sellPending = true;
        }
    }

    public void onTick(long currentTime) {
        if (this.paused) {
            return;
        }
        // A state other than 0 ends selling and hands control to the menu scene.
        if (this.game.state != 0) {
            this.app.setNextScene(new LemonadeMenuScreen(this.app, this.game, false, this.textRenderer, this.app.icons));
            return;
        }
        if (this.sellPending) {
            this.game.finish();
            return;
        }
        // Cash, this level's awareness and the total sold are captured before advancing so the
        // sound choice below can tell what grew during this step.
        int cash = this.game.cash;
        int reputation = this.game.awareness[this.game.levelConfig.level];
        int sold = this.game.soldTotal;
        long step = currentTime - this.lastTick;
        this.game.advance(step);
        this.lastTick = currentTime;
        // A model-wide change repaints the whole screen; otherwise only the game area from y 30
        // down, below the top bar, is redrawn.
        if (this.game.stateChanged) {
            repaintAll();
            this.game.stateChanged = false;
        } else {
            setClip(0, 30, 128, 98);
        }
        // Tones play only at speed 1 when soundFlags[0] is 1, at most one per tick: cash first, then
        // reputation, then sold count.
        if (this.game.gameSpeed == 1 && this.game.soundFlags[0] == 1) {
            if (this.game.cash > cash) {
                this.coinSound.play(1);
            } else if (this.game.awareness[this.game.levelConfig.level] > reputation) {
                this.rewardSound.play(1);
            } else if (this.game.soldTotal > sold) {
                this.soldSound.play(1);
            }
        }
    }

    public void render(Graphics g) {
        if (this.paused) {
            g.setColor(39219);
            g.fillRect(0, 0, 128, 128);
            this.textRenderer.drawString(g, "PAUSED", 64, 64, Graphics.HCENTER | Graphics.VCENTER);
            return;
        }
        g.setColor(39219);
        g.fillRect(0, 0, 128, 128);
        // The backdrop is placed at y 30, then the origin moves down by 30 so customer and stand
        // positions are relative to the game area.
        g.drawImage(this.backdrop, 0, 30, Graphics.LEFT | Graphics.TOP);
        g.translate(0, 30);
        // All 16 slots are scanned; customers in state 0 or 4 are not drawn.
        Customer[] renderList = new Customer[16];
        int listEnd = 0;
        for (int slot = 0; slot < 16; slot++) {
            Customer customer = this.game.customerSlots[slot];
            if (customer.state != 4 && customer.state != 0) {
                renderList[listEnd] = customer;
                listEnd++;
            }
        }
        sortByDistance(renderList, listEnd);
        int standRX = GameConstants.standImageX[this.game.levelConfig.configId][this.game.standIndex];
        // Subtracting 30 brings the stand's stored y into the translated game-area coordinates,
        // matching ry from calcY.
        int standRY = GameConstants.standImageY[this.game.levelConfig.configId][this.game.standIndex] - 30;
        boolean drawn = false;
        for (int idx = 0; idx < listEnd; idx++) {
            Customer c = renderList[idx];
            int cx = c.x;
            int cy = c.y;
            if (c.state == 2 || c.state == 3) {
                // Customers in state 2 or 3 stand at their service queue place. Slot 2 puts them
                // at queueX + 2 * queueStepX, queueY + 2 * queueStepY.
                int slotPos = this.game.service.indexOfCustomer(c);
                cx = this.game.levelConfig.queueX + (this.game.levelConfig.queueStepX * slotPos);
                cy = this.game.levelConfig.queueY + (this.game.levelConfig.queueStepY * slotPos);
            }
            int rx = calcX(cx, cy);
            int ry = calcY(cx, cy);
            // the stand is drawn between customers behind and in front of it
            if (!drawn && standRY < ry) {
                g.drawImage(this.standImage, standRX, standRY, Graphics.LEFT | Graphics.TOP);
                drawn = true;
            }
            if (c.state != 0 && c.state != 4) {
                this.clientSprite.render(g, rx, ry, c.getFrame());
                int bubbleId = 0;
                if (c.flags != 0) {
                    // The bubble sits at world offset (+20, -15) from the customer's own x and y,
                    // not from its queue place.
                    int bx = calcX(c.x + 20, c.y - 15);
                    int by = calcY(c.x + 20, c.y - 15);
                    // Flag 1 beats 2, which beats 4; any of 16, 32, 64 or 128 gives bubble 3, and
                    // any other nonzero flags leave bubble 0.
                    if ((c.flags & 1) != 0) {
                        bubbleId = 0;
                    } else if ((c.flags & 2) != 0) {
                        bubbleId = 1;
                    } else if ((c.flags & 4) != 0) {
                        bubbleId = 2;
                    } else if ((c.flags & 128) != 0 || (c.flags & 64) != 0 || (c.flags & 32) != 0 || (c.flags & 16) != 0) {
                        bubbleId = 3;
                    }
                    this.bubbles.draw(g, bx, by, bubbleId);
                }
            }
        }
        // If no customer is in front of the stand, it is drawn last, over all of them.
        if (!drawn) {
            g.drawImage(this.standImage, standRX, standRY, Graphics.LEFT | Graphics.TOP);
            drawn = true;
        }
        g.translate(0, -30);
        // The cash icon is drawn only while bobOffset is nonzero, in untranslated screen
        // coordinates.
        if (this.game.bobOffset != 0) {
            g.drawImage(this.cashIcon, this.standX, this.standY + this.game.bobOffset, Graphics.LEFT | Graphics.TOP);
        }
        // The top bar is repainted only when the clip reaches above y 29, so ticks clipped from y
        // 30 down skip it.
        if (g.getClipY() < 29) {
            this.app.paintTopBar(g);
        }
    }

    // Orders customers back to front by screen y (insertion sort with the minimum as sentinel).
    private void sortByDistance(Customer[] customers, int length) {
        // Moving the customer with the smallest screen y to index 0 first lets the insertion loop
        // stop without a bounds check, because no element before it compares greater. Ordering
        // uses each customer's own x and y.
        int smallest = 0;
        Customer customer = customers[smallest];
        for (int i = 1; i < length; i++) {
            if (calcY(customers[i].x, customers[i].y) < calcY(customer.x, customer.y)) {
                smallest = i;
                customer = customers[smallest];
            }
        }
        for (int i = smallest; i > 0; i--) {
            customers[i] = customers[i - 1];
        }
        customers[0] = customer;
        // Sorting starts at index 2 because indices 0 and 1 are already in order once the minimum
        // is in place; equal y values keep their order, since only strictly greater ones are
        // shifted.
        for (int i = 2; i < length; i++) {
            int head = i;
            Customer customer2 = customers[head];
            while (calcY(customers[head - 1].x, customers[head - 1].y) > calcY(customer2.x, customer2.y)) {
                customers[head] = customers[head - 1];
                head--;
            }
            customers[head] = customer2;
        }
    }
}
