import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

/** Season mode (title item 2): a 29-game season simulated from the hub, through the All-Star break and the playoffs. */
public class SeasonTest {

    /**
     * 29 / 2 = 14, so rounds 14, 15 and 16 play no league game; the invitations come out as
     * dialogs 15 - 14 + 9 = 10 and 16 - 14 + 9 = 11.
     */
    private static final int HALF = 29 / 2; // round of the All-Star game; +1, +2: 3-point and dunk invitations

    @Test
    public void simulatedSeasonAgreesWithItsResultsAndContinuesAfterRestart() throws Exception {
        Midlet.start();
        Midlet.toTitle();
        for (int k : new int[] {'8', '*', '#', '#', '6'}) {
            Midlet.press(k); // title cheat: the own team wins its simulated games, so it reaches the playoffs
        }
        Midlet.press(Midlet.DOWN); // the '8' moved to item 1; item 2 = season
        Midlet.press(Midlet.FIRE);
        Midlet.waitState(6, 5000); // empty store: team select
        for (int i = 0; i < 3; i++) {
            Midlet.press(Midlet.RIGHT);
        }
        Midlet.press(Midlet.FIRE); // team 3 -> settings
        for (int i = 0; i < 3; i++) {
            Midlet.press(Midlet.DOWN);
        }
        Midlet.press(Midlet.LEFT); // season length 82 -> 29 games
        Midlet.press(Midlet.SOFT_LEFT);
        Midlet.waitState(37, 5000);
        assertEquals(3, save()[40]);
        assertEquals(2, save()[41]);
        boolean restarted = false;
        // Each pass is one hub step, and 90 passes bound the whole season: rounds, All-Star days,
        // phase dialogs and playoff games.
        for (int step = 0; Midlet.intOf("state") == 37; step++) {
            assertTrue("season does not end", step < 90);
            // A copy, so b keeps the state from before this step while save() is read again after
            // it.
            byte[] b = save().clone();
            // 1558 holds the number of open playoff series (8, 4, 2, 1; 0 in the regular season),
            // and 1559 counts playoff game days. The restart happens only once.
            if (b[1558] == 8 && b[1559] == 2 && !restarted) { // two games into the playoffs: quit, close, start again
                tap(Midlet.SOFT_RIGHT);
                assertTrue((Boolean) Midlet.get("GameScreen", "quitConfirmOpen"));
                tap(Midlet.SOFT_LEFT);
                assertEquals(3, Midlet.intOf("state"));
                Midlet.restart();
                Midlet.toTitle();
                Midlet.press(Midlet.DOWN);
                Midlet.press(Midlet.DOWN);
                Midlet.press(Midlet.FIRE);
                Midlet.waitState(6, 5000);
                assertEquals(0, Midlet.intOf("seasonSetupStep")); // continue / new season
                Midlet.press(Midlet.FIRE);
                Midlet.waitState(37, 5000);
                // The store reloaded after the restart must match the copy taken before quitting,
                // byte for byte.
                assertArrayEquals(b, save());
                restarted = true;
            }
            tap(Midlet.FIRE); // item 0: next game, or the dialog that ends a phase
            int dialog = Midlet.intOf("activeSeasonPanel");
            if (b[1558] == 0 && (b[46] == HALF + 1 || b[46] == HALF + 2)) {
                assertEquals(b[46] - HALF + 9, dialog); // invitations to the 3-point (10) and dunk (11) contests
            }
            // Dialogs 6 and 7 close the regular season or a playoff round; the state after the
            // closing FIRE is checked against b.
            if (dialog == 6 || dialog == 7) {
                tap(Midlet.FIRE);
                checkPhase(b, save());
                continue;
            }
            if (Midlet.intOf("panelPage") == 0) {
                tap(Midlet.RIGHT); // Play -> Skip
            }
            tap(Midlet.FIRE);
            assertEquals(37, Midlet.intOf("state")); // simulated, still in the hub
            checkStep(b, save());
            if (dialog == 0) { // the results of what was simulated slide in
                assertEquals(b[1558] == 0 ? 1 : 8, Midlet.intOf("activeSeasonPanel"));
                tap(Midlet.SOFT_RIGHT);
                tap(Midlet.LEFT);
            }
        }
        assertTrue(restarted);
        assertEquals(3, Midlet.intOf("state")); // back on the title, the season finished
        assertEquals(30, save()[40]);
    }

