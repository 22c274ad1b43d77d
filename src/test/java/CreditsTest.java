/*
 * Opens credits from the title with two UP presses and fire, expects state 25, checks creditsY
 * falls over half a second, then expects the right soft key to reach state 3.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CreditsTest {

    @Test
    public void creditsScrollFromTheTitleAndLeadBack() throws Exception {
        Midlet.start();
        Midlet.toTitle();
        Midlet.press(Midlet.UP);
        Midlet.press(Midlet.UP);
        Midlet.press(Midlet.FIRE); // title item 6: credits
        Midlet.waitState(25, 5000);
        int y = Midlet.intOf("creditsY");
        Thread.sleep(500);
        assertTrue(Midlet.intOf("creditsY") < y); // the credits scroll up
        Midlet.press(Midlet.SOFT_RIGHT);
        Midlet.waitState(3, 5000);
    }
}
