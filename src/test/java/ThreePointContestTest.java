import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

/**
 * 3-Point Contest (title item 3, contest 0): stage 1 won by shooting (the next stage unlocks), stage 2 lost (the retry
 * screen: retry starts it again, quit goes to the title).
 */
public class ThreePointContestTest {

    @Test
    public void wonStageUnlocksTheNextAndALostStageOffersARetry() throws Exception {
        Midlet.start();
        Midlet.toTitle();
        for (int i = 0; i < 3; i++) {
            Midlet.press(Midlet.DOWN);
        }
        Midlet.press(Midlet.FIRE); // title item 3: skills contests
        Midlet.waitState(10, 5000);
        Midlet.press(Midlet.FIRE); // 3-Point Contest
        Midlet.waitState(19, 5000);
        Midlet.waitState(10, 10000);
        assertEquals(13, Midlet.intOf("screenId")); // player select
        Midlet.press(Midlet.FIRE);
        assertEquals(39, Midlet.intOf("screenId")); // stage list: only stage 1 open
        assertEquals(1, Midlet.intOf("menuCount"));
        Midlet.press(Midlet.FIRE);
        Midlet.load(5);
        // This is the number of points stage 1 needs to be won.
        int target = ((int[]) Midlet.get("Actor", "challengeTargets"))[0];
        long end = System.currentTimeMillis() + 100000;
        while (score() < target) { // read the messages, then shoot: hold 0, release in the meter's window
            // drillIndex counts shots, and at 25 the rack is spent without reaching the target.
            assertTrue("out of balls", ((Number) Midlet.get("Actor", "drillIndex")).intValue() < 25);
            assertTrue("contest stuck", System.currentTimeMillis() < end);
            int step = Midlet.actor(0, "stateId");
            // States 0 and 99 show a message to read on. In 102 a shot is held until cueFrame
            // reaches 8.
            if (step == 0 || step == 99) {
                Midlet.press(Midlet.FIRE);
            } else if (step == 102) {
                hold('0', 8);
            }
            Thread.sleep(50);
        }
        endClock();
        Midlet.waitState(10, 15000); // won: back on the stage list, stage 2 open
        assertEquals(39, Midlet.intOf("screenId"));
        // 15 stays 1 through the lost stage, the retry and the quit, so only the won stage changed
        // it.
        assertEquals(1, save()[15]);
        assertEquals(2, Midlet.intOf("menuCount"));
        Midlet.press(Midlet.DOWN);
        Midlet.press(Midlet.FIRE); // stage 2, no points scored
        Midlet.load(5);
        endClock();
        Midlet.waitState(45, 15000); // lost: "try again?"
        assertEquals(1, save()[15]);
        Midlet.press(Midlet.SOFT_LEFT); // retry: the same stage from the start
        Midlet.waitState(5, 5000);
        // challengeIndex is zero-based, so 1 is stage 2.
        assertEquals(1, Midlet.intOf("challengeIndex"));
        assertEquals(0, score());
        assertEquals(0, Midlet.actor(0, "stateId"));
        endClock();
        Midlet.waitState(45, 15000);
        Midlet.press(Midlet.SOFT_RIGHT); // quit
        Midlet.waitState(3, 10000);
        assertEquals(1, save()[15]);
    }

    /** Reads the opening message if it is up, ends the clock (match cheat 6 # 5 * 6) and reads the result. */
    private static void endClock() throws Exception {
        // Dismiss the opening message first, with at most 20 presses.
        for (int i = 0; i < 20 && Midlet.actor(0, "stateId") == 0; i++) {
            Midlet.press(Midlet.FIRE);
        }
        for (int key : new int[] {'6', '#', '5', '*', '6'}) {
            Midlet.press(key);
        }
        long end = System.currentTimeMillis() + 15000;
        // 104 is the result message, waited for up to 15 s.
        while (Midlet.actor(0, "stateId") != 104) {
            assertTrue("clock does not run out", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
        // FIRE every 300 ms, at most 20 times, so longer text pages through.
        for (int i = 0; i < 20 && Midlet.actor(0, "stateId") == 104; i++) { // until the whole message is read
            Thread.sleep(300);
            Midlet.press(Midlet.FIRE);
        }
    }

    private static void hold(int key, int meter) throws Exception {
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        display.keyPressed(key);
        long end = System.currentTimeMillis() + 3000;
        // Released once the meter reaches the given frame, or after 3 s, whichever comes first.
        while (Midlet.intOf("cueFrame") < meter && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        display.keyReleased(key);
        Thread.sleep(100);
    }

    private static int score() throws Exception {
        return ((short[]) Midlet.get("GameScreen", "teamStats"))[0];
    }

    private static byte[] save() throws Exception {
        return (byte[]) Midlet.get("GameScreen", "saveData");
    }
}