    /** One simulated game day: what changed agrees with the results it recorded, and the tables are in order. */
    private static void checkStep(byte[] b, byte[] s) {
        int games = 0;
        if (b[1558] != 0) { // playoffs: every open series got one game, won by the higher score
            // Series k uses 1560+2k and 1561+2k for its teams, 1576+2k and 1577+2k for their wins,
            // and 1592+4k and 1594+4k for the day's scores. A side with 4 wins ends the series.
            for (int i = 0; i < b[1558] * 2; i += 2) {
                boolean open = b[1576 + i] < 4 && b[1577 + i] < 4;
                boolean first = score(s, 1592 + i * 2) > score(s, 1594 + i * 2);
                assertEquals(b[1576 + i] + (open && first ? 1 : 0), s[1576 + i]);
                assertEquals(b[1577 + i] + (open && !first ? 1 : 0), s[1577 + i]);
                games += open ? 1 : 0;
            }
            assertEquals(b[1559] + 1, s[1559]);
        } else if (b[46] >= HALF && b[46] <= HALF + 2) { // All-Star game and contest invitations: no league game
            assertArrayEquals(Arrays.copyOfRange(b, 48, 1038), Arrays.copyOfRange(s, 48, 1038));
            // && binds tighter than ||, so the score rule applies only on the All-Star round: both
            // sides score at least 80, and there is no tie.
            assertTrue(b[46] != HALF || score(s, 1656) >= 80 && score(s, 1658) >= 80 && score(s, 1656) != score(s, 1658));
        } else { // a round: every pairing played once, its winner credited
            int credited = 0;
            for (int j = 0; j < 30; j++) {
                // The low 6 bits name j's opponent, with 30 meaning none. Since games must equal
                // the wins credited, bit 0x40 marks only one side of each pairing.
                int n = s[978 + j] & 0x3f;
                assertEquals(b[48 + j] + (n == 30 ? 0 : 1), s[48 + j]);
                if ((s[978 + j] & 0x40) != 0) {
                    // Scores sit at 1098 + 2 * team, and the loser is j + n - win, the other of
                    // the two.
                    int win = score(s, 1098 + j * 2) > score(s, 1098 + n * 2) ? j : n;
                    assertEquals(wins(b, win, j + n - win) + 1, wins(s, win, j + n - win));
                    // Player ids are team * 10 + slot, 300 in all, so MVP 37 plays for team 3.
                    assertEquals(win, score(s, 1038 + win * 2) / 10); // the MVP plays for the winner
                    games++;
                }
                credited += wins(s, j) - wins(b, j);
            }
            assertEquals(games, credited);
        }
        if (b[1558] == 0) {
            assertEquals(b[46] + 1, s[46]);
        }
        int[] awards = new int[300]; // one MVP award a game; the top 5 players are the most awarded
        for (int p = 0; p < 300; p++) {
            awards[p] = s[1188 + p];
            // Each game adds exactly one award across all players. On the All-Star days games
            // stays 0, so no award may change.
            games -= s[1188 + p] - b[1188 + p];
        }
        assertEquals(0, games);
        Arrays.sort(awards);
        for (int i = 0; i < 5; i++) {
            // Counts are compared, not ids, so players tied on awards may appear in either order.
            assertEquals(awards[299 - i], s[1188 + score(s, 1548 + i * 2)]);
        }
        for (int i = 0; i < 30; i++) { // divisions of 5, conferences of 15 (division leaders in the top 4), by wins
            // Team t is in division t / 5 and conference t / 15. 1488 lists each division's teams
            // and 1518 each conference's, best first.
            assertEquals(i / 5, s[1488 + i] / 5);
            assertEquals(i / 15, s[1518 + i] / 15);
            assertTrue(i % 5 == 4 || wins(s, s[1488 + i]) >= wins(s, s[1488 + i + 1]));
            // Places 0-3 and 4-14 are each sorted by wins. The step from 3 to 4 is exempt, because
            // a division leader may hold a top-4 place with fewer wins.
            assertTrue(i % 15 == 3 || i % 15 == 14 || wins(s, s[1518 + i]) >= wins(s, s[1518 + i + 1]));
            int seed = 0;
            // The division leader is the first entry of its block in 1488, and its index in the
            // conference list is its seed.
            while (s[1518 + (i / 15) * 15 + seed] != s[1488 + i - i % 5]) {
                seed++;
            }
            assertTrue(seed < 4);
        }
    }

