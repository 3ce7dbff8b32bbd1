/*
 * Checks the sales rules of one day straight on GameModel, with no emulator or keys. Each test
 * builds a model with fixed stock and price, plays one whole day with reset and a single long
 * advance, and then reads what the model counted. The tests compare sold cups, lost customers and
 * the service phase across prices and stock levels, and check the remark, satisfaction and
 * awareness that a day leaves behind.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The rules of a day at the stand, run through GameModel and its ServiceController. */
public class DayRulesTest {
    /** A fresh game with the given stock, at the given price, on a warm Monday in the suburb. */
    private static GameModel game(int lemons, int ice, int sugar, int cups, int price) {
        GameModel model = new GameModel();
        model.setup(false, 4);
        int[] stock = new int[]{lemons, ice, sugar, cups};
        for (int item = 0; item < 4; item++) {
            // Item indices follow the stock array, 0 lemons, 1 ice, 2 sugar, 3 cups, and each
            // wanted count goes in negated.
            model.setResource(item, -stock[item]);
        }
        model.price = price;
        model.weatherIndex = 5;
        return model;
    }

    private static GameModel playDay(GameModel model) {
        model.reset();
        // One advance of 60000 ms must carry the day to its end, taken here as state 1, and every
        // test's checks rely on that.
        model.advance(60000);
        assertEquals(1, model.state);
        return model;
    }

    @Test
    public void aHigherPriceSellsFewerCupsOnTheSameDay() {
        int fair = 0;
        int dear = 0;
        // Three days of each price are summed, so the comparison rests on totals and not on a
        // single day.
        for (int day = 0; day < 3; day++) {
            GameModel model = game(500, 2000, 500, 500, 0);
            // Both prices scale with the day's temperature, so the factors 5 and 9 keep their
            // ratio on any day; the fair price must sell more than twice as many cups.
            model.price = model.getTemperature() * 5;
            fair += playDay(model).soldTotal;
            model = game(500, 2000, 500, 500, 0);
            model.price = model.getTemperature() * 9;
            dear += playDay(model).soldTotal;
        }
        assertTrue(fair + " cups at the fair price, " + dear + " dearer", fair > 2 * dear);
    }

    @Test
    public void stockRunningOutLosesTheQueueButTheIceMachineWaits() {
        // With only 3 cups the stand sells exactly 3, the service ends in phase 3, and every lost
        // customer is counted under index 0.
        GameModel model = playDay(game(500, 2000, 500, 3, 10));
        assertEquals(3, model.soldTotal);
        assertEquals(3, model.service.phase);
        assertTrue(model.lostCustomers > 0);
        assertEquals(model.lostCustomers, model.lostCounts[0]);

        model = playDay(game(500, 0, 500, 500, 10));
        assertEquals(0, model.soldTotal);

        // The same stock with no ice sells nothing above, but with upgrades[1] set it sells more
        // than 5 cups and loses nobody.
        model = game(500, 0, 500, 500, 10);
        model.upgrades[1] = true;
        playDay(model);
        assertTrue(model.soldTotal > 5);
        assertEquals(0, model.lostCustomers);
    }

    @Test
    public void thoughtsMakeTheRemarkAndMoveSatisfactionAndAwareness() {
        GameModel model = game(500, 2000, 500, 500, 0);
        model.price = model.getTemperature() * 5;
        playDay(model);
        // At 5 times the temperature the remark is type 3, satisfaction shows 100% and
        // satisfaction[0] is 75; at 7 times it is type 1, 0% and 25.
        assertEquals(3, model.complaintType());
        assertEquals(100, model.satisfactionPercent());
        assertEquals(75, model.satisfaction[0]);
        assertTrue(model.awareness[0] > 0);

        model = game(500, 2000, 500, 500, 0);
        model.price = model.getTemperature() * 7;
        playDay(model);
        assertEquals(1, model.complaintType());
        assertEquals(0, model.satisfactionPercent());
        assertEquals(25, model.satisfaction[0]);

        model = game(500, 2000, 500, 500, 10);
        // Raising costs[0] to 1 at price 10 turns the remark to type 2.
        model.costs[0] = 1;
        playDay(model);
        assertEquals(2, model.complaintType());
    }
}
