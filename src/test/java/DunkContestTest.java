import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

/**
 * Slam Dunk Contest (title item 3, contest 1): the first-time prompt skipped, stage 1 lost over five rounds of
 * missed dunks (the retry screen), then retried and won (the next stage unlocks).
 */
public class DunkContestTest {

    @Test
    public void lostContestOffersARetryAndAWonOneUnlocksTheNextStage() throws Exception {
        Midlet.start();
        Midlet.toTitle();
        for (int i = 0; i < 3; i++) {
            Midlet.press(Midlet.DOWN);
        }
        Midlet.press(Midlet.FIRE); // title item 3: skills contests
        Midlet.waitState(10, 5000);
        Midlet.press(Midlet.DOWN);
        Midlet.press(Midlet.FIRE); // Slam Dunk Contest
        Midlet.waitState(19, 5000);
        // The contest passes through state 19 and then returns to state 10, now on player select.
        Midlet.waitState(10, 10000);
        assertEquals(13, Midlet.intOf("screenId")); // player select
        Midlet.press(Midlet.FIRE);
        assertEquals(40, Midlet.intOf("screenId")); // stage list: only stage 1 open
        assertEquals(1, Midlet.intOf("menuCount"));
        Midlet.press(Midlet.FIRE);
        Midlet.waitState(21, 5000); // first dunk contest: "play the tutorial first?"
        Midlet.press(Midlet.SOFT_RIGHT); // no
        // Save byte 10 records that the tutorial prompt has been answered.
        assertEquals(1, save()[10]);
        Midlet.load(5);
        // The whole lost contest has 150 s before it counts as stuck.
        long end = System.currentTimeMillis() + 150000;
        while (Midlet.actor(0, "stateId") != 112) { // every dunk taken off at the mark without the meter: no marks
            assertTrue("contest stuck", System.currentTimeMillis() < end);
            int user = Midlet.actor(0, "stateId");
            int rival = Midlet.actor(5, "stateId");
            // Actor 5 is the rival; fire moves through his intro and banner and the user's hint
            // states.
            if (rival == 0 || rival == 108 || user == 115 || user == 116) {
                Midlet.press(Midlet.FIRE); // intro, banner, easy dunk, hint
            } else if (user == 109) {
                DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
                display.keyPressed(Midlet.RIGHT);
                // Runs right until x is within 16 * 256 = 4096 of 96000, then takes off with '0'
                // while right is still held.
                while (Midlet.actor(0, "x") < 96000 - 16 * 256 && System.currentTimeMillis() < end) {
                    Thread.sleep(5);
                }
                Midlet.press('0');
                display.keyReleased(Midlet.RIGHT);
            }
            Thread.sleep(50);
        }
        int[] s = (int[]) Midlet.get("Actor", "scores");
        assertTrue(((Number) Midlet.get("Actor", "drillIndex")).intValue() >= 5); // five rounds at least
        assertEquals(0, s[0]);
        // Slots 7 to 11 hold the rival's five round scores, and slot 1 holds his total.
        assertEquals(s[7] + s[8] + s[9] + s[10] + s[11], s[1]); // the rival's total is the sum of his rounds
        assertTrue(s[1] > 0);
        readResult();
        Midlet.waitState(45, 10000); // lost: "try again?"
        // Save byte 14 marks stage 1 won; a lost contest leaves it 0.
        assertEquals(0, save()[14]);
        Midlet.press(Midlet.SOFT_LEFT); // retry
        Midlet.waitState(5, 5000);
        // Fire skips the intro until the rival becomes active, with at most 20 presses.
        for (int i = 0; i < 20 && Midlet.actor(5, "stateId") == 0; i++) {
            Midlet.press(Midlet.FIRE);
        }
        // A retry clears the first 12 score slots.
        assertArrayEquals(new int[12], java.util.Arrays.copyOf((int[]) Midlet.get("Actor", "scores"), 12));
        for (int key : new int[] {'*', '#', '5', '6', '#'}) {
            Midlet.press(key); // match cheat: win the contest
        }
        readResult();
        Midlet.waitState(10, 15000); // won: back on the stage list, stage 2 open
        assertEquals(40, Midlet.intOf("screenId"));
        assertEquals(1, save()[14]);
        assertEquals(2, Midlet.intOf("menuCount"));
    }

    /** Reads the result message (up a second after the contest ends) to its end. */
    private static void readResult() throws Exception {
        long end = System.currentTimeMillis() + 10000;
        // Waits until the result state has been shown for 60 ticks, with a cap of 10 s.
        while (Midlet.actor(0, "stateId") != 112 || Midlet.actor(0, "timer") < 60) {
            assertTrue("no result", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
        // Presses fire every 300 ms until the result state ends, with at most 20 presses.
        for (int i = 0; i < 20 && Midlet.actor(0, "stateId") == 112; i++) {
            Thread.sleep(300);
            Midlet.press(Midlet.FIRE);
        }
    }

    private static byte[] save() throws Exception {
        return (byte[]) Midlet.get("GameScreen", "saveData");
    }
}
