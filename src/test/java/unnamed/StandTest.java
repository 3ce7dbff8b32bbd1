/*
 * Plays the day at the stand through the emulator. Each test opens a new career or campaign with
 * Phone.newGame, sets stock, cash and price straight on the model, opens the stand with key 6 and
 * acts with the soft keys. It then checks the model and the menu state the game returns to. The
 * stand runs on the game loop in real time, so the tests poll with deadlines and sleeps instead of
 * stepping the model.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Test;

/** The day at the stand, played with the keys, and what follows it. */
public class StandTest {
    @After
    public void quit() {
        Phone.quit();
    }

    /** A new game with the biggest packs of everything, at a price everybody pays. */
    private static GameModel stockedGame(int key) throws Exception {
        GameModel model = Phone.newGame(key);
        // Cash is raised only so that every purchase goes through, then set to 3000, so the later
        // cash checks start from a known sum.
        model.cash = 100000;
        for (int item = 0; item < 4; item++) {
            model.tryAddOne(item, 2);
        }
        // The buys are placed with tryAddOne and only take effect when commitPending runs.
        model.commitPending();
        model.cash = 3000;
        model.price = 10;
        return model;
    }

    private static StandScreen openStand() throws Exception {
        // The stand scene does not appear at once after key 6, so the scene is polled for up to 5
        // s.
        Phone.key(Canvas.KEY_NUM6);
        long end = System.currentTimeMillis() + 5000;
        while (!(Phone.scene() instanceof StandScreen) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        return (StandScreen) Phone.scene();
    }

    /**
     * Returns once the sold count is reached or the time is up; callers assert afterwards, so a
     * timeout shows as a failed check.
     */
    private static void waitFor(GameModel model, int sold, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (model.soldTotal < sold && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }

    @Test
    public void customersQueueAndAreServedWithATonePerSale() throws Exception {
        GameModel model = stockedGame(Canvas.KEY_NUM1);
        StandScreen stand = openStand();
        int cups = model.getResource(3);
        waitFor(model, 2, 25000);
        Phone.paint();
        assertTrue(model.soldTotal >= 1);
        // A sale starts the coin tone, whose state 0 means playing.
        assertEquals(0, stand.coinSound.getState());
        assertTrue(model.cash > 3000);
        assertTrue(model.getResource(3) < cups);
        // Sales pile up in pendingSales but stay below the cups of one pitcher, as given by
        // cupsPerPitcher for costs[1].
        assertTrue(model.service.pendingSales < model.service.cupsPerPitcher(model.costs[1]));
    }

    @Test
    public void fastForwardTogglesTheSpeedAndTheDayEndsByItselfOrAtOnce() throws Exception {
        GameModel model = stockedGame(Canvas.KEY_NUM1);
        openStand();
        // The right soft key switches gameSpeed between 1 and 10; the third press speeds the day
        // up again, and the day ends by itself at result state 13 with cups sold.
        Phone.key(Phone.RIGHT_SOFT);
        assertEquals(10, model.gameSpeed);
        Phone.key(Phone.RIGHT_SOFT);
        assertEquals(1, model.gameSpeed);
        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitForState(13);
        assertTrue(model.soldTotal > 0);

        Phone.key(Phone.LEFT_SOFT);
        openStand();
        // The left soft key on the stand ends the day at once, so soldTotal is 0; the count starts
        // over each day.
        Phone.key(Phone.LEFT_SOFT);
        Phone.waitForState(13);
        assertEquals(0, model.soldTotal);
    }

    @Test
    public void aPauseStopsTheStandUntilOk() throws Exception {
        GameModel model = stockedGame(Canvas.KEY_NUM1);
        StandScreen stand = openStand();
        Thread.sleep(300);
        // Calls the MIDlet's pause and resume directly, as a phone does on an interruption.
        Phone.app.pauseApp();
        Thread.sleep(100);
        int ticks = ((Integer) Phone.field(model, "dayTicks")).intValue();
        Thread.sleep(1500);
        Phone.app.startApp();
        Phone.paint();
        assertTrue(stand.paused);
        assertEquals("OK", stand.softKeyLabels[0]);
        Thread.sleep(300);
        // No ticks pass while paused, nor after the resume until OK is pressed; in the 200 ms
        // after OK the day must advance by 1 to 7 ticks.
        assertEquals(ticks, ((Integer) Phone.field(model, "dayTicks")).intValue());
        Phone.key(Phone.LEFT_SOFT);
        assertFalse(stand.paused);
        Thread.sleep(200);
        int after = ((Integer) Phone.field(model, "dayTicks")).intValue();
        assertTrue(after > ticks);
        assertTrue(after < ticks + 8);
    }

    @Test
    public void theResultLeadsToTheNextDayWithRentAndAdvertisingPaid() throws Exception {
        GameModel model = stockedGame(Canvas.KEY_NUM1);
        model.setLocation((byte) 1);
        model.adBudget = 500;
        StandScreen stand = openStand();
        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitForState(13);
        int cash = model.cash;
        // With location 1 and an ad budget of 500, the day's end takes 1000 rent and the 500 for
        // ads from the takings of 10 per cup.
        assertEquals(3000 + model.soldTotal * 10 - 1000 - 500, cash);
        Phone.paint();
        // Right moves the result scene to its second sub-page, index 1.
        Phone.action(Phone.RIGHT);
        assertEquals(1, ((Integer) Phone.field(Phone.scene(), "subIndex")).intValue());
        Phone.paint();
        Phone.key(Phone.LEFT_SOFT);
        assertEquals(6, Phone.state());
        assertEquals(1, model.dayCounter);
        // Going on to day 1 leaves the cash unchanged, so rent and ads are charged once, at the
        // day's end.
        assertEquals(cash, model.cash);
    }

    @Test
    public void bankruptcyAndTheCampaignsEndAreShownAndKeptInTheSlot() throws Exception {
        GameModel model = Phone.newGame(Canvas.KEY_NUM1);
        // Stock of 4, 3, 4 and 1 serves at most one cup; with cash 0 and price 500, ending the day
        // at once leads to the bankruptcy state 20.
        int[] onePitcherAndACup = new int[]{4, 3, 4, 1};
        for (int item = 0; item < 4; item++) {
            model.setResource(item, -onePitcherAndACup[item]);
        }
        model.price = 500;
        model.cash = 0;
        openStand();
        Phone.key(Phone.LEFT_SOFT);
        Phone.waitForState(20);
        Phone.paint();
        Phone.key(Phone.LEFT_SOFT);
        assertEquals(0, Phone.state());
        // Key 1 and then the slot's key reopen the saved game, which comes back in state 20, so
        // the end is kept in the slot.
        Phone.key(Canvas.KEY_NUM1);
        Phone.key(Canvas.KEY_NUM3);
        assertEquals(20, Phone.state());
        Phone.quit();

        model = stockedGame(Canvas.KEY_NUM2);
        // Day 29 is the campaign's last, so ending it leads to state 19, which the slot at key 4
        // then keeps.
        model.dayCounter = 29;
        openStand();
        Phone.key(Phone.LEFT_SOFT);
        Phone.waitForState(19);
        Phone.paint();
        Phone.key(Phone.LEFT_SOFT);
        Phone.key(Canvas.KEY_NUM1);
        Phone.key(Canvas.KEY_NUM4);
        assertEquals(19, Phone.state());
    }
}
