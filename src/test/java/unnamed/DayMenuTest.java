/*
 * Drives the game from the keypad through the Phone helper and checks the GameModel that the menus
 * change, in career and campaign games. Each test opens a fresh game with a number key, then
 * presses soft keys and arrows and reads back cash, stock, recipe, price, location and the screen
 * state. States 6 and 17 recur: 6 is where a finished menu returns, and 17 is where the start
 * refusal shows its dialogMessage.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Test;

/** The business between the days, played with the keys of the menus. */
public class DayMenuTest {
    /**
     * JUnit runs this after every test, failed ones too, so a game left open by one test never
     * carries into the next.
     */
    @After
    public void quit() {
        Phone.quit();
    }

    @Test
    public void newGameOpensTheDayMenuOfAFreshGameAndAsksBeforeOverwritingASave() throws Exception {
        GameModel model = Phone.newGame(Canvas.KEY_NUM1);
        assertEquals(3000, model.cash);
        assertEquals(0, model.getResource(0) + model.getResource(1) + model.getResource(2) + model.getResource(3));
        assertEquals("Vorort", GameConstants.locationNames[model.levelConfig.level]);
        assertEquals(0, model.phase);
        Phone.paint();
        // Cash is lowered here only to show the later 3000: a new game goes through deleteSlot,
        // which sets cash back to START_CASH.
        model.cash = 100;
        Phone.key(Phone.RIGHT_SOFT);
        Phone.key(Canvas.KEY_NUM1);
        Phone.key(Canvas.KEY_NUM1);
        assertEquals(17, Phone.state());
        Phone.key(Phone.RIGHT_SOFT);
        assertEquals(4, Phone.state());
        Phone.key(Canvas.KEY_NUM1);
        Phone.key(Phone.LEFT_SOFT);
        assertEquals(6, Phone.state());
        assertEquals(3000, Phone.model().cash);
        // A fresh game is not written to the record store, so the career slot is still marked
        // empty; only persist writing record 2 or 3 sets the mark.
        assertEquals(0, Phone.model().saveSlots[0]);
        Phone.key(Phone.RIGHT_SOFT);
        Phone.key(Canvas.KEY_NUM1);
        Phone.key(Canvas.KEY_NUM2);
        assertEquals(6, Phone.state());
        // deleteSlot takes the slot number as the phase, so key 2 gives a campaign, phase 1.
        assertEquals(1, Phone.model().phase);
    }

    @Test
    public void backSavesTheGameInItsSlotAndLoadBringsItBackAfterARestart() throws Exception {
        GameModel model = Phone.newGame(Canvas.KEY_NUM2);
        model.cash = 1234;
        model.price = 90;
        model.dayCounter = 7;
        // setLocation builds a LevelConfig whose configId is saved; read rebuilds it from that id,
        // so the level assertion after the restart checks that round trip.
        model.setLocation((byte) 3);
        Phone.key(Phone.RIGHT_SOFT);
        Phone.quit();

        Phone.start(false);
        Phone.key(Canvas.KEY_NUM1);
        Phone.action(Phone.DOWN);
        Phone.action(Phone.DOWN);
        // The first row is the career slot, which this test never saved, so its load key stays
        // disabled until the cursor moves down to the saved campaign slot.
        assertFalse(Phone.softKeyEnabled(0));
        Phone.key(Phone.LEFT_SOFT);
        assertEquals(4, Phone.state());
        Phone.action(Phone.DOWN);
        assertTrue(Phone.softKeyEnabled(0));
        Phone.key(Phone.LEFT_SOFT);
        assertEquals(6, Phone.state());
        model = Phone.model();
        assertEquals(1234, model.cash);
        assertEquals(90, model.price);
        assertEquals(7, model.dayCounter);
        assertEquals(3, model.levelConfig.level);
        assertEquals(1, model.phase);
        Phone.paint();
    }

