package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

public class StartTest {
    @After
    public void quit() {
        Phone.quit();
    }

    @Test
    public void splashThenIntroThenMainMenu() throws Exception {
        long started = System.currentTimeMillis();
        Phone.start(true);
        assertTrue(System.currentTimeMillis() - started >= 3900);
        GameCanvas menu = Phone.scene();
        assertEquals("Wählen", menu.softKeyLabels[0]);
        assertEquals("Ende", menu.softKeyLabels[1]);
    }
}
