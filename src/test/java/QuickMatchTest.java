import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

/**
 * Quick match (title item 0): the tutorial prompt, the loading tip, the line-up, a match played on the keys until
 * points land, its breaks, the box score, the MVP card and the bonus team the first match unlocks, kept after a
 * restart.
 */
public class QuickMatchTest {

    @Test
    public void quickMatchFromTheTitleToTheMvpCardUnlocksABonusTeam() throws Exception {
        Midlet.start();
        Midlet.toTitle();
        Midlet.press(Midlet.FIRE); // item 0: quick match
        Midlet.waitState(21, 5000); // first match of the mode: play the tutorial first?
        assertEquals(2, Midlet.intOf("gameMode"));
        int home = Midlet.intOf("userTeamIndex");
        int away = Midlet.intOf("opponentTeamIndex");
        // Both teams come from the 30 standard ones; bonus team 30 is not yet unlocked.
        assertTrue(home >= 0 && home < 30 && away >= 0 && away < 30);
        Midlet.press(Midlet.SOFT_RIGHT); // no
        // Answering "no" sets save[7], so the prompt is skipped after the restart below.
        assertEquals(1, save()[7]);
        toLineUp();
        assertEquals(home, Midlet.intOf("userTeamIndex"));
        Midlet.press(Midlet.SOFT_LEFT); // play
        Midlet.waitState(5, 5000);
        // 135000 = 1.5 × 90000 ms.
        assertEquals(135000L, Midlet.get("GameScreen", "gameClockMillis")); // the saved length: 90 s a quarter

        // One 4-minute budget covers the whole match.
        long end = System.currentTimeMillis() + 240000;
        int breaks = 0;
        boolean replayed = false;
        boolean called = false;
        while (Midlet.intOf("state") != 9) {
            assertTrue("match does not end", System.currentTimeMillis() < end);
            int state = Midlet.intOf("state");
            short[] score = scores();
            if (state == 5 && !replayed && (Boolean) Midlet.get("GameScreen", "replayMode")) { // after a basket
                // The trail is a ring of 130 entries; adding 130 keeps the difference positive
                // across the wrap. For example, tail 5 and position 120 give (5 - 1 - 120 + 130) %
                // 130 = 14 entries, about 1.7 s.
                int left = (Midlet.intOf("trailTail") - 1 - Midlet.intOf("replayPos") + 130) % 130; // 120 ms each
                Midlet.press(Midlet.SOFT_RIGHT); // skip the replay
                long skip = System.currentTimeMillis() + 500;
                while ((Boolean) Midlet.get("GameScreen", "replayMode") && System.currentTimeMillis() < skip) {
                    Thread.sleep(10);
                }
                // Only a replay with more than 8 entries left, about 1 s, must have ended within
                // the 500 ms wait; a shorter one may simply have run out.
                assertFalse(left > 8 && (Boolean) Midlet.get("GameScreen", "replayMode")); // skipped, not run out
                replayed = true;
            } else if (state == 39) { // end of a period: the commentary follows the score
                breaks++;
                // Breaks are counted from 1, so break n ends quarter n - 1. Every overtime break
                // reports 4.
                assertEquals(Math.min(breaks - 1, 4), Midlet.intOf("quarter")); // 4: overtime
                int lead = score[0] - score[19];
                int message = Midlet.intOf("messageIndex");
                // Lead above 0 gives 247 to 251, below 0 gives 253 to 257, and a tie gives 252.
                assertTrue("commentary " + message + " for " + lead, lead > 0 ? message >= 247 && message <= 251
                        : lead < 0 ? message >= 253 && message <= 257 : message == 252);
                while (Midlet.intOf("state") == 39) {
                    assertTrue(System.currentTimeMillis() < end);
                    Midlet.press(Midlet.FIRE);
                }
            } else if (state == 5 && (score[0] + score[19] == 0 || tied(score))) {
                // play (until points land, and on while the last period is tied): call a play, move, shoot with the
                // meter, pass
                int play = Midlet.intOf("formationIndex") * 16 + Midlet.intOf("userDefenseFormation");
                Midlet.press('#'); // call a play
                called |= play != Midlet.intOf("formationIndex") * 16 + Midlet.intOf("userDefenseFormation");
                hold(breaks % 2 == 0 ? Midlet.RIGHT : Midlet.LEFT, 300);
                hold('0', 450);
                Midlet.press(Midlet.FIRE);
            } else if (state == 5 && (Boolean) Midlet.get("GameScreen", "gameClockRunning")
                    && (Long) Midlet.get("GameScreen", "gameClockMillis") > 1000L) {
                for (int key : new int[] {'6', '#', '5', '*', '6'}) {
                    Midlet.press(key); // points landed: end this period with the in-match cheat
                }
            } else {
                Thread.sleep(100);
            }
        }
        // At least three breaks must have passed, one replay been skipped and one play called.
        assertTrue(breaks >= 3 && replayed && called);
        short[] score = scores();
        short[] table = (short[]) Midlet.get("GameScreen", "playerStats");
        // There was no draw and at least one point was scored.
        assertTrue(score[0] != score[19] && score[0] + score[19] > 0);
        for (int team = 0; team < 2; team++) { // the box score's points are its players' points
            int sum = 0;
            for (int p = team * 10; p < team * 10 + 10; p++) {
                // playerStats holds 19 shorts per player with points at offset 0; players 0 to 9
                // are team 0 and 10 to 19 team 1.
                sum += table[p * 19];
            }
            assertEquals(score[team * 19], sum);
        }
        int mvp = Midlet.intOf("mostValuablePlayer");
        // The MVP index divided by 10 gives the team.
        assertEquals(score[0] > score[19] ? 0 : 1, mvp / 10); // the MVP plays for the winner

        Midlet.waitState(9, 5000);
        Midlet.press(Midlet.FIRE); // box score -> MVP card
        Midlet.waitState(22, 5000);
        assertEquals(5, Midlet.intOf("screenId"));
        Midlet.press(Midlet.FIRE); // the first match played unlocks bonus team 30
        assertEquals(1, save()[18]);
        assertEquals(1, save()[21]);
        assertEquals(47, Midlet.intOf("screenId"));
        Midlet.press(Midlet.FIRE);
        Midlet.waitState(3, 5000);

        Midlet.restart(); // kept, and no tutorial prompt this time
        Midlet.toTitle();
        assertEquals(1, save()[18]);
        assertEquals(1, save()[21]);
        Midlet.press(Midlet.FIRE);
        // The loading screen (4) follows directly, without state 21.
        Midlet.waitState(4, 5000);
    }

    /** The loading screen shows a tip until the match is loaded; then a key opens the line-up. */
    private static void toLineUp() throws Exception {
        Midlet.waitState(4, 5000);
        int tip = Midlet.intOf("messageIndex");
        // The tip is one of strings 297 to 303, and it must not be empty.
        assertTrue(tip >= 297 && tip <= 303 && ((String[]) Midlet.get("GameScreen", "stringTable"))[tip].length() > 0);
        Midlet.load(35);
    }

    private static boolean tied(short[] score) throws Exception {
        // Quarter 3 or above: the last period or overtime, where a tie means play goes on.
        return Midlet.intOf("quarter") >= 3 && score[0] == score[19];
    }

    /**
     * Unlike Midlet.press, the key is held for the given time, 450 ms for the shot.
     */
    private static void hold(int key, long ms) throws Exception {
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        display.keyPressed(key);
        Thread.sleep(ms);
        display.keyReleased(key);
        Thread.sleep(100);
    }

    private static short[] scores() throws Exception {
        return (short[]) Midlet.get("GameScreen", "teamStats");
    }

    private static byte[] save() throws Exception {
        return (byte[]) Midlet.get("GameScreen", "saveData");
    }
}