    @Test
    public void stockOrdersPacksTheCashCanPayAndBuysOrDropsThem() throws Exception {
        GameModel model = Phone.newGame(Canvas.KEY_NUM1);
        Phone.key(Canvas.KEY_NUM1);
        assertFalse(Phone.softKeyEnabled(0));
        Phone.action(Phone.RIGHT);
        Phone.action(Phone.DOWN);
        Phone.action(Phone.DOWN);
        Phone.paint();
        // Twenty presses ask for more than the cash allows: 16 packs of 180 cents cost 2880, a
        // 17th would make 3060 against 3000, so tryAddOne stops at 16.
        for (int pack = 0; pack < 20; pack++) {
            Phone.action(Phone.RIGHT);
        }
        assertEquals(16, model.quantity(1, 1));
        Phone.action(Phone.LEFT);
        assertEquals(15, model.quantity(1, 1));
        assertTrue(Phone.softKeyEnabled(0));
        Phone.key(Phone.LEFT_SOFT);
        assertEquals(6, Phone.state());
        // Buying the 15 packs leaves 3000 - 15 * 180 = 300 cents and 15 * 100 = 1500 units of ice.
        assertEquals(1500, model.getResource(1));
        assertEquals(300, model.cash);

        Phone.key(Canvas.KEY_NUM1);
        Phone.action(Phone.DOWN);
        Phone.action(Phone.RIGHT);
        // The right soft key drops the order: nothing is paid and no lemons come into stock.
        Phone.key(Phone.RIGHT_SOFT);
        assertEquals(0, model.pendingCount());
        assertEquals(0, model.getResource(0));
        assertEquals(300, model.cash);
    }

    /** Opens the recipe and pushes lemons up 25, sugar up 1 and ice down 10 steps. */
    private static void editRecipe() throws Exception {
        // The recipe starts at 4 lemons, 3 ice and 4 sugar; the screen's rows go lemons, sugar,
        // ice.
        Phone.key(Canvas.KEY_NUM2);
        for (int step = 0; step < 25; step++) {
            Phone.action(Phone.RIGHT);
        }
        Phone.action(Phone.DOWN);
        Phone.action(Phone.RIGHT);
        Phone.action(Phone.DOWN);
        for (int step = 0; step < 10; step++) {
            Phone.action(Phone.LEFT);
        }
        Phone.paint();
    }

    @Test
    public void recipeKeepsItsLimitsAndOnlyOkKeepsIt() throws Exception {
        GameModel model = Phone.newGame(Canvas.KEY_NUM1);
        editRecipe();
        Phone.key(Phone.RIGHT_SOFT);
        // Cancelling keeps the old recipe, so lemons stay at 4.
        assertEquals(4, model.costs[0]);
        editRecipe();
        Phone.key(Phone.LEFT_SOFT);
        // 4 + 25 lemons would be 29 but stop at 20, ice cannot drop below 0 from 3, and sugar goes
        // from 4 to 5.
        assertEquals(20, model.costs[0]);
        assertEquals(5, model.costs[2]);
        assertEquals(0, model.costs[1]);
        assertEquals(6, Phone.state());
    }

    @Test
    public void priceAndAdvertisingMoveInStepsWithinTheirLimits() throws Exception {
        GameModel model = Phone.newGame(Canvas.KEY_NUM1);
        Phone.key(Canvas.KEY_NUM3);
        for (int step = 0; step < 47; step++) {
            Phone.action(Phone.RIGHT);
        }
        Phone.action(Phone.DOWN);
        for (int step = 0; step < 3; step++) {
            Phone.action(Phone.RIGHT);
        }
        Phone.paint();
        Phone.key(Phone.LEFT_SOFT);
        // No whole step takes 50 to exactly 500 in 47 presses, so 500 is the upper limit;
        // advertising moves 100 a step from 0.
        assertEquals(500, model.price);
        assertEquals(300, model.adBudget);
    }

