/*
 * Runs the lemonade game's menu screens as one canvas driven by a byte state. setState loads each
 * screen's images, strings and soft-key labels and releases the previous screen's ones. onAction
 * turns key codes into edits or a new state, onTick re-enables or greys the soft keys every tick,
 * and render draws whichever screen the state selects. Recipe, price and advertising edits stay in
 * this object's fields until the left soft key copies them into GameModel. setActive(true) must
 * run before render, since the arrow strips and logo drawn on several screens are loaded there;
 * confirmation dialogs go through state 17, and dialogReturnState decides what "yes" does.
 */
package unnamed;

import com.ralraren.games.lemonade.LemonadeApp;
import com.nokia.mid.sound.Sound;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LemonadeMenuScreen extends GameCanvas {

  private LemonadeApp app;

  /**
   * Horizontal arrow strip cut into four equal frames. Render draws the left-pointing arrow with
   * frame arrowBlink[0] and the right-pointing one with frame arrowBlink[1] + 2.
   */
  private IconStrip leftArrow;

  /**
   * Vertical arrow strip with four frames: the up arrow uses frame arrowBlink[3] and the down
   * arrow frame arrowBlink[2] + 2.
   */
  private IconStrip downArrow;

  /**
   * Six-frame strip whose frame is picked by the day's weather. setState nulls it on every change
   * and reloads it only for state 6, the one screen that draws it.
   */
  private IconStrip iconSprite;

  /**
   * Supplied by the caller and never released by setActive(false). Frames 0-3 are the stock
   * ingredients, 6 and 7 the store tabs, 8 and 9 the result tabs.
   */
  private IconStrip itemIcons;

  /**
   * Loaded only when the store screen (state 10) is entered; one of six frames is drawn per
   * materialIndex 0..5.
   */
  private IconStrip upgradeIcon;

  private BitmapFont font;

  /**
   * Exists only when the screen was built with firstRun true; onTick ends the intro when it
   * reports due.
   */
  private IntroTimer introTimer;

  /**
   * Starts at -1 so the first setState call never matches it and always takes effect.
   */
  private byte state;

  /**
   * A null or empty label makes onTick clear flag 1 on that soft key and store "" in place of
   * null.
   */
  public String leftLabel;

  public String rightLabel;

  /**
   * Highlighted row of the current screen. On the stock screen -1 means the ingredient icon row
   * instead of a quantity row.
   */
  private int selection;

  /**
   * Row count moveSelection wraps over; -1 on screens whose UP/DOWN handling does not go through
   * moveSelection.
   */
  private int optionCount;

  /**
   * Adds flag 2 to the left soft key in onTick; every key handled by onAction resets both held
   * flags.
   */
  public boolean leftHeld;

  public boolean rightHeld;

  private GameModel gameState;

  private boolean firstRun;

  private Image citronImage;

  private Image logoImage;

  /**
   * Index into pages of the page shown on the help, about and store screens.
   */
  private int pageIndex;

  /**
   * Help topic shown, kept within 0..9 by the LEFT/RIGHT handlers.
   */
  private int choiceIndex;

  /**
   * Output of wrapText: a Vector of pages, each page a Vector of line Strings, as render casts
   * them.
   */
  private Vector pages;

  private String title;

  /**
   * Frame offsets for the arrows: [0] left, [1] right, [2] down, [3] up. Pressing the matching
   * direction puts the entry back to 0.
   */
  private byte[] arrowBlink;

  /**
   * Read only by drawMoneyBox, where a set flag moves the selected box's sign one pixel down and
   * right; LEFT/RIGHT on states 8 and 9 clear both flags.
   */
  private boolean minusFocused;

  private boolean plusFocused;

  /**
   * Meaning depends on the screen: ingredient icon 0..3 on the stock screen, tab on the store
   * screen (0 location, 1 material) and on the result screens (0 result, 1 stats).
   */
  private int subIndex;

  /**
   * Exclusive upper bound for subIndex on the current screen, e.g. 4 icons on the stock screen, 2
   * tabs in the store.
   */
  private int maxIndex;

  /**
   * Working copy of gameState.costs. Index 0 is held in 0..20, index 2 in 0..10 and index 1 in
   * 0..7; it is copied back only when the recipe is confirmed.
   */
  private byte[] recipeValues;

  /**
   * Working copy of gameState.price, moved in steps of 10 within 0..500.
   */
  private int price;

  /**
   * Working copy of gameState.adBudget, moved in steps of 100 within 0..2000, so it fits the short
   * it is stored back as.
   */
  private int adCost;

  /**
   * Material shown in the store's material tab, kept within 0..5.
   */
  private int materialIndex;

  /**
   * Location shown in the store's location tab, kept within 0..4 and also used to index
   * locationNames and the per-location bars.
   */
  private int locationIndex;

  /**
   * State that "no" in the dialog returns to. The value 14 marks an information-only dialog with
   * just OK; 4 and 10 also select which action "yes" performs.
   */
  private byte dialogReturnState;

  /**
   * Chooses which save slot a confirmed delete clears: true for slot 1, false for slot 0.
   */
  boolean campaignSlot;

  /**
   * Loaded string tables for the help and store screens; setState nulls them on every change, so
   * they are only non-null while one of those screens is up.
   */
  private String[] titles;

  private String[] keys;

  private String dialogMessage;

  /**
   * Static so the intro tune's Sound can be reached without this screen; setActive(false) drops
   * it.
   */
  public static Sound introSound;

  public LemonadeMenuScreen(LemonadeApp app, GameModel gameState, boolean firstRun,
                            BitmapFont font, IconStrip strip) {
    // The state fields are set before firstRun is read, so the timer test below sees the caller's
    // flag.
    super(app);
    this.state = -1;
    this.arrowBlink = new byte[4];
    this.minusFocused = false;
    this.plusFocused = false;
    this.maxIndex = 0;
    this.subIndex = 0;
    this.recipeValues = new byte[3];
    this.materialIndex = 0;
    this.locationIndex = 0;
    this.firstRun = true;
    this.app = app;
    this.gameState = gameState;
    this.firstRun = firstRun;
    this.font = font;
    this.itemIcons = strip;
    // setActive only enters the intro state 18 while firstRun is true, and setState(18) starts
    // this timer, so the timer exists whenever the intro runs.
    if (this.firstRun) {
      this.introTimer = new IntroTimer(2000);
    }
  }

  /**
   * Called when the screen is shown or hidden. Showing loads the images render needs and picks the
   * first screen; hiding drops the images so they can be collected.
   */
  public void setActive(boolean active) {
    if (active) {
      Image leftArrowImage = GameEngine.loadImage("HArrow.png");
      Image downArrowImage = GameEngine.loadImage("VArrow.png");
      // The arrow images hold four frames side by side, so each frame is a quarter of the image
      // width.
      leftArrow = new IconStrip(leftArrowImage, leftArrowImage.getWidth() / 4, leftArrowImage
          .getHeight());
      downArrow = new IconStrip(downArrowImage, downArrowImage.getWidth() / 4, downArrowImage
          .getHeight());
      // Only loaded if absent; setState nulls it again on any change except into state 6.
      if (iconSprite == null) {
        Image iconSpriteImage = GameEngine.loadImage("WIcone.png");
        iconSprite = new IconStrip(iconSpriteImage, iconSpriteImage.getWidth() / 6, iconSpriteImage
            .getHeight());
      }
      logoImage = GameEngine.loadImage("Logo.png");
      // On the first activation the intro plays with blank soft keys, because setState skips
      // soft-key setup for state 18 and onTick returns early while in it.
      if (firstRun) {
        setSoftKey(0, "", GameConstants.leftButtonRect, 0);
        setSoftKey(1, "", GameConstants.rightButtonRect, 0);
        // Cleared before setState so later activations take the return path below instead of
        // replaying the intro.
        firstRun = false;
        setState((byte) 18);
        // play the intro tune if sound is switched on
        if (gameState.soundFlags[0] == 1) {
          byte[] introArray = GameEngine.loadResource("intro.tone");
          // The tone data is played once; play(1) gives a loop count of one.
          introSound = new Sound(introArray, Sound.FORMAT_TONE);
          introSound.play(1);
        }
      } else {
        // Returning to the menu. In game mode 1 the day result (13) is shown only when coming back
        // from the stand screen (12) or on a fresh screen (-1); modes 2 and 3 go to the bankrupt
        // (20) and challenge-end (19) screens; other modes keep the current state.
        selection = 0;
        switch (gameState.gameMode) {
          case 1:
            if (state == -1 || state == 12) {
              setState((byte) 13);
            }
            break;
          case 2:
            setState((byte) 20);
            break;
          case 3:
            setState((byte) 19);
            break;
        }
      }
    } else {
      // Only the images loaded here and by setState are dropped; font and itemIcons belong to the
      // caller and stay.
      leftArrow = null;
      downArrow = null;
      iconSprite = null;
      upgradeIcon = null;
      logoImage = null;
      citronImage = null;
      introSound = null;
    }
  }

  /**
   * Recomputes both soft keys on every tick. Flags 1|4 are the base, flag 2 is added while a key
   * is held, flag 4 is cleared when the left action cannot succeed, and flag 1 is cleared for an
   * empty label.
   */
  public void onTick(long timeStamp) {
    // The intro ends the tick it falls due: the timer is reset so it cannot fire again, and the
    // main menu's labels are shown with full flags.
    if ((introTimer != null) && introTimer.isDue(timeStamp)) {
      introTimer.reset();
      setState((byte) 0);
      setSoftKey(0, leftLabel, GameConstants.leftButtonRect, 1 | 4);
      setSoftKey(1, rightLabel, GameConstants.rightButtonRect, 1 | 4);
      return;
    }

    // Keeps the blank intro soft keys; the code below would fill them with the previous labels.
    if (state == 18) {
      return;
    }

    int leftButtonFlags = 1 | 4;
    if (leftHeld) {
      leftButtonFlags |= 2;
    }
    int rightButtonFlags = 1 | 4;
    if (rightHeld) {
      rightButtonFlags |= 2;
    }
    // These checks repeat the ones onAction makes on the left soft key: a relocation the model
    // refuses, an unaffordable material, an empty purchase list, or loading an empty save slot
    // each grey the left key by clearing flag 4.
    if (state == 10 && subIndex == 0) {
      LevelConfig newLevel = new LevelConfig(locationIndex);
      if (!gameState.canRelocate(newLevel)) {
        leftButtonFlags &= ~4;
      }
    } else if (state == 10 && subIndex == 1) {
      if (!gameState.canBuyMaterial(materialIndex)) {
        leftButtonFlags &= ~4;
      }
    } else if (state == 7) {
      if (gameState.pendingCount() <= 0) {
        leftButtonFlags &= ~4;
      }
    } else if (state == 4) {
      if (selection == 2) {
        if (gameState.saveSlots[0] == 0) {
          leftButtonFlags &= ~4;
        }
      } else if (selection == 3) {
        if (gameState.saveSlots[1] == 0) {
          leftButtonFlags &= ~4;
        }
      }
    }

    // Normalising null to "" lets setSoftKey always receive a String.
    if ((leftLabel == null) || leftLabel.equals("")) {
      leftLabel = "";
      leftButtonFlags &= ~1;
    }
    if ((rightLabel == null) || rightLabel.equals("")) {
      rightLabel = "";
      rightButtonFlags &= ~1;
    }
    setSoftKey(0, leftLabel, GameConstants.leftButtonRect, leftButtonFlags);
    setSoftKey(1, rightLabel, GameConstants.rightButtonRect, rightButtonFlags);
  }

  // -9996 is the left soft key, -9997 the right soft key
  protected void onAction(int keyCode) {
    byte newState;
    int stepValue;
    boolean dirty;
    newState = state;
    leftHeld = false;
    rightHeld = false;
    switch (state) {
      // Main menu: the left soft key acts on the highlighted row, keys 1-4 jump straight to the
      // same screens, and the right soft key quits the application.
      case 0:
        switch (keyCode) {
          case -9996:
            switch (selection) {
              case 0:
                newState = 4;
                break;
              case 1:
                newState = 2;
                break;
              case 2:
                newState = 1;
                break;
              case 3:
                newState = 16;
                break;
            }
            break;
          case Canvas.KEY_NUM1:
            newState = 4;
            break;
          case Canvas.KEY_NUM2:
            newState = 2;
            break;
          case Canvas.KEY_NUM3:
            newState = 1;
            break;
          case Canvas.KEY_NUM4:
            newState = 16;
            break;
          case -9997:
            app.quit();
            break;
          case Canvas.UP:
          case Canvas.DOWN:
            moveSelection(keyCode);
            // The rectangle is one pixel wider and taller than the Box(19, 57, 91, 50) render uses
            // for the menu list.
            setClip(19, 57, 92, 51);
            break;
        }

        break;

      // Options: LEFT and RIGHT set the sound flag at once; only the left soft key persists it,
      // with code 4, and leaves. There is no right label on this screen.
      case 2:
        switch (keyCode) {
          case Canvas.LEFT:
            gameState.soundFlags[0] = 0;
            repaintAll();
            break;
          case -9996:
            gameState.persist(false, 4);
            newState = 0;
            break;
          case Canvas.RIGHT:
            gameState.soundFlags[0] = 1; // sound on
            // Plays a 1319 Hz tone for 200 ms once as feedback that sound is now on.
            Sound cursorSound = new Sound(1319, 200);
            cursorSound.play(1);
            repaintAll();
            break;

        }

        break;

      // Save slots: rows 0 and 1 start a new career or campaign in slot 0 or 1, rows 2 and 3 load
      // those slots. Starting over an occupied slot asks for confirmation first; an empty slot is
      // cleared, persisted with code 1 and the day menu opens.
      case 4:
        if (keyCode == -9997) { // ZURUECK
          rightHeld = false;
          newState = 0;
        } else if ((keyCode == Canvas.KEY_NUM1) || ((keyCode == -9996) && (selection == 0))) {
          if (gameState.saveSlots[0] == 1) {
            dialogMessage = "Möchten Sie wirklich löschen gespeichertes Spiel?";
            dialogReturnState = 4;
            newState = 17;
            campaignSlot = false;
          } else {
            gameState.deleteSlot((byte) 0);
            gameState.saveSlots[0] = 0;
            gameState.persist(false, 1);
            newState = 6;
          }
        } else if ((keyCode == Canvas.KEY_NUM2) || ((keyCode == -9996) && (selection == 1))) {
          if (gameState.saveSlots[1] == 1) {
            dialogMessage = "Möchten Sie wirklich löschen gespeichertes Spiel?";
            dialogReturnState = 4;
            newState = 17;
            campaignSlot = true;
          } else {
            gameState.deleteSlot((byte) 1);
            gameState.saveSlots[1] = 0;
            gameState.persist(false, 1);
            newState = 6;
          }
        } else if ((keyCode == Canvas.KEY_NUM3) || ((keyCode == -9996) && (selection == 2))) {
          // Loading an empty slot leaves newState equal to state, so nothing changes. A loaded
          // game goes to the bankrupt or challenge-end screen when its game mode says so,
          // otherwise to the day menu.
          if (gameState.saveSlots[0] == 0) {
            newState = 4;
          } else {
            gameState.persist(true, 2);
            switch (gameState.gameMode) {
              case 2:
                newState = 20;
                break;
              case 3:
                newState = 19;
                break;
              default:
                newState = 6;
                break;
            }
          }
        } else if ((keyCode == Canvas.KEY_NUM4) || ((keyCode == -9996) && (selection == 3))) {
          if (gameState.saveSlots[1] == 0) {
            newState = 4;
          } else {
            gameState.persist(true, 3);
            switch (gameState.gameMode) {
              case 2:
                newState = 20;
                break;
              case 3:
                newState = 19;
                break;
              default:
                newState = 6;
                break;
            }
          }
        } else if ((keyCode == Canvas.UP) || (keyCode == Canvas.DOWN)) {
          moveSelection(keyCode);
          setClip(19, 57, 92, 51);
          // The left soft key area is also redrawn, because onTick greys it depending on the
          // highlighted row.
          setClip(GameConstants.leftButtonRect.x, GameConstants.leftButtonRect.y,
              GameConstants.leftButtonRect.width + 1, GameConstants.leftButtonRect.height + 1);
        }

        break;

      // Day menu: rows 0-4 and keys 1-5 open the stock, recipe, price, store and stats screens;
      // row 5 starts the day if stock and cash allow it.
      case 6:
        switch (keyCode) {
          case -9996:
            switch (selection) {
              case 0:
                newState = 7;
                break;
              case 1:
                newState = 8;
                break;
              case 2:
                newState = 9;
                break;
              case 3:
                newState = 10;
                break;
              case 4:
                newState = 11;
                break;
              case 5:
                // Each of the first three resources must cover the recipe amount in costs, and
                // resource 3 must hold at least one. Cash must cover the ad budget, the rent and
                // their sum: with cash 50, budget 30 and rent 25 both single checks pass but 55 >
                // 50, so the combined message is shown.
                boolean stockReady = true;
                for (int q = 0; q < 3; q++) {
                  stockReady = stockReady
                      && (gameState.getResource(q) >= gameState.costs[q]);
                }

                stockReady = stockReady && (gameState.getResource(3) >= 1);
                boolean paysAdvertising = gameState.cash >= gameState.adBudget;
                boolean paysRent = gameState.cash >= gameState.levelConfig.rent;
                boolean paysBoth = gameState.cash >= (gameState.adBudget
                    + gameState.levelConfig.rent);
                if (stockReady && paysAdvertising && paysRent && paysBoth) {
                  newState = 12; // stand screen
                } else {
                  newState = 17;
                  // An information dialog: dialogReturnState 14 makes setState show only OK and
                  // makes the dialog ignore the right soft key.
                  rightLabel = null;
                  leftLabel = "OK";
                  dialogReturnState = 14;
                  if (!stockReady) {
                    dialogMessage = "Lagerbestand reicht nicht für diesen Tag. Ändern Sie das Rezept oder kaufen Sie mehr.";
                  } else if (!paysAdvertising) {
                    dialogMessage = "Sie haben nicht genug Geld für diese Werbeaktion. Senken Sie das Budget für Werbung.";
                  } else if (!paysRent) {
                    dialogMessage = "Sie haben nicht genug Geld für diese Miete: zurück an einen billigeren Standort oder in die Vororte.";
                  } else if (!paysBoth) {
                    dialogMessage =
                        "Sie haben nicht genug Geld für dieseWerbung und Miete zusammen.";
                  }
                }
                break;
            }
            break;
          case Canvas.KEY_NUM1:
            newState = 7;
            break;
          case Canvas.KEY_NUM2:
            newState = 8;
            break;
          case Canvas.KEY_NUM3:
            newState = 9;
            break;
          case Canvas.KEY_NUM4:
            newState = 10;
            break;
          case Canvas.KEY_NUM5:
            newState = 11;
            break;
          // Reuses the left soft key path so the stock and cash checks run. The return is needed:
          // the nested call has already changed state, and the stale newState would otherwise make
          // the check at the end switch the screen straight back.
          case Canvas.KEY_NUM6:
            selection = 5;
            onAction(-9996);
            return;
          case -9997:
            // Persist code 2 when phase is 0, otherwise 3: the same codes used when loading slot 0
            // and slot 1.
            if (gameState.phase == 0) {
              gameState.persist(false, 2);
            } else {
              gameState.persist(false, 3);
            }
            newState = 0;
            break;
          case Canvas.UP:
          case Canvas.DOWN:
            moveSelection(keyCode);
            setClip(1, 35, 59, 81);
            break;
        }

        break;

      // Stock screen: with the icon row selected, LEFT/RIGHT move between ingredients; on a
      // quantity row they remove or add one pack of that size through the model's pending
      // purchase, which the left key commits and the right key discards.
      case 7: // STOCK SCREEN
        switch (keyCode) {
          case -9996: // KAUF
            // An empty purchase list keeps the screen open; onTick greys this key in the same
            // case.
            if (gameState.pendingCount() > 0) {
              newState = 6;
              gameState.commitPending();
            }
            break;
          case -9997: // ABBRECHEN
            gameState.resetPending();
            newState = 6;
            break;
          case Canvas.LEFT:
            setClip(GameConstants.leftButtonRect.x, GameConstants.leftButtonRect.y,
                GameConstants.leftButtonRect.width + 1, GameConstants.leftButtonRect.height + 1);
            if (selection == -1) { // LINKS ICON AUSWAHL
              if (subIndex > 0) {
                subIndex--;
                refreshHint();
              }
            } else { // REDUCE MENGE
              gameState.removeOne(subIndex, selection);
            }
            setClip(2, 46, 124, 67);
            break;
          case Canvas.RIGHT:
            setClip(GameConstants.leftButtonRect.x, GameConstants.leftButtonRect.y,
                GameConstants.leftButtonRect.width + 1, GameConstants.leftButtonRect.height + 1);
            if (selection == -1) { // RECHTS ICON AUSWAHL
              if (subIndex < (maxIndex - 1)) {
                subIndex++;
                refreshHint();
              }
            } else { // AUFSTOCKEN MENGE
              gameState.tryAddOne(subIndex, selection);
            }
            setClip(2, 46, 124, 67);
            break;
          // UP and DOWN cycle through icon row, row 0, row 1 and row 2. moveSelection is only used
          // for steps that stay within rows 0-2, e.g. row 1 UP gives mod(0, 3) = 0; the steps onto
          // or off the icon row are set by hand.
          case Canvas.UP:
            if (selection == -1) { // from the icons to the last row
              selection = 2;
              setClip(61, 91, 63, 20);
              refreshHint();
            } else if (selection > 0) {
              moveSelection(keyCode);
              setClip(2, 46, 124, 67);
            } else { // from the first row back to the icons
              selection = -1;
              setClip(61, 49, 63, 20);
              refreshHint();
            }
            break;
          case Canvas.DOWN:
            if (selection == -1) { // from the icons to the first row
              selection = 0;
              setClip(61, 49, 63, 20);
              refreshHint();
            } else if (selection < 2) {
              moveSelection(keyCode);
              setClip(2, 46, 124, 67);
            } else { // from the last row back to the icons
              selection = -1;
              setClip(61, 91, 63, 20);
              refreshHint();
            }
            break;
        }

        break;

      // Recipe and price/ads screens share keys. Edits change only the working copies; the left
      // key writes them into the model, and the right key leaves without writing, so the next
      // visit starts from the model's values again.
      case 8: // RECIPE
      case 9: // PRICE / ADS
        switch (keyCode) {
          case -9997: // ABBRECHEN
            setClip(GameConstants.rightButtonRect.x, GameConstants.rightButtonRect.y,
                GameConstants.rightButtonRect.width + 1, GameConstants.rightButtonRect.height + 1);
            newState = 6;
            break;
          case -9996: // OK
            if (state == 8) {
              // Copies all three recipe values back into the model's costs array, element by
              // element.
              System.arraycopy(recipeValues, 0, gameState.costs, 0, recipeValues.length);
            } else {
              gameState.price = price;
              gameState.adBudget = (short) adCost;
            }
            setClip(GameConstants.leftButtonRect.x, GameConstants.leftButtonRect.y,
                GameConstants.leftButtonRect.width + 1, GameConstants.leftButtonRect.height + 1);
            newState = 6;
            break;
          case Canvas.UP:
          case Canvas.DOWN:
            // Both panels are redrawn because the highlight leaves one panel and enters the other.
            moveSelection(keyCode);
            if (state == 8) {
              setClip(32, 26, 94, 42); // x, y, width, height
              setClip(32, 81, 94, 23); // x, y, width, height
              break;
            }
            setClip(5, 30, 118, 36);
            setClip(5, 81, 118, 27);
            break;
          case Canvas.LEFT:
          case Canvas.RIGHT:
            if (state == 8) {
              stepValue = keyCode == Canvas.LEFT ? -1 : 1;
              // Row 1 edits index 2 and row 2 edits index 1, matching the order render lays the
              // boxes out. Each value is clamped after the step: row 0 at 20 plus 1 gives 21,
              // which is set back to 20.
              switch (selection) {
                case 0: // ZITRONEN
                  recipeValues[0] = (byte) (recipeValues[0] + stepValue);
                  if (recipeValues[0] < 0) {
                    recipeValues[0] = 0;
                  } else if (recipeValues[0] > 20) {
                    recipeValues[0] = 20;
                  }
                  break;
                case 1:
                  recipeValues[2] = (byte) (recipeValues[2] + stepValue);
                  if (recipeValues[2] < 0) {
                    recipeValues[2] = 0;
                  } else if (recipeValues[2] > 10) {
                    recipeValues[2] = 10;
                  }
                  break;
                case 2:
                  recipeValues[1] = (byte) (recipeValues[1] + stepValue);
                  if (recipeValues[1] < 0) {
                    recipeValues[1] = 0;
                  } else if (recipeValues[1] > 7) {
                    recipeValues[1] = 7;
                  }
                  break;
              }
            } else if (selection == 0) { // PREIS
              // Price moves by 10 and is clamped to 0..500, e.g. 495 + 10 = 505 becomes 500; the
              // profit line at the top is redrawn too since it depends on price.
              stepValue = keyCode == Canvas.LEFT ? -10 : 10;
              price = price + stepValue;
              if (price < 0) {
                price = 0;
              } else if (price > 500) {
                price = 500;
              }
              setClip(14, 30, 106, 10);

            } else if (selection == 1) { // WERBUNG
              stepValue = keyCode == Canvas.LEFT ? -100 : 100;
              adCost = adCost + stepValue;
              if (adCost < 0) {
                adCost = 0;
              } else if (adCost > 2000) {
                adCost = 2000;
              }

            }
            plusFocused = false;
            minusFocused = false;
            // The recipe screen is fully repainted because the cups-per-pitcher and cost-per-cup
            // texts outside the boxes depend on the values; the price screen only redraws its two
            // value boxes.
            if (state == 8) {
              repaintAll();
            } else { // Price/Advert
              setClip(13, 44, 103, 19);
              setClip(13, 85, 103, 19);
            }
            break;
        }

        break;

      // Store, stats and day-result screens share one handler; only the store acts on the right
      // soft key and on UP/DOWN, and the left soft key returns all three to the day menu.
      case 10: // STORE SCREEN
      case 11:
      case 13:
        if (state == 10) {
          setClip(GameConstants.leftButtonRect.x, GameConstants.leftButtonRect.y,
              GameConstants.leftButtonRect.width + 1, GameConstants.leftButtonRect.height + 1);
        }
        switch (keyCode) {
          case -9997:
            if (state == 10) {
              newState = 6;
            }
            break;
          case -9996:
            setClip(GameConstants.leftButtonRect.x, GameConstants.leftButtonRect.y,
                GameConstants.leftButtonRect.width + 1, GameConstants.leftButtonRect.height + 1);
            newState = 6;
            // Buying goes through a confirmation dialog that returns to the store. When the model
            // refuses, newState is set back to 10, equal to state, so the screen simply stays.
            if ((state == 10) && (subIndex == 0)) { // LEVEL WAEHLEN & MIETE BEZAHLEN
              LevelConfig newLevel = new LevelConfig(locationIndex);
              if (gameState.canRelocate(newLevel)) {
                newState = 17;
                dialogReturnState = 10;
                // The rent shown comes from a new LevelConfig for the chosen location, the same
                // source the store screen draws it from.
                dialogMessage = "Möchten Sie wirklich umziehen zum " + GameConstants.locationNames[locationIndex]
                                + " für "
                                + GameEngine.formatMoney(new LevelConfig(locationIndex
                                    ).rent, "$", ",", ".", true) + " pro Tag?";
              } else {
                newState = 10;
              }
            } else if ((state == 10) && (subIndex == 1)) { // MATERIAL KAUFEN
              if (gameState.canBuyMaterial(materialIndex)) {
                newState = 17;
                dialogReturnState = 10;
                dialogMessage = "Möchten Sie dies wirklich kaufen: " + title + " für "
                                + GameEngine.formatMoney(GameModel.materialPrices[materialIndex]
                                    , "$", ",", ".", true) + "?";
              } else {
                newState = 10; // cannot afford the material
              }
            }
            break;
          case Canvas.UP:
          case Canvas.DOWN:
            if (state == 10) {
              moveSelection(keyCode);
              repaintAll();
            }
            break;
          // With the tab row selected (selection 0), LEFT steps to an earlier tab and, in the
          // store, labels the left key "Miete". State 11 is excluded so the stats screen cannot
          // switch to the result tab. On the second row it steps the location or material,
          // stopping at 0.
          case Canvas.LEFT:
            dirty = false;
            if (selection == 0 && state != 11) {
              if (state == 10) {
                leftLabel = "Miete";
                dirty = true;
              }
              if (subIndex > 0) {
                subIndex--;
                dirty = true;
              }
            } else if (state == 10 && subIndex == 0) { // LEVEL WAEHLEN
              arrowBlink[0] = 0;
              if (locationIndex > 0) {
                dirty = true;
                locationIndex--;
              }
            } else if ((state == 10) && (subIndex == 1)) { // MATERIAL WAEHLEN
              arrowBlink[0] = 0;
              if (materialIndex > 0) {
                dirty = true;
                materialIndex--;
                // Title and wrapped description are rebuilt together with materialIndex so
                // render's pages.elementAt(0) shows the new material's text.
                title = titles[materialIndex];
                pages = wrapText(keys[materialIndex], new Box(7, 69, 117, 30), font);
              }
            }
            setClip(2, 37, 125, 77); // x, y, width, height
            if (dirty) {
              repaintAll();
            }
            break;
          // Mirror of LEFT: a tab step is bounded by maxIndex - 1, the location by 4 and the
          // material by 5, matching the arrows render hides at those ends.
          case Canvas.RIGHT:
            dirty = false;
            if (selection == 0) {
              if (subIndex < (maxIndex - 1)) {
                subIndex++;
                dirty = true;
              }
              if (state == 10) {
                leftLabel = "Kauf";
              }
            } else if (state == 10 && subIndex == 0) { // LEVEL WAEHLEN
              arrowBlink[1] = 0;
              if (locationIndex < 4) {
                locationIndex++;
              }
            } else if (state == 10 && subIndex == 1) { // MATERIAL WAEHLEN
              arrowBlink[1] = 0;
              if (materialIndex < 5) {
                materialIndex++;
                title = titles[materialIndex];
                pages = wrapText(keys[materialIndex], new Box(7, 69, 117, 30), font);
              }
            }
            setClip(2, 37, 125, 77); // x, y, width, height
            if (dirty) {
              repaintAll();
            }
            break;
        }

        break;

      // LEFT/RIGHT change the help topic and restart at its first page; the about screen has no
      // topics and ignores them. UP/DOWN page through the current text within 0..pages.size() - 1.
      case 1: // HELP
      case 16: // ABOUT
        switch (keyCode) {
          case Canvas.LEFT: // PFEIL LINKS
            if (state == 16) {
              break;
            }
            if (choiceIndex > 0) {
              pageIndex = 0;
              choiceIndex--;
              title = titles[choiceIndex];
              pages = wrapText(keys[choiceIndex], new Box(13, 53, 103, 55), font);
              setClip(10, 27, 111, 83); // x, y, width, height
            }
            arrowBlink[0] = 0;
            repaintAll();
            break;

          case Canvas.RIGHT: // PFEIL RECHTS
            if (state == 16) {
              break;
            }
            if (choiceIndex < 9) {
              pageIndex = 0;
              choiceIndex++;
              title = titles[choiceIndex];
              pages = wrapText(keys[choiceIndex], new Box(13, 53, 103, 55), font);
              setClip(10, 27, 111, 83); // x, y, width, height
            }
            arrowBlink[1] = 0;
            repaintAll();
            break;

          case -9997:
            newState = 0;
            break;

          case Canvas.UP:
            if (pageIndex > 0) {
              pageIndex--;
              setClip(10, 27, 111, 83); // x, y, width, height
            }
            arrowBlink[3] = 0;
            repaintAll();
            break;
          case Canvas.DOWN:
            if (pageIndex < (pages.size() - 1)) {
              pageIndex++;
              setClip(10, 27, 111, 83); // x, y, width, height
            }
            arrowBlink[2] = 0;
            repaintAll();
            break;
        }
        break;

      // The right key returns to dialogReturnState except for information dialogs (14), where it
      // does nothing. "Yes" always lands on the day menu after doing the action that
      // dialogReturnState selects.
      case 17: // Dialog
        if ((keyCode == -9997) && (dialogReturnState != 14)) {
          newState = dialogReturnState;
        } else if (keyCode == -9996) { // YES
          newState = 6;
          switch (dialogReturnState) {
            case 4: // RECORDS
              if (campaignSlot) {
                gameState.deleteSlot((byte) 1);
                gameState.saveSlots[1] = 0;
              } else {
                gameState.deleteSlot((byte) 0);
                gameState.saveSlots[0] = 0;
              }
              gameState.persist(false, 1);
              break;
            // setState(17) does not touch subIndex, locationIndex or materialIndex, so they still
            // name the choice being confirmed here.
            case 10: // CHANGE LEVELS
              if (subIndex == 0) {
                gameState.setLocation((byte) locationIndex);
              } else if (subIndex == 1) {
                gameState.buyMaterial(materialIndex);
              }
              break;
            default:
              break;
          }
        }
        break;

      // End-of-game screens: OK goes back to the main menu.
      case 19:
      case 20:
        if (keyCode == -9996) {
          newState = 0;
        }
        break;
    }
    if (newState != state) {
      setState(newState);
    }
  }

  /**
   * Marks the icon row for redraw; the rectangle spans all four icon highlight boxes (x 54..123, y
   * 31..46).
   */
  private void refreshHint() {
    setClip(54, 31, 70, 16);
  }

  /**
   * optionCount must be positive here; screens that set it to -1 never call this method. UP goes
   * through GameEngine.mod instead of %, because in Java -1 % 4 is -1, not 3.
   */
  private void moveSelection(int direction) {
    if (direction == Canvas.UP) {
      selection = GameEngine.mod(selection - 1, optionCount);
    } else if (direction == Canvas.DOWN) {
      selection = (selection + 1) % optionCount;
    }
  }

  /**
   * Switches screens. Resources of the previous screen are dropped and selection reset first, then
   * each case loads what its screen needs and sets labels. Cases that set no labels (12, 18) keep
   * the previous ones.
   */
  private void setState(byte newState) {
    if (state == newState) {
      return;
    }

    // clear references to resources
    titles = null;
    keys = null;
    upgradeIcon = null;
    iconSprite = null;
    citronImage = null;
    selection = 0;

    // The state field is still the old value during this switch; it is assigned only after the
    // switch.
    switch (newState) {
      case 0:
        optionCount = 4; // 1,2,3,4
        rightLabel = "Ende";
        leftLabel = "Wählen";
        break;

      case 4:
        optionCount = 4;
        rightLabel = "Zrck";
        leftLabel = "Wählen";
        break;

      case 6:
        if (iconSprite == null) {
          Image iconSpriteImage = GameEngine.loadImage("WIcone.png");
          iconSprite = new IconStrip(iconSpriteImage, iconSpriteImage.getWidth() / 6,
              iconSpriteImage.getHeight());
        }
        optionCount = 6; // 1,2,3,4,5,6
        rightLabel = "Zrck";
        leftLabel = "Wählen";
        break;

      case 2: // OPTIONS
        optionCount = -1;
        leftLabel = "OK";
        rightLabel = null;
        break;

      case 1: // HELP
        titles = GameEngine.loadStrings("HT");
        keys = GameEngine.loadStrings("H");
        optionCount = -1;
        rightLabel = "Zrck";
        leftLabel = null;
        pageIndex = 0;
        choiceIndex = 0;
        title = titles[0];
        pages = wrapText(keys[0], new Box(13, 53, 103, 55), font);
        break;

      case 16: // ABOUT
        optionCount = -1;
        rightLabel = "Zrck";
        leftLabel = null;
        title = "Info";
        pageIndex = 0;
        pages = wrapText("Veröffentlicht von Example Games Inc.  (c)Example Games Ltd. 2003-2004. verwendet werden.  Alle Rechte vorbehalten. Example und Example Games sind Marken von Example Games, Inc.  Version v1-1-1-de-nokia40\nTor von der ursprünglichen Pocket PC Version.\n\nSpieldesign:\nJean Exemple\nPaul Muster\nMarie Beispiel\n\nGrafikdesign:\nAnne Probe\n\n\nKunst-Direktor:\nLuc Vorlage\n\n\nQualitätskontrolle:\nNico Testmann\nEric Modell\n\n\nProgrammierer:\nHugo Platzhalter\nLeo Schema\nMax Entwurf\nBen Skizze\nKim Abbild\n\n\nEntwicklunggruppe:\nEva Vorbild\nNoah Exempel\nRita Kopie\nFinn Rohling\n\nProduktion:\nTheo Anfang",
            new Box(13, 53, 103, 55), font);
        break;

      case 7: // STOCK SCREEN
        subIndex = 0;
        maxIndex = 4; // # of icons
        optionCount = 3;
        // Overrides the reset above: the stock screen opens with the icon row selected.
        selection = -1;
        rightLabel = "Abbr.";
        leftLabel = "Kauf";
        break;
      case 8: // RECIPES
        optionCount = 3;
        selection = 0;
        // Copies gameState.costs.length entries into the three-element recipeValues.
        System.arraycopy(gameState.costs, 0, recipeValues, 0, gameState.costs.length);
        rightLabel = "Abbr.";
        leftLabel = "OK";
        break;

      case 9: // PRICE / ADS
        optionCount = 2;
        selection = 0;
        price = gameState.price; // PRICE
        adCost = gameState.adBudget; // ADVERT
        rightLabel = "Abbr.";
        leftLabel = "OK";
        break;

      case 10: // STORE SCREEN
        titles = GameEngine.loadStrings("UT");
        keys = GameEngine.loadStrings("U");
        Image upgradeIconImage = GameEngine.loadImage("Upgrades.png");
        upgradeIcon = new IconStrip(upgradeIconImage, upgradeIconImage.getWidth() / 6,
            upgradeIconImage.getHeight());
        // Each store visit starts on the location tab with the first material's text prepared.
        subIndex = 0;
        maxIndex = 2; // # of tabs
        optionCount = 2;
        selection = 0;
        materialIndex = 0;
        pageIndex = 0;
        title = titles[materialIndex];
        pages = wrapText(keys[materialIndex], new Box(7, 69, 117, 30), font);
        leftLabel = "Miete";
        rightLabel = "Abbr.";
        break;

      case 18: // INTRO
        citronImage = GameEngine.loadImage("Citron.png");
        // The start time comes from the application's clock, the same timeline onTick's timeStamp
        // is checked against.
        introTimer.start(app.getElapsedTime()); // Intro
        break;

      case 11: // STATS
        subIndex = 1;
        maxIndex = 1; // # of tabs
        rightLabel = null;
        leftLabel = "OK";
        break;

      case 12: // stand screen
        // The stand scene is handed to the app; state 12 is still recorded, and setActive in game
        // mode 1 uses it to show the day result when the menu comes back.
        app.setNextScene(new StandScreen(app, gameState, font));
        break;

      case 17: // Dialog
        // Confirmation dialogs get yes/no labels; information dialogs (return state 14) get OK
        // only.
        if (dialogReturnState != 14) {
          rightLabel = "Nein";
          leftLabel = "Ja";
          break;
        }
        rightLabel = null;
        leftLabel = "OK";
        break;

      case 13: // day result
        subIndex = 0;
        maxIndex = 2; // # of tabs
        rightLabel = null;
        leftLabel = "OK";
        break;

      case 19:
      case 20:
        rightLabel = null;
        leftLabel = "OK";
        break;
    }
    state = newState;
    // The intro keeps the blank soft keys set in setActive.
    if (newState != 18) {
      setSoftKey(0, leftLabel != null ? leftLabel : "",
          GameConstants.leftButtonRect, 1 | 4);
      setSoftKey(1, rightLabel != null ? rightLabel : "",
          GameConstants.rightButtonRect, 1 | 4);
    }
    repaintAll();
  }

  public void render(Graphics graphics) {

    // clear background
    graphics.setColor(0x9933);
    // The whole 128 x 128 canvas is cleared before each screen draws, so every case repaints
    // everything it shows.
    graphics.fillRect(0, 0, 128, 128);

    switch (state) {
      case 0:
      case 4: {

        drawHeader(graphics);

        String prompt = null;
        if (state == 0) {
          prompt = "Wählen Sie eine Wahl vor";
        } else {
          prompt = "Neues Spiel starten oder altes laden";
        }

        // The prompt is wrapped into the header area above the divider line at y 52.
        drawWrappedText(graphics, prompt, 11, 28, 107, 26, Graphics.HCENTER); // wrap text
        Box panel = new Box(10, 27, 110, 82);
        graphics.drawLine(panel.x + 3, 52, panel.x + 3
                                                          + panel.width
                                                          - 7, 52);

        String[] items = null;
        // Left indent of the item text inside the list box: 26 on the main menu, 9 on the
        // save-slot screen.
        int alignment = 26;
        if (state == 0) {
          items = new String[4];
          items[0] = "1 Spiel!";
          items[1] = "2 Optionen";
          items[2] = "3 Hilfe";
          items[3] = "4 Info";
        } else if (state == 4) { // RECORDS
          alignment = 9;
          items = new String[4];
          items[0] = "1 Neue Karriere";
          items[1] = "2 Neue Kampagne";
          items[2] = "3 Laden Karriere";
          items[3] = "4 Laden Kampagne";
        }

        Box itemBorder = new Box(19, 57, 91, 50); // x, y, width, height
        drawMenuList(graphics, items, itemBorder, selection, font, alignment);
        break;
      }

      // Day menu: option list on the left, date, weather, temperature, location and the two bars
      // on the right.
      case 6: { // DAY MAIN MENU

        // paint top bar
        app.paintTopBar(graphics);

        // draw menu options
        int panelColor = GameCanvas.packRgb(0, 110, 36);
        int dunkelgruen = GameCanvas.packRgb(0, 51, 0);
        int hellgrun = GameCanvas.packRgb(185, 255, 200);
        GameCanvas.drawShadowBox(graphics, panelColor, dunkelgruen, hellgrun, new Box(1, 34,
            59, 74));
        String[] items = new String[6];
        items[0] = "1 Bestand";
        items[1] = "2 Rezept";
        items[2] = "3 Preis";
        items[3] = "4 Zusätze";
        items[4] = "5 Stats";
        items[5] = "6 Start!";
        drawMenuList(graphics, items, new Box(1, 35, 58, 80), selection, font, 4);

        // ---------------------------------------------------------------
        // JAHR MONAT TAG
        if (gameState.phase == 0) {
          // Days are counted in 30-day months and 360-day years: dayCounter 395 gives year 395 /
          // 360 + 1 = 2, month (395 / 30) % 12 + 1 = 2 and day 395 % 30 + 1 = 6. Year and month
          // are only shown when phase is 0.
          int year = gameState.dayCounter / 360 + 1;
          int month = (gameState.dayCounter / 30) % 12 + 1;
          font.drawString(graphics, "J" + year, 77, 32,
              Graphics.TOP | Graphics.LEFT);
          font.drawString(graphics, "M" + month, 91, 32,
              Graphics.TOP | Graphics.LEFT);
        }

        int day = (gameState.dayCounter % 30) + 1;
        font.drawString(graphics, "T" + day, 104, 32, Graphics.TOP
                                                      | Graphics.LEFT);

        // ---------------------------------------------------------------
        // WETTER, TEMPERATUR, VORORT, ZUFRIEDEN UND BEKANNT

        int weatherFrame = gameState.weatherTypes[gameState.weatherIndex];
        // The weather type of the current weather index selects the frame in the six-frame strip.
        iconSprite.draw(graphics, 71, 43, weatherFrame);

        // CELSIUS TEMPERATUR
        String cTemp = gameState.getTemperature() + "C";
        font.drawString(graphics, cTemp, 100, 51 - font.getHeight() / 2, Graphics.TOP
                                                                         | Graphics.LEFT);
        // FAHRENHEIT TEMPERATUR
        String fTemp = (9 * gameState.getTemperature() / 5 + 32) + "F";
        font.drawString(graphics, fTemp, 100, 51 + font.getHeight() / 2, Graphics.TOP
                                                                         | Graphics.LEFT);
        // VORORT
        font.drawString(graphics, GameConstants.locationNames[gameState.levelConfig.level], 71, 66,
            Graphics.TOP | Graphics.LEFT);
        // ZUFRIEDEN
        font.drawString(graphics, "Zufrieden", 68, 78, Graphics.TOP | Graphics.LEFT);
        // Both bars use the current location's values. Awareness is scaled by 10 / 75, e.g. 60
        // gives 600 / 75 = 8.
        LemonadeApp.drawBar(graphics, 65, 90, 58, 4,
            gameState.satisfaction[gameState.levelConfig.level]);

        // BEKANNT
        font.drawString(graphics, "Bekannt", 73, 93, Graphics.TOP | Graphics.LEFT);
        LemonadeApp.drawBar(graphics, 65, 105, 58, 4,
            gameState.awareness[gameState.levelConfig.level] * 10 / 75);
        break;
      }

      // Stock screen: the selected ingredient's highlight box, its name, one price row per pack
      // size and one adjustable box per pack size.
      case 7: { // STOCK SCREEN
        app.paintTopBar(graphics);
        int panelColor = GameCanvas.packRgb(0, 110, 36);
        int dunkelgruen = GameCanvas.packRgb(0, 51, 0);
        int hellgrun = GameCanvas.packRgb(185, 255, 200);
        GameCanvas.drawShadowBox(graphics, panelColor, dunkelgruen, hellgrun, new Box(2, 46, 123, 66));
        font.drawString(graphics, "Lager", 7, 32, Graphics.TOP | Graphics.LEFT);

        // ==================================================
        // ICON SELECTION
        Box iconSelect = new Box();
        String iconLabel = null;
        // Positions line up with the icons drawn further down.
        switch (subIndex) {
          case 0:
            iconSelect.x = 54;
            iconSelect.y = 31;
            iconSelect.width = 16;
            iconSelect.height = 15;
            iconLabel = "Zitronen";
            break;
          case 1:
            iconSelect.x = 71;
            iconSelect.y = 31;
            iconSelect.width = 16;
            iconSelect.height = 15;
            iconLabel = "Eis";
            break;
          case 2:
            iconSelect.x = 89;
            iconSelect.y = 31;
            iconSelect.width = 16;
            iconSelect.height = 15;
            iconLabel = "Zucker";
            break;
          case 3:
            iconSelect.x = 107;
            iconSelect.y = 31;
            iconSelect.width = 16;
            iconSelect.height = 15;
            iconLabel = "Becher";
        }
        // ==================================================
        // LABEL UNDER ICON
        font.drawString(graphics, iconLabel, 6, 45, Graphics.TOP | Graphics.LEFT);
        // ==================================================
        // QUANTITY
        int rowSpacing = 20;
        // Each row shows the model's value for that pack size of the chosen ingredient and its
        // formatted price.
        for (int q = 0; q < 3; q++) {
          String qstr = String.valueOf(gameState.quantity(subIndex, q)) + ": ";
          String moneyStr = GameEngine.formatMoney(gameState.priceOf(subIndex, q), "$", ",", ".",
              true);

          font.drawString(graphics, qstr, 6, 56 + q * rowSpacing, Graphics.TOP | Graphics.LEFT);
          font.drawString(graphics, moneyStr, 6 + font.getStringWidth(qstr), 56 + q * rowSpacing,
              Graphics.TOP | Graphics.LEFT);
        }
        // ==================================================
        if (selection != -1) {// DRAW BOX OF ICON
          GameCanvas.drawShadowBox(graphics, GameCanvas.packRgb(0, 110, 36), GameCanvas
              .packRgb(0, 51, 0), GameCanvas.packRgb(185, 255, 200), // draw box
              new Box(iconSelect.x, iconSelect.y, iconSelect.width, iconSelect.height));
        } else {
          GameCanvas.drawShadowBox(graphics, GameCanvas.packRgb(0, 110, 36), GameCanvas.packRgb(
              244, 243, 119), GameCanvas.packRgb(244, 243, 119), new Box(iconSelect.x,
              iconSelect.y, iconSelect.width, iconSelect.height));
        }
        // Overdraws the bottom edge of the highlight box in the panel colour.
        graphics.setColor(GameCanvas.packRgb(0, 110, 36));
        graphics.drawLine(iconSelect.x, iconSelect.y + iconSelect.height, iconSelect.x
            + iconSelect.width, iconSelect.y + iconSelect.height);
        // ==================================================
        itemIcons.draw(graphics, 54, 31, 0); // ZITRONEN
        itemIcons.draw(graphics, 71, 31, 1); // EIS
        itemIcons.draw(graphics, 89, 31, 2); // ZUCKER
        itemIcons.draw(graphics, 107, 33, 3); // BECHER
        // ==================================================
        int[] amounts = new int[3];
        int width;
        // The value box is sized for three digits plus 4 pixels of padding.
        width = font.getStringWidth("888") + 4;

        // ==================================================
        Box[] boxes;
        boxes = new Box[3];
        boxes[0] = new Box(61, 49, 62, 19); // x, y, width, height
        boxes[1] = new Box(61, 70, 62, 19); // x, y, width, height
        boxes[2] = new Box(61, 91, 62, 19); // x, y, width, height
        // ==================================================
        int added;
        // Each box shows unitSize times quantity. A single tryAddOne is probed and at once undone
        // with removeOne to learn whether one more pack fits: if so, max is amount + 1 and
        // drawMoneyBox shows the plus sign; if not, max equals amount and the plus is hidden. The
        // removeOne must follow directly, or drawing would change the purchase.
        for (int d = 0; d < 3; d++) {
          amounts[d] = (gameState.unitSize(subIndex, d) * gameState.quantity(subIndex, d));

          // probe whether one more unit could be added, then undo it
          added = amounts[d];

          if (gameState.tryAddOne(subIndex, d)) {
            gameState.removeOne(subIndex, d);
            added = amounts[d] + 1;
          }
          drawMoneyBox(graphics, amounts[d], false, 0,
              added, GameCanvas.packRgb(37, 226, 28), GameCanvas.packRgb(0, 51, 0),
              boxes[d].x, boxes[d].y, boxes[d].width, boxes[d].height, width, selection == d,
              font, -1);
        }
        break;
      }

      // Help and about: header, wrapped title, divider, arrows and the current page of text.
      case 1: // HELP LIST
      case 16: // ABOUT
        drawHeader(graphics);
        Vector titleLines = (Vector) drawWrappedText(graphics, title, 20, 28, 90, 26,
            Graphics.HCENTER).elementAt(0);
        Box titleArea = new Box(10, 27, 110, 82);
        // The divider sits at y 52 when the title wraps onto more than one line, otherwise at y
        // 43.
        int dividerY = (titleLines.size() > 1) ? 52 : 43;
        graphics.drawLine(titleArea.x + 3, dividerY, titleArea.x + 3 + titleArea.width - 7, dividerY);

        if (state != 16) {
          if (choiceIndex > 0) {
            leftArrow.draw(graphics, 13, 30, arrowBlink[0]);
          }
          // The right arrow is hidden on the last topic, titles.length - 1.
          if (choiceIndex < (titles.length - 1)) {
            leftArrow.draw(graphics, 110, 30, arrowBlink[1] + 2);
          }
        }

        // Down arrow while later pages exist, up arrow when not on the first page.
        if (pageIndex < (pages.size() - 1)) {
          downArrow.draw(graphics, 65, 119, arrowBlink[2] + 2);
        }
        if (pageIndex > 0) {
          downArrow.draw(graphics, 54, 119, arrowBlink[3]);
        }
        Vector pageText = (Vector) pages.elementAt(pageIndex);

        // Uses the same Box(13, 53, 103, 55) the pages were wrapped for, so lines fit the area.
        drawTextLines(graphics, pageText, new Box(13, 53, 103, 55), Graphics.LEFT);
        break;

      case 2: // OPTIONS
        drawHeader(graphics);
        drawWrappedText(graphics, "Optionen", 11, 28, 107, 26, Graphics.HCENTER);

        // draw sound label
        drawWrappedText(graphics, "Ton", 13, 50, 104, 20, Graphics.HCENTER);

        int panelX = 10;
        int lineY = 43;
        graphics.drawLine(panelX + 3, lineY, panelX + 3 + 110 - 7, lineY);

        // draw off label
        font.drawString(graphics, "Aus", 51, 72, Graphics.TOP | Graphics.LEFT);

        // draw on label
        font.drawString(graphics, "An", 92, 72, Graphics.TOP | Graphics.LEFT);

        // draw off checkbox
        Box offButtonRect = new Box(35, 72, 13, 13);
        Box onButtonRect = new Box(76, 72, 13, 13);
        // Exactly one of the two buttons is drawn checked, following the sound flag.
        boolean soundOn = gameState.soundFlags[0] == 1;

        LemonadeApp.drawButton(graphics, GameCanvas.packRgb(37, 226, 28), GameCanvas.packRgb(185, 255, 200), GameCanvas
            .packRgb(0, 32, 0), offButtonRect, !soundOn);
        // draw on checkbox
        LemonadeApp.drawButton(graphics, GameCanvas.packRgb(37, 226, 28), GameCanvas.packRgb(185, 255, 200), GameCanvas
            .packRgb(0, 32, 0), onButtonRect, soundOn);
        break;

      case 8: // RECIPE
        app.paintBottomBar(graphics);
        font.drawString(graphics, "Rezept", 1, 18, Graphics.TOP | Graphics.LEFT);

        int recipePanel = GameCanvas.packRgb(0, 110, 36);
        int recipeDark = GameCanvas.packRgb(0, 51, 0);
        int recipeLight = GameCanvas.packRgb(185, 255, 200);
        // Upper panel holds two value boxes, lower panel one.
        GameCanvas.drawShadowBox(graphics, recipePanel, recipeDark, recipeLight, new Box(32, 26, 94, 42));
        GameCanvas.drawShadowBox(graphics, recipePanel, recipeDark, recipeLight, new Box(32, 81, 94, 23));

        // ADD ITEM WIDTH
        int wdth = font.getStringWidth("8888") + 4;

        // ----------------------------------------------------------------------
        // value, dollar, min, max, fill_color, border_color, x, y, width, height,
        // value box width, highlight, font, icon index (-1 = no icon)
        drawMoneyBox(graphics, recipeValues[0], false, 0, 20, GameCanvas.packRgb(37, 226, 28),
            GameCanvas.packRgb(0, 51, 0), 49, 28, 73 + 1, 17 + 1, wdth, selection == 0, font, 0);

        // The second box edits recipeValues[2] with max 10, the third recipeValues[1] with max 7,
        // in the same order as the LEFT/RIGHT handler.
        drawMoneyBox(graphics, recipeValues[2], false, 0, 10, GameCanvas.packRgb(37, 226, 28),
            GameCanvas.packRgb(0, 51, 0), 49, 48, 73 + 1, 17 + 1, wdth, selection == 1, font, 2);

        drawMoneyBox(graphics, recipeValues[1], false, 0, 7, GameCanvas.packRgb(37, 226, 28),
            GameCanvas.packRgb(0, 51, 0), 49, 83, 73 + 1, 17 + 1, wdth, selection == 2, font, 1);

        app.icons.draw(graphics, 35, 30, 5);
        app.icons.draw(graphics, 35, 86, 3);

        // Cups per pitcher is computed from the edited recipeValues[1], not the saved recipe.
        font.drawString(graphics, "Becher/\nKrug: " + gameState.service.cupsPerPitcher(recipeValues[1])
            , 6, 68, Graphics.TOP | Graphics.LEFT);

        // The MIN_VALUE check runs on the saved recipe, before the edited one is swapped in.
        if (gameState.costPerCup() != Integer.MIN_VALUE) {
          // show the cost of the edited recipe
          byte[] originalRecipe = gameState.costs;

          // The edited recipe is swapped into the model only so costPerCup() prices it, then the
          // original array goes straight back. Nothing may read gameState.costs between the two
          // assignments. An early return here would leave the unsaved edit in the model.
          gameState.costs = recipeValues;
          font.drawString(graphics, "Kost./Becher: " + GameEngine.formatMoney(
              gameState.costPerCup(), "$", ",", ".", true), 6, 103, Graphics.TOP
                                                                   | Graphics.LEFT);

          gameState.costs = originalRecipe;
        }
        break;

      case 9: // ADVERTISING / PRICE SCREEN
        app.paintBottomBar(graphics);
        font.drawString(graphics, "Preis", 6, 18, Graphics.TOP | Graphics.LEFT);
        font.drawString(graphics, "Werbung", 6, 68, Graphics.TOP | Graphics.LEFT);
        int pricePanel = GameCanvas.packRgb(0, 110, 36);
        int priceDark = GameCanvas.packRgb(0, 51, 0);
        int priceLight = GameCanvas.packRgb(185, 255, 200);
        GameCanvas.drawShadowBox(graphics, pricePanel, priceDark, priceLight, new Box(5, 30, 118, 36));
        GameCanvas.drawShadowBox(graphics, pricePanel, priceDark, priceLight, new Box(5, 81, 118, 27));

        // ----------------------------------------------------------------------
        // value box width
        int width = font.getStringWidth(GameEngine.formatMoney(2000, "$", ",", ".", true)) + 4;

        drawMoneyBox(graphics, price, true, 0, 500, GameCanvas.packRgb(37, 226, 28), GameCanvas
            .packRgb(0, 51, 0), 13, 44, 103, 19, width, selection == 0, font, -1);
        drawMoneyBox(graphics, adCost, true, 0, 2000, GameCanvas.packRgb(37, 226, 28), GameCanvas
            .packRgb(0, 51, 0), 13, 85, 103, 19, width, selection == 1, font, -1);
        // Profit per cup is the edited price minus costPerCup of the saved recipe.
        font.drawString(graphics, "Gewinne: " + GameEngine.formatMoney((price - gameState
                                                                           .costPerCup()), "$",
            ",", ".", true), 14, 30, Graphics.TOP | Graphics.LEFT);
        break;

      case 10: // STORE SCREEN
        app.paintBottomBar(graphics);
        String tabName;
        // Tab highlight x: 85 for the location tab, 103 for the material tab, matching the tab
        // icons drawn at 87 and 105.
        int storeTabX = 85;
        switch (subIndex) {
          case 0:
            tabName = "Standort";
            break;
          case 1:
            tabName = "Material";
            storeTabX += 18;
            break;
          default:
            tabName = null;
            break;
        }
        font.drawString(graphics, tabName, 7, 25, Graphics.TOP | Graphics.LEFT);
        int storePanel = GameCanvas.packRgb(0, 110, 36);
        int storeDark = GameCanvas.packRgb(0, 51, 0);
        int storeLight = GameCanvas.packRgb(185, 255, 200);
        GameCanvas.drawShadowBox(graphics, storePanel, storeDark, storeLight, new Box(2, 37, 124, 76));
        // selection 0 is the tab row, and its highlight box gets yellow edges.
        if (selection != 0) { // DRAW BOX OF ICON
          GameCanvas.drawShadowBox(graphics, GameCanvas.packRgb(0, 110, 36), GameCanvas.packRgb(0,
              51, 0), GameCanvas.packRgb(185, 255, 200), new Box(storeTabX, 20, 19, 17));
        } else {
          GameCanvas.drawShadowBox(graphics, GameCanvas.packRgb(0, 110, 36), GameCanvas.packRgb(244
              , 243, 119), GameCanvas.packRgb(244, 243, 119), new Box(storeTabX, 20, 19, 17));
        }
        graphics.setColor(GameCanvas.packRgb(0, 110, 36));
        graphics.drawLine(storeTabX, 37, storeTabX + 19, 37);
        itemIcons.draw(graphics, 87, 22, 7);
        itemIcons.draw(graphics, 105, 22, 6);

        if (subIndex == 0) { // LEVEL INFO
          drawWrappedText(graphics, GameConstants.locationNames[locationIndex], 7, 37, 117, 20, Graphics.LEFT);

          drawWrappedText(graphics, "Preis", 7, 54, 117, 20, Graphics.LEFT);
          // Rent per day for the location being browsed, not the current one.
          drawWrappedText(graphics, GameEngine.formatMoney(new LevelConfig(locationIndex
              ).rent, "$", ",", ".", true), 7, 67, 117, 20, Graphics.LEFT);
          drawWrappedText(graphics, "(ProTag)", 7, 78, 117, 20, Graphics.LEFT);

          // AWARENESS / ZUFRIEDEN
          drawWrappedText(graphics, "Bekannt", 7, 92, 55, 20, Graphics.LEFT);
          drawWrappedText(graphics, "Zufrieden", 68, 92, 55, 20, Graphics.LEFT);

          // BARS
          LemonadeApp.drawBar(graphics, 66, 106, 55, 4, gameState.satisfaction[locationIndex]);
          // Awareness (left, under "Bekannt") and satisfaction (right) are shown for the browsed
          // location; awareness uses the same 10 / 75 scaling as the day menu.
          LemonadeApp.drawBar(graphics, 5, 106, 55, 4, gameState.awareness[locationIndex] * 10 / 75);

          graphics.setColor(0);

          // The arrow selector ring turns yellow when the second row (selection 1) has focus.
          if (selection == 1) {
            graphics.setColor(GameCanvas.packRgb(255, 240, 6));
          }
          graphics.drawRoundRect(99, 72, 16, 13, 4, 4);

          if (locationIndex > 0) {
            leftArrow.draw(graphics, 101, 74, 0 + arrowBlink[0]);
          }
          if (locationIndex < 4) {
            leftArrow.draw(graphics, 109, 74, 2 + arrowBlink[1]);
          }
        } else { // MATERIAL
          upgradeIcon.draw(graphics, 90, 40, materialIndex);

          drawWrappedText(graphics, title, 7, 40, 86, 30, Graphics.LEFT);
          // Only the first page of the wrapped description is drawn.
          Vector drawText = (Vector) pages.elementAt(0);
          drawTextLines(graphics, drawText, new Box(7, 69, 117, 30), Graphics.LEFT);

          String upgradeCost = GameEngine.formatMoney(GameModel.materialPrices[materialIndex], "$"
              , ",", ".", true);
          drawWrappedText(graphics, upgradeCost, 7, 97, 83, 10, Graphics.LEFT);

          graphics.setColor(0);

          if (selection == 1) {
            graphics.setColor(GameCanvas.packRgb(255, 240, 6));
          }
          graphics.drawRoundRect(104, 96, 16, 13, 4, 4);

          if (materialIndex > 0) {
            leftArrow.draw(graphics, 106, 98, 0 + arrowBlink[0]);
          }
          if (materialIndex < 5) {
            leftArrow.draw(graphics, 114, 98, 2 + arrowBlink[1]);
          }
        }
        break;

      // Result and stats screens share a layout; subIndex 0 shows the day's sales, subIndex 1 the
      // balance sheet.
      case 11: // STATS
      case 13: // day result
        String msg = null;
        int resultTabX = 85;
        if (subIndex == 1) {
          resultTabX += 18;
          msg = "Stats";
        } else {
          msg = "Ergebnis";
        }

        font.drawString(graphics, msg, 7, 5, Graphics.TOP | Graphics.LEFT);
        int statsPanel = GameCanvas.packRgb(0, 110, 36);
        int statsDark = GameCanvas.packRgb(0, 51, 0);
        int statsLight = GameCanvas.packRgb(185, 255, 200);
        GameCanvas.drawShadowBox(graphics, statsPanel, statsDark, statsLight, new Box(2, 20, 124, 90));
        if (selection != 0) { // DRAW BOX OF ICON
          GameCanvas.drawShadowBox(graphics, GameCanvas.packRgb(0, 110, 36), GameCanvas.packRgb(0,
              51, 0), GameCanvas.packRgb(185, 255, 200), new Box(resultTabX, 3, 19, 17));
        } else {
          GameCanvas.drawShadowBox(graphics, GameCanvas.packRgb(0, 110, 36), GameCanvas.packRgb(244
              , 243, 119), GameCanvas.packRgb(244, 243, 119), new Box(resultTabX, 3, 19, 17));
        }
        graphics.setColor(GameCanvas.packRgb(0, 110, 36));
        graphics.drawLine(resultTabX, 20, resultTabX + 19, 20);

        // The result tab icon is drawn only on the day-result screen, which can switch tabs; the
        // stats tab icon is drawn on both.
        if (state == 13) {
          itemIcons.draw(graphics, 87, 5, 9);
        }
        itemIcons.draw(graphics, 105, 5, 8);

        if ((subIndex == 0) && (state != 11)) {
          int complaintType = gameState.complaintType();
          String complaintText = null;
          // Complaint codes 0, 1, 2 and 5 have their own message; any other value shows the
          // encouraging default.
          switch (complaintType) {
            case 0:
              complaintText = "Kunden beschweren sich über lange Wartezeiten.";
              break;
            case 1:
              complaintText = "Kunden beschweren sich über Ihre Preise.";
              break;
            case 2:
              complaintText = "Kunden beschweren sich über Ihr Rezept.";
              break;
            case 5:
              complaintText = "Versuchen Sie, Ihren Stand attraktiver zu machen.";
              break;
            default:
              complaintText = "Prima! Schaffen Sie morgen noch mehr?";
              break;
          }

          font.drawString(graphics, "Bech. verk.: " + gameState.soldTotal, 7, 22, Graphics.TOP
                                                                                  | Graphics.LEFT);
          // Missed sales add the lost customers and the overflow.
          int missed = gameState.lostCustomers + gameState.missedOverflow;
          font.drawString(graphics, "Entgangen " + missed + " Verk.", 7
              , 22 + font.getHeight(), Graphics.TOP | Graphics.LEFT);
          font.drawString(graphics, "Zufrieden: " + gameState.satisfactionPercent() + "%", 7
              , 22 + 2 * font.getHeight(), Graphics.TOP | Graphics.LEFT);
          drawWrappedText(graphics, complaintText, 7, 60, 118, 37, Graphics.LEFT);
        } else {
          font.drawString(graphics, "Cash : " + GameEngine.formatMoney(gameState.cash, "$", ",",
              ".", true), 7, 22, Graphics.TOP | Graphics.LEFT);
          font.drawString(graphics, "Lager : " + GameEngine.formatMoney(gameState.stockValue()
              , "$", ",", ".", true), 7, 22 + font.getHeight(), Graphics.TOP | Graphics.LEFT);
          font.drawString(graphics, "Material : " + GameEngine.formatMoney(gameState.materialValue
              , "$", ",", ".", true), 7, 22 + 2 * font.getHeight(), Graphics.TOP | Graphics.LEFT);
          // Total is cash plus stock value plus material value, and profit is total minus capital:
          // cash 120, stock 30 and material 50 against capital 150 give a total of 200 and a
          // profit of 50.
          font.drawString(graphics, "Ges. : " + GameEngine.formatMoney((gameState
                                                                            .cash + gameState
                                                                                        .stockValue(
                                                                            ) + gameState.materialValue
          ), "$", ",", ".", true), 7, 22 + 3 * font.getHeight(), Graphics.TOP
                                                                 | Graphics.LEFT);
          font.drawString(graphics, "Kapital : " + GameEngine.formatMoney(gameState.capital, "$"
              , ",", ".", true), 7, 22 + 4 * font.getHeight(), Graphics.TOP | Graphics.LEFT);
          font.drawString(graphics, "Gew./Verl. : " + GameEngine.formatMoney(((gameState
                                                                                   .cash + gameState
                                                                                               .stockValue(
                                                                                   ) + gameState.materialValue
          ) - gameState.capital), "$", ",", ".", true), 7, 22 + 5 * font
              .getHeight(), Graphics.TOP | Graphics.LEFT);
          font.drawString(graphics, "Ges. : " + GameEngine.formatMoney((gameState
                                                                            .cash + gameState
                                                                                        .stockValue(
                                                                            ) + gameState.materialValue
          ), "$", ",", ".", true), 7, 22 + 6 * font.getHeight(), Graphics.TOP
                                                                 | Graphics.LEFT);
        }
        break;

      case 18: // Intro
        graphics.drawImage(citronImage, 47, 22, Graphics.TOP | Graphics.LEFT);
        int logoX = 51;
        // The logo is horizontally centred on x 51.
        graphics.drawImage(logoImage, logoX, 67, Graphics.TOP | Graphics.HCENTER);

        // cover the left part of the logo with the background colour
        graphics.setColor(0x9933);
        // Paints over the leftmost 26 pixels of the logo, starting at its left edge logoX - width
        // / 2, in the background colour.
        graphics.fillRect(logoX - logoImage.getWidth() / 2, 67, 26, logoImage.getHeight());

        break;

      case 19:
        drawHeader(graphics);
        drawWrappedText(graphics, "Herausforderung beendete!", 15, 30, 100, 80, Graphics.LEFT);
        String capitalText = GameEngine.formatMoney(gameState.capital, "$", ",", ".", true);
        // Same profit and total formulas as the stats tab.
        String profitText = GameEngine.formatMoney((gameState.cash + gameState.stockValue() + gameState
            .materialValue) - gameState.capital, "$", ",", ".", true);
        String totalText = GameEngine.formatMoney((gameState.cash + gameState.stockValue() +
                                                   gameState.materialValue), "$", ",", ".", true);

        font.drawString(graphics, "Kapital : " + capitalText, 15, 50 + 1 * font.getHeight(), Graphics.TOP
                                                                                     | Graphics
                                                                                         .LEFT);
        font.drawString(graphics, "Gew./Verl. : " + profitText, 15, 50 + 2 * font.getHeight(), Graphics
            .TOP | Graphics.LEFT);
        font.drawString(graphics, "Ges. : " + totalText, 15, 50 + 3 * font.getHeight(), Graphics
            .TOP | Graphics.LEFT);
        break;

      case 20:
        drawHeader(graphics);
        drawWrappedText(graphics, "Bankrott\nSpiel beendet", 15, 30, 100, 80, Graphics.LEFT);
        break;

      case 17: // Dialog
        drawHeader(graphics);
        drawWrappedText(graphics, dialogMessage, 15, 30, 100, 80, Graphics.LEFT);
        break;

    }
  }

  /**
   * DRAWS FRAME AROUND AMOUNT AND +/- BUTTONS TO CHANGE VALUE
   *
   * @param graphics      Graphics to draw on
   * @param value         Current value
   * @param useDollars    Is the value a price (in dollars)?
   * @param min           Minimum value
   * @param max           Maximum value
   * @param fill_color    The color of the fill if not selected
   * @param border_color  The color of the border if not selected
   * @param x             The location of the X
   * @param y             The location of the y
   * @param width         The width of the area
   * @param height        The height of the area
   * @param selectedWidth The width of the value box
   * @param selected      Is this item selected?
   * @param font          Font whose height sizes the value box
   * @param ICONINDEX     Icon drawn at the left, -1 for none
   */
  private void drawMoneyBox(Graphics graphics, int value, boolean useDollars, int min, int max,
      int fill_color, int border_color,
      int x, int y, int width, int height,
      int selectedWidth, boolean selected
      , BitmapFont font, int ICONINDEX) {
    // All drawing below is relative to the box's top-left corner. Every translate is undone at the
    // end in reverse order; an unbalanced one would shift everything drawn afterwards.
    graphics.translate(x, y);

    // selected items take precedence
    if (selected) {
      // The selection colours replace the caller's colours so a selected box always looks the
      // same.
      fill_color = GameCanvas.packRgb(12, 86, 26);
      border_color = GameCanvas.packRgb(244, 243, 119);
    }

    // draw background
    graphics.setColor(fill_color);
    graphics.fillRect(0, 0, width, height);

    // draw border
    graphics.setColor(border_color);
    graphics.drawRect(0, 0, width, height);

    int expand = 2;

    // The icon is vertically centred and sits 2 pixels from the left edge.
    int iconY = height / 2 - app.icons.getHeight() / 2;
    int text_space = expand + app.icons.getWidth();
    if (ICONINDEX != -1) {
      app.icons.draw(graphics, expand, iconY, ICONINDEX);
      graphics.translate(text_space, 0);
      // With an icon, drawing moves right by icon width + 2 and the usable width shrinks by the
      // same amount, so value box and signs are centred in the remaining space.
      width -= text_space;
    }

    // value box
    Box valueBox = new Box();
    valueBox.width = selectedWidth;
    // Font height plus 4 pixels of padding, but never taller than the box minus 2.
    valueBox.height = Math.min(font.getHeight() + 4, height - 2);
    // The value box is centred in the usable width, e.g. width 103 and selectedWidth 40 give x =
    // 51 - 20 = 31.
    valueBox.x = width / 2 - valueBox.width / 2;
    valueBox.y = height / 2 - valueBox.height / 2;
    graphics.setColor(0x9933);
    graphics.fillRect(valueBox.x, valueBox.y, valueBox.width, valueBox.height);
    graphics.setColor(GameCanvas.packRgb(0, 110, 36));
    graphics.drawRect(valueBox.x, valueBox.y, valueBox.width, valueBox.height);

    // draw the value in the box
    String valueText;
    if (useDollars) {
      valueText = GameEngine.formatMoney(value, "$", ",", ".", true);
    } else {
      valueText = String.valueOf(value);
    }

    // The value is right-aligned 2 pixels inside the value box and vertically centred on it.
    this.font.drawString(graphics, valueText, valueBox.x + valueBox.width - 2, valueBox.y
        + valueBox.height / 2 - font.getHeight() / 2, Graphics.TOP | Graphics.RIGHT);

    // draw minus button
    Box sign = new Box(-1, -1, 10, 2); // width, height
    // The minus bar is centred in the space left of the value box, at valueBox.x / 2.
    sign.x = valueBox.x / 2 - sign.width / 2;
    sign.y = height / 2;

    if (selected && plusFocused) {
      sign.x += 1;
      sign.y += 1;
    }

    // The minus sign is hidden at the minimum and the plus sign at the maximum, so the signs show
    // which way the value can still move.
    if (value > min) {
      GameCanvas.drawFilledBox(graphics, sign, GameCanvas.packRgb(244, 243, 119));
    }

    // draw plus button
    sign.x = -1;
    sign.y = -1;
    sign.width = 10;
    sign.height = 8;

    int valueRight = valueBox.x + valueBox.width;
    // Plus is centred between the value box's right edge and the usable width: with the example
    // above the right edge is 71, so the centre is 71 + (103 - 71) / 2 = 87.
    int plusCenter = valueRight + (width - valueRight) / 2;
    sign.x = plusCenter - sign.width / 2;
    sign.y = height / 2 - 3;

    if (selected && minusFocused) {
      sign.x += 1;
      sign.y += 1;
    }

    // The plus sign uses the second sign box, 10 x 8, set just above.
    if (value < max) {
      drawPlus(graphics, sign, GameCanvas.packRgb(244, 243, 119));
    }

    if (ICONINDEX != -1) {
      graphics.translate(-text_space, 0);
    }

    graphics.translate(-x, -y);
  }

  /**
   * Draws a plus sign in box: a 2-pixel horizontal bar through the middle, a 2-pixel-wide vertical
   * stroke, then black shading to the right of and below the vertical stroke.
   */
  private static final void drawPlus(Graphics graphics, Box box, int color) {
    graphics.translate(box.x, box.y);
    GameCanvas.drawFilledBox(graphics, new Box(0, box.height / 2 - 1, box.width, 2), color);
    graphics.setColor(color);
    graphics.drawLine(box.width / 2 - 1, 0, box.width / 2 - 1, box.height);
    graphics.drawLine(box.width / 2, 0, box.width / 2, box.height);
    graphics.setColor(0);
    // The shading skips the rows around the horizontal bar, from height / 2 - 1 to height / 2 + 1.
    graphics.drawLine(box.width / 2 + 1, 1, box.width / 2 + 1, box.height / 2 - 2);
    graphics.drawLine(box.width / 2 + 1, box.height / 2 + 2, box.width / 2 + 1, box.height);
    graphics.drawLine(box.width / 2 - 1, box.height + 1, box.width / 2 + 1, box.height + 1);
    graphics.translate(-box.x, -box.y);
  }

  /**
   * Draws one page's lines stacked by font height from the top of pageArea, centred on its middle
   * for HCENTER.
   */
  private void drawTextLines(Graphics graphics, Vector pageQ, Box pageArea, int horizontal) {
    for (int i = 0; i < pageQ.size(); i++) {
      // Anything other than HCENTER is drawn left-aligned.
      if (horizontal == Graphics.HCENTER) {
        font.drawString(graphics, (String) pageQ.elementAt(i), pageArea.x + pageArea.width / 2,
            pageArea.y + (i * font.getHeight()), Graphics.TOP | Graphics.HCENTER);
      } else {
        font.drawString(graphics, (String) pageQ.elementAt(i), pageArea.x, pageArea.y + (i * font
            .getHeight()), Graphics.TOP | Graphics.LEFT);
      }
    }
  }

  /**
   * Wraps text to a w x h box and draws the lines of each page downward from y, each at its index
   * within its own page. The pages are returned so callers can check how many lines the text took.
   */
  private Vector drawWrappedText(Graphics graphics, String text, int x, int y, int w, int h,
                                 int horizontal) {
    Vector pageQ = wrapText(text, new Box(0, 0, w, h), font);
    for (int i = 0; i < pageQ.size(); i++) {
      Vector page = (Vector) pageQ.elementAt(i);
      for (int j = 0; j < page.size(); j++) {
        if (horizontal == Graphics.HCENTER) {
          font.drawString(graphics, (String) page.elementAt(j), x + w / 2, y
                                                                             + (j * font.getHeight()), Graphics.TOP | Graphics.HCENTER);
        } else {
          font.drawString(graphics, (String) page.elementAt(j), x, y
                                                                     + (j * font.getHeight()), Graphics.TOP | Graphics.LEFT);
        }
      }
    }
    return pageQ;
  }

  /**
   * Header bar 21 pixels high with a black rule at y 20 and the logo, then the sunken panel that
   * the menu, help, options, dialog and end screens draw inside.
   */
  private void drawHeader(Graphics graphics) {
    graphics.setColor(GameCanvas.packRgb(0, 110, 36));
    graphics.fillRect(0, 0, 128, 21);
    graphics.setColor(0);
    graphics.drawLine(0, 20, 128, 20);
    graphics.drawImage(logoImage, 0, 2, Graphics.TOP | Graphics.LEFT);
    int panelX = 10;
    int panelY = 27;
    Box bounds = new Box(panelX, panelY, 110, 82);
    GameCanvas.drawSunkenBox(graphics, GameCanvas.packRgb(0, 110, 36), GameCanvas.packRgb(0, 51,
        0), GameCanvas.packRgb(185, 255, 200), bounds);
  }

  /**
   * Draws a black highlight with a yellow frame behind the selected row, then every non-null item
   * indented by MENUALIGNMENT. The highlight's row index is read from the selection field.
   */
  private void drawMenuList(Graphics graphics, String[] items, Box titleArea,
                            int selection, BitmapFont font,
                            int MENUALIGNMENT) {
    Box row = new Box(titleArea);
    Box selectArea = null;
    // When all items fit, each row is one font height; otherwise the height is shared out evenly,
    // e.g. 6 items in 80 pixels with a 14-pixel font need 84, so each row gets 80 / 6 = 13.
    if ((items.length * font.getHeight()) <= titleArea.height) {
      selectArea = new Box(titleArea.x, titleArea.y + (this.selection * (this.font.getHeight())),
          titleArea.width, font.getHeight());
    } else { // if the items do not fit
      int rowHeight = titleArea.height / items.length;
      selectArea = new Box(titleArea.x, titleArea.y + (this.selection * (rowHeight)), titleArea
          .width, rowHeight);
    }
    // item area
    graphics.setColor(0);
    graphics.fillRect(selectArea.x, selectArea.y, selectArea.width, selectArea.height);
    graphics.setColor(GameCanvas.packRgb(255, 240, 6));
    graphics.drawRect(selectArea.x, selectArea.y, selectArea.width, selectArea.height);
    // Item text is vertically centred within its row, then each following item moves down by one
    // row height.
    row.y += selectArea.height / 2 - font.getHeight() / 2;
    for (int i = 0; i < items.length; i++) {
      if (items[i] != null) {
        font.drawString(graphics, items[i], row.x + MENUALIGNMENT, row.y, Graphics.TOP | Graphics
            .LEFT);
      }
      row.y += selectArea.height;
    }
  }

}