    /** The dialog at the end of the regular season or of a playoff round. */
    private static void checkPhase(byte[] b, byte[] s) throws Exception {
        if (b[1558] == 0) { // every pair met once, the own team won all 29, and it meets the 8th seed
            for (int t = 0; t < 30; t++) {
                // 48 + t counts the games team t has played.
                assertEquals(29, b[48 + t]);
                for (int u = t + 1; u < 30; u++) {
                    assertEquals(1, wins(b, t, u) + wins(b, u, t));
                }
            }
            assertEquals(29, wins(b, 3));
            assertEquals(8, s[1558]);
            for (int i = 0; i < 16; i++) {
                // Each conference fills 8 slots pairing seeds 0-7, 1-6, 2-5, 3-4. For example, i =
                // 5 gives 7 - 5 % 8 / 2 = 5, so seed 5 in slot 5 faces seed 2 in slot 4.
                assertEquals(b[1518 + (i / 8) * 15 + (i % 2 == 0 ? i % 8 / 2 : 7 - i % 8 / 2)], s[1560 + i]);
            }
        } else if (b[1663] == 0) { // round over: every series won, the winners meet
            assertEquals(1, b[1662]);
            // The series count halves each round: 8, 4, 2, 1.
            assertEquals(b[1558] / 2, s[1558]);
            for (int i = 0; i < b[1558] * 2; i += 2) {
                assertEquals(4, Math.max(b[1576 + i], b[1577 + i]));
                // A series is won at 4 wins, and its winner must land in one of the next round's
                // first b[1558] team slots.
                int winner = b[1576 + i] == 4 ? b[1560 + i] : b[1561 + i];
                int slot = 0;
                while (s[1560 + slot] != winner) {
                    slot++;
                }
                assertTrue(slot < b[1558]);
            }
        } else if (b[1663] == 32) { // champions: trophy screen, then a bonus team is unlocked
            assertEquals(64, s[1663]);
            assertEquals(b[21] + 1, s[21]);
            // This extra FIRE leaves the trophy screen.
            tap(Midlet.FIRE);
        }
    }

    /** Presses a key for the two frames the game needs to take it, then waits for the hub panel to stop sliding. */
    private static void tap(int key) throws Exception {
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        // The key stays down for two counted frames rather than a fixed time, so the game takes it
        // however slowly frames run.
        long frame = ((Number) Midlet.get("GameScreen", "frameCounter")).longValue();
        display.keyPressed(key);
        while (((Number) Midlet.get("GameScreen", "frameCounter")).longValue() < frame + 2) {
            Thread.sleep(5);
        }
        Thread.sleep(30);
        display.keyReleased(key);
        long end = System.currentTimeMillis() + 5000;
        // Every tap ends with the panel at rest, so the next read of activeSeasonPanel or
        // panelPage sees a settled hub. The wait is bounded at 5 s.
        while (Midlet.intOf("panelSlideState") != 0) {
            assertTrue("panel still sliding", System.currentTimeMillis() < end);
            Thread.sleep(5);
        }
    }

    private static byte[] save() throws Exception {
        return (byte[]) Midlet.get("GameScreen", "saveData");
    }

    private static int score(byte[] s, int at) {
        // Big-endian signed 16 bits: the bytes 0x00, 0x5A give 90, and 0xFF, 0xFF give -1.
        return (short) ((s[at] & 0xff) << 8 | s[at + 1] & 0xff);
    }

    private static int wins(byte[] s, int a, int b) {
        // The top 3 bits of 78 + a * 30 + b hold a's wins over b, from 0 to 7 (0xE0 gives 7). The
        // 30 x 30 table ends at 978.
        return (s[78 + a * 30 + b] & 0xff) >> 5;
    }

    private static int wins(byte[] s, int t) {
        int w = 0;
        for (int u = 0; u < 30; u++) {
            w += wins(s, t, u);
        }
        return w;
    }
}
