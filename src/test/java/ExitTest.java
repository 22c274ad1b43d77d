/*
 * Drives the title menu's exit item: the confirm screen (screenId 4) is first declined with the
 * right soft key, which leaves the title menu (screenId 33), then opened again and accepted with
 * the left soft key, which clears the game's running flag.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

    @Test
    public void exitAsksFirstThenEndsTheMidlet() throws Exception {
        Midlet.start();
        Midlet.toTitle();
        Midlet.press(Midlet.UP);
        Midlet.press(Midlet.FIRE); // title item 7: exit
        assertEquals(4, Midlet.intOf("screenId")); // the confirm over the title
        Midlet.press(Midlet.SOFT_RIGHT); // no
        assertEquals(33, Midlet.intOf("screenId"));
        Midlet.press(Midlet.UP);
        Midlet.press(Midlet.FIRE);
        assertEquals(4, Midlet.intOf("screenId"));
        Midlet.press(Midlet.SOFT_LEFT); // yes
        assertFalse((Boolean) Midlet.get("GameScreen", "running"));
        long end = System.currentTimeMillis() + 5000;
        // Polls every 20 ms for up to five seconds, because the launcher may come back some time
        // after the running flag drops.
        while (!MIDletBridge.getMIDletContext().isLauncher() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(MIDletBridge.getMIDletContext().isLauncher()); // the MIDlet ended, the phone's launcher is back
    }
}
