import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * The pause menu of a match (left soft key): resume, strategy, a substitution made at the next dead ball, help,
 * options, the pause that opens by itself after another screen took the display (a call), quit to the title, and exit.
 */
public class PauseMenuTest {

    @Test
    public void pauseMenuOfAMatch() throws Exception {
        Midlet.start();
        Midlet.toTitle();
        Midlet.press(Midlet.FIRE); // quick match
        Midlet.waitState(21, 5000);
        Midlet.press(Midlet.SOFT_RIGHT);
        toMatch();
        Midlet.press(Midlet.SOFT_LEFT); // pause
        assertPaused();

        Midlet.press(Midlet.DOWN);
        Midlet.press(Midlet.FIRE); // strategy: man-to-man and zone switch together, auto shift on
        Midlet.waitState(34, 5000);
        int tactics = Midlet.intOf("userTactics");
        Midlet.press(Midlet.FIRE);
        Midlet.press(Midlet.DOWN);
        Midlet.press(Midlet.DOWN);
        Midlet.press(Midlet.FIRE);
        // Bits 0 and 1 flip together and bit 2 flips on its own. For example, from 1 the result is
        // 1 ^ 3 ^ 4 = 6.
        assertEquals(tactics ^ 3 ^ 4, Midlet.intOf("userTactics"));
        Midlet.press(Midlet.SOFT_RIGHT);
        assertPaused();

        Midlet.press(Midlet.DOWN);
        Midlet.press(Midlet.DOWN);
        Midlet.press(Midlet.FIRE); // substitutions: the first starter off, the first reserve on
        Midlet.waitState(35, 5000);
        // Cloned, because the substitution later changes playerOrder in place.
        byte[] order = ((byte[]) Midlet.get("GameScreen", "playerOrder")).clone();
        Midlet.press(Midlet.FIRE);
        // Five moves down reach bench slot 5, the first reserve.
        for (int i = 0; i < 5; i++) {
            Midlet.press(Midlet.DOWN);
        }
        Midlet.press(Midlet.FIRE);
        byte[] queued = java.util.Arrays.copyOf((byte[]) Midlet.get("GameScreen", "recordQueue"), 3);
        assertArrayEquals(new byte[] {2, 0, 5}, queued); // substitution queued: field slot 0, bench slot 5
        assertArrayEquals(order, (byte[]) Midlet.get("GameScreen", "playerOrder")); // not yet
        Midlet.press(Midlet.SOFT_RIGHT);
        assertPaused();

        Midlet.press(Midlet.DOWN);
        Midlet.press(Midlet.DOWN);
        Midlet.press(Midlet.DOWN);
        Midlet.press(Midlet.FIRE); // help (item 3): six pages
        assertEquals(29, Midlet.intOf("screenId"));
        Midlet.press(Midlet.RIGHT);
        assertEquals(1, Midlet.intOf("menuIndex"));
        Midlet.press(Midlet.SOFT_RIGHT);
        assertPaused();

        for (int i = 0; i < 4; i++) {
            Midlet.press(Midlet.DOWN);
        }
        Midlet.press(Midlet.FIRE); // options: replays off, saved
        Midlet.waitState(36, 5000);
        Midlet.press(Midlet.FIRE);
        Midlet.press(Midlet.SOFT_RIGHT);
        assertPaused();
        assertEquals(0, save()[2]);

        Midlet.press(Midlet.SOFT_RIGHT); // resume; at the next dead ball the substitution is made, with the ticker
        Midlet.waitState(5, 5000);
        // One 90 s budget covers the substitution, the ticker and the return to play.
        long end = System.currentTimeMillis() + 90000;
        // The queue head becomes 4 once the substitution is made, and 0 when its ticker is over.
        while (((byte[]) Midlet.get("GameScreen", "recordQueue"))[0] != 4) {
            assertTrue("no substitution", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        byte[] swapped = order.clone();
        swapped[0] = order[5];
        swapped[5] = order[0];
        assertArrayEquals(swapped, (byte[]) Midlet.get("GameScreen", "playerOrder"));
        while (((byte[]) Midlet.get("GameScreen", "recordQueue"))[0] != 0) {
            assertTrue("ticker does not end", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }

        // There is no sleep here: each press already takes 300 ms.
        while (!(Boolean) Midlet.get("GameScreen", "gameClockRunning")) {
            assertTrue("no play", System.currentTimeMillis() < end);
            Midlet.press(Midlet.FIRE); // inbound
        }
        // another screen takes the display for a while (a call): the match stands still, and back in the game it
        // is paused
        Display display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
        // The game's Displayable is kept so that it can be made current again.
        Displayable game = display.getCurrent();
        display.setCurrent(new Canvas() {
            protected void paint(Graphics g) {
            }
        });
        // The first 500 ms let the hide take effect before the clock is read. It must not move in
        // the 3 s after.
        Thread.sleep(500);
        long clock = (Long) Midlet.get("GameScreen", "gameClockMillis");
        Thread.sleep(3000);
        display.setCurrent(game);
        Thread.sleep(500);
        assertPaused();
        assertEquals(clock, Midlet.get("GameScreen", "gameClockMillis"));

        for (int i = 0; i < 5; i++) {
            Midlet.press(Midlet.DOWN);
        }
        Midlet.press(Midlet.FIRE); // quit: confirm, the match is unloaded, the title and its menus are back
        assertEquals(20, Midlet.intOf("screenId"));
        Midlet.press(Midlet.SOFT_LEFT);
        Midlet.waitState(3, 10000);
        // Quitting releases the match's arrays.
        assertNull(Midlet.get("GameScreen", "playerSprites"));
        assertNull(Midlet.get("GameScreen", "teamStats"));
        Midlet.press(Midlet.DOWN);
        Midlet.press(Midlet.FIRE);
        Midlet.waitState(17, 5000);
        assertNotNull(((Object[]) Midlet.get("GameScreen", "sprites"))[12]);
        Midlet.press(Midlet.SOFT_RIGHT);
        Midlet.waitState(3, 5000);

        // The tutorial prompt was answered once, so FIRE leads straight to loading.
        Midlet.press(Midlet.FIRE); // a quick match again, no prompt now
        toMatch();
        Midlet.press(Midlet.SOFT_LEFT);
        assertPaused();
        Midlet.press(Midlet.UP);
        Midlet.press(Midlet.FIRE); // exit (the last item): confirm, the game ends
        assertEquals(4, Midlet.intOf("screenId"));
        Midlet.press(Midlet.SOFT_LEFT);
        assertFalse((Boolean) Midlet.get("GameScreen", "running"));
    }

    private static void assertPaused() throws Exception {
        // The pause menu is state 33 with screenId 25.
        Midlet.waitState(33, 5000);
        assertEquals(25, Midlet.intOf("screenId"));
    }

    private static void toMatch() throws Exception {
        Midlet.load(35);
        Midlet.press(Midlet.SOFT_LEFT);
        Midlet.waitState(5, 5000);
    }

    private static byte[] save() throws Exception {
        return (byte[]) Midlet.get("GameScreen", "saveData");
    }
}
