/*
 * Drives the real game in the headless emulator through Phone, pressing keys on the menu scene and
 * reading its private fields by reflection. Each test begins with Phone.start, and the quit after
 * it ends the MIDlet, so the next start begins anew. Starting with wipe true empties the record
 * store, while false keeps it, which lets saved options carry over a restart. A menu state is the
 * scene's state byte, with 0 the main menu.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Test;

/** The start and the jobs of the main menu: its items, the options, the help and the info. */
public class MainMenuTest {
    /**
     * Runs after every test, failed ones too, so no MIDlet is left running into the next test.
     */
    @After
    public void quit() {
        Phone.quit();
    }

    @Test
    public void splashAndIntroLeadToTheMainMenu() throws Exception {
        long started = System.currentTimeMillis();
        Phone.start(true);
        // The splash and the intro together must hold the start for at least 3900 ms.
        assertTrue(System.currentTimeMillis() - started >= 3900);
        assertEquals("Wählen", Phone.scene().softKeyLabels[0]);
        assertEquals("Ende", Phone.scene().softKeyLabels[1]);
    }

    @Test
    public void upDownAndKeysOpenTheItemsAndEndQuits() throws Exception {
        Phone.start(true);
        // Items 0 to 3 of the main menu open states 4, 2, 1 and 16 in that order.
        int[] states = new int[]{4, 2, 1, 16};
        for (int item = 0; item < 4; item++) {
            Phone.key(Phone.LEFT_SOFT);
            assertEquals(states[item], Phone.state());
            // Item 1, the options, is left with the left soft key; the other items are left with
            // the right soft key.
            Phone.key(item == 1 ? Phone.LEFT_SOFT : Phone.RIGHT_SOFT);
            assertEquals(0, Phone.state());
            // The counts assume the selection is back on the first item after each return: item+1
            // downs reach the next item, so 3 downs after item 2 land on 3, and the 4 downs after
            // item 3 wrap to the first, so the one up that follows lands on 3.
            for (int down = 0; down <= item; down++) {
                Phone.action(Phone.DOWN);
            }
        }
        Phone.action(Phone.UP);
        assertEquals(3, ((Integer) Phone.field(Phone.scene(), "selection")).intValue());
        for (int item = 0; item < 4; item++) {
            // Number keys 1 to 4 open the same four items directly, without moving the selection.
            Phone.key(Canvas.KEY_NUM1 + item);
            assertEquals(states[item], Phone.state());
            Phone.key(item == 1 ? Phone.LEFT_SOFT : Phone.RIGHT_SOFT);
        }
        GameEngine app = Phone.app;
        // The right soft key on the main menu destroys the MIDlet.
        Phone.key(Phone.RIGHT_SOFT);
        assertTrue(app.destroyed);
    }

    @Test
    public void introPlaysItsTuneAndTheSoundOptionSurvivesARestart() throws Exception {
        Phone.start(true);
        // State 0 means the intro tune is playing.
        assertEquals(0, LemonadeMenuScreen.introSound.getState());
        Phone.key(Canvas.KEY_NUM2);
        // In the options, left turns the sound off and right turns it back on; the left soft key
        // saves the choice and returns to the main menu.
        Phone.action(Phone.LEFT);
        Phone.key(Phone.LEFT_SOFT);
        assertEquals(0, Phone.state());
        Phone.quit();

        // The record store is kept, so the saved sound flag is 0 and, with sound off, the intro
        // leaves no tune.
        Phone.start(false);
        assertEquals(0, Phone.model().soundFlags[0]);
        assertEquals(null, LemonadeMenuScreen.introSound);
        Phone.key(Canvas.KEY_NUM2);
        Phone.action(Phone.RIGHT);
        Phone.key(Phone.LEFT_SOFT);
        Phone.quit();

        Phone.start(false);
        assertEquals(1, Phone.model().soundFlags[0]);
    }

    @Test
    public void helpHasTenTopicsWithPagesAndReturns() throws Exception {
        Phone.start(true);
        Phone.key(Canvas.KEY_NUM3);
        String[] titles = (String[]) Phone.field(Phone.scene(), "titles");
        // Ten rights from the first topic end on index 9, so the topic choice stops at the last
        // one rather than wrapping.
        for (int topic = 1; topic <= 10; topic++) {
            Phone.action(Phone.RIGHT);
        }
        assertEquals(9, ((Integer) Phone.field(Phone.scene(), "choiceIndex")).intValue());
        assertEquals(titles[9], Phone.field(Phone.scene(), "title"));
        Phone.action(Phone.LEFT);
        assertEquals(titles[8], Phone.field(Phone.scene(), "title"));
        assertPages();
        Phone.key(Phone.RIGHT_SOFT);
        assertEquals(0, Phone.state());
    }

    @Test
    public void infoPagesTheCreditsAndReturns() throws Exception {
        Phone.start(true);
        Phone.key(Canvas.KEY_NUM4);
        assertEquals("Info", Phone.field(Phone.scene(), "title"));
        assertPages();
        Phone.key(Phone.RIGHT_SOFT);
        assertEquals(0, Phone.state());
    }

    /** Down goes to the last page and no further, up back to the first. */
    private static void assertPages() throws Exception {
        // More than one page is needed, or the stop at the last page would go untested.
        int pages = ((Vector) Phone.field(Phone.scene(), "pages")).size();
        assertTrue(pages > 1);
        for (int page = 0; page < pages; page++) {
            Phone.action(Phone.DOWN);
        }
        assertEquals(pages - 1, ((Integer) Phone.field(Phone.scene(), "pageIndex")).intValue());
        for (int page = 0; page < pages; page++) {
            Phone.action(Phone.UP);
        }
        assertEquals(0, ((Integer) Phone.field(Phone.scene(), "pageIndex")).intValue());
    }
}