    @Test
    public void storeMovesToALocationAndBuysAMaterialWhenTheyCanBePaid() throws Exception {
        GameModel model = Phone.newGame(Canvas.KEY_NUM1);
        Phone.key(Canvas.KEY_NUM4);
        Phone.action(Phone.DOWN);
        Phone.action(Phone.RIGHT);
        Phone.paint();
        Phone.key(Phone.LEFT_SOFT);
        assertEquals(17, Phone.state());
        Phone.key(Phone.LEFT_SOFT);
        assertEquals(6, Phone.state());
        assertEquals("Park", GameConstants.locationNames[model.levelConfig.level]);

        Phone.key(Canvas.KEY_NUM4);
        Phone.action(Phone.RIGHT);
        Phone.action(Phone.DOWN);
        Phone.action(Phone.RIGHT);
        Phone.paint();
        assertEquals("Kauf", Phone.scene().softKeyLabels[0]);
        assertFalse(Phone.softKeyEnabled(0));
        Phone.action(Phone.LEFT);
        Phone.key(Phone.LEFT_SOFT);
        Phone.key(Phone.LEFT_SOFT);
        assertTrue(model.upgrades[0]);
        // Moving costs nothing now, as rent is paid in finish, so the parasol's 2000 leaves 1000.
        assertEquals(1000, model.cash);
        assertEquals(2000, model.materialValue);

        Phone.key(Canvas.KEY_NUM4);
        Phone.action(Phone.DOWN);
        for (int step = 0; step < 4; step++) {
            Phone.action(Phone.RIGHT);
        }
        assertFalse(Phone.softKeyEnabled(0));
        Phone.key(Phone.LEFT_SOFT);
        assertEquals(10, Phone.state());
    }

    @Test
    public void statsAddUpCashStockAndMaterial() throws Exception {
        GameModel model = Phone.newGame(Canvas.KEY_NUM1);
        model.tryAddOne(0, 0);
        model.commitPending();
        model.buyMaterial(0);
        Phone.key(Canvas.KEY_NUM5);
        Phone.paint();
        // One 12-lemon pack at 240 cents makes 20 a lemon, valued at 240.
        assertEquals(12 * 20, model.stockValue());
        // Stock and material are valued at what they cost, so cash plus stock plus material stays
        // at the starting 3000.
        assertEquals(3000 - 240 - 2000 + 240 + 2000, model.cash + model.stockValue() + model.materialValue);
        Phone.key(Phone.LEFT_SOFT);
        assertEquals(6, Phone.state());
    }

    @Test
    public void startRefusesWithTheFittingMessageOrOpensTheStand() throws Exception {
        GameModel model = Phone.newGame(Canvas.KEY_NUM1);
        Phone.key(Canvas.KEY_NUM6);
        assertEquals(17, Phone.state());
        // Empty stock is the first reason to refuse; the right soft key leaves the dialog open and
        // only the left one closes it.
        assertTrue(((String) Phone.field(Phone.scene(), "dialogMessage")).startsWith("Lagerbestand"));
        Phone.key(Phone.RIGHT_SOFT);
        assertEquals(17, Phone.state());
        Phone.key(Phone.LEFT_SOFT);
        assertEquals(6, Phone.state());
        for (int item = 0; item < 4; item++) {
            model.tryAddOne(item, 0);
        }
        // One smallest pack of each item costs 240 + 100 + 150 + 100 = 590, leaving 2410, so an
        // advertising budget of 2500 exceeds the cash.
        model.commitPending();
        model.adBudget = 2500;
        Phone.key(Canvas.KEY_NUM6);
        assertTrue(((String) Phone.field(Phone.scene(), "dialogMessage")).indexOf("Werbe") > 0);
        Phone.key(Phone.LEFT_SOFT);
        model.adBudget = 0;
        model.setLocation((byte) 4);
        Phone.key(Canvas.KEY_NUM6);
        assertTrue(((String) Phone.field(Phone.scene(), "dialogMessage")).indexOf("Miete") > 0);
        Phone.key(Phone.LEFT_SOFT);
        model.adBudget = 1500;
        model.setLocation((byte) 1);
        Phone.key(Canvas.KEY_NUM6);
        assertTrue(((String) Phone.field(Phone.scene(), "dialogMessage")).indexOf("zusammen") > 0);
        Phone.key(Phone.LEFT_SOFT);
        model.adBudget = 0;
        Phone.key(Canvas.KEY_NUM6);
        // The stand scene is checked only after a short pause.
        Thread.sleep(100);
        assertTrue(Phone.scene() instanceof StandScreen);
    }
}
