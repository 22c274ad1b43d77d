/*
 * Opens help from the title (item 5, then help item 0), steps through six pages with the left soft
 * key, checks that left and right wrap at both ends, and backs out with the right soft key twice.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HelpTest {

    @Test
    public void helpMenuOpensTheSixHelpPagesAndLeadsBack() throws Exception {
        Midlet.start();
        Midlet.toTitle();
        for (int i = 0; i < 5; i++) {
            Midlet.press(Midlet.DOWN);
        }
        Midlet.press(Midlet.FIRE); // title item 5: help
        Midlet.waitState(44, 5000);
        Midlet.press(Midlet.FIRE); // help item 0: the help pages
        Midlet.waitState(26, 5000);
        assertEquals(0, Midlet.intOf("menuIndex"));
        for (int page = 1; page < 6; page++) {
            Midlet.press(Midlet.SOFT_LEFT); // next
            assertEquals(page, Midlet.intOf("menuIndex"));
        }
        // From page 5, RIGHT wraps to 0 and LEFT then wraps back to 5.
        Midlet.press(Midlet.RIGHT); // after the sixth page comes the first
        assertEquals(0, Midlet.intOf("menuIndex"));
        Midlet.press(Midlet.LEFT);
        assertEquals(5, Midlet.intOf("menuIndex"));
        Midlet.press(Midlet.SOFT_RIGHT);
        Midlet.waitState(44, 5000);
        Midlet.press(Midlet.SOFT_RIGHT);
        Midlet.waitState(3, 5000);
    }
}
