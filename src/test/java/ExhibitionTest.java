import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Exhibition (title item 1): both teams picked, the match settings and the rules chosen and saved, the match played
 * with them to the MVP card, and the bonus team that match unlocked offered in the team select.
 */
public class ExhibitionTest {

    @Test
    public void exhibitionPlaysWithTheChosenTeamsSettingsAndRules() throws Exception {
        Midlet.start();
        Midlet.toTitle();
        Midlet.press(Midlet.DOWN);
        Midlet.press(Midlet.FIRE); // item 1: exhibition
        Midlet.waitState(17, 5000);
        Midlet.press(Midlet.LEFT); // home: from team 0 round to 29, the last of the 30 teams
        assertEquals(29, Midlet.intOf("userTeamIndex"));
        Midlet.press(Midlet.RIGHT);
        Midlet.press(Midlet.RIGHT);
        Midlet.press(Midlet.RIGHT);
        Midlet.press(Midlet.FIRE); // home = team 2; now the opponent
        Midlet.press(Midlet.RIGHT); // away: from team 1 to 4
        Midlet.press(Midlet.RIGHT);
        Midlet.press(Midlet.RIGHT);
        Midlet.press(Midlet.FIRE);
        Midlet.waitState(14, 5000); // match settings
        assertEquals(2, Midlet.intOf("userTeamIndex"));
        assertEquals(4, Midlet.intOf("opponentTeamIndex"));
        Midlet.press(Midlet.RIGHT); // difficulty: normal
        Midlet.press(Midlet.DOWN);
        Midlet.press(Midlet.RIGHT); // replays off
        Midlet.press(Midlet.DOWN);
        Midlet.press(Midlet.RIGHT); // quarter length: 5 min
        Midlet.press(Midlet.DOWN);
        Midlet.press(Midlet.RIGHT); // play at: away
        Midlet.press(Midlet.DOWN);
        Midlet.press(Midlet.FIRE); // rules
        Midlet.waitState(16, 5000);
        Midlet.press(Midlet.DOWN);
        Midlet.press(Midlet.RIGHT); // 8 seconds: off
        Midlet.press(Midlet.DOWN);
        Midlet.press(Midlet.DOWN);
        Midlet.press(Midlet.LEFT); // backcourt: off
        Midlet.press(Midlet.SOFT_RIGHT);
        Midlet.waitState(14, 5000);
        assertEquals(4, Midlet.intOf("menuIndex")); // back on "Rules"
        // The two rules switched off show as 1 in save bytes 23 and 25; the other six rule bytes
        // stay 0.
        assertArrayEquals(new byte[] {0, 1, 0, 1, 0, 0, 0, 0}, java.util.Arrays.copyOfRange(save(), 22, 30));
        Midlet.press(Midlet.SOFT_LEFT); // play
        Midlet.waitState(21, 5000); // first exhibition: the tutorial prompt
        assertEquals(1, save()[0]);
        assertEquals(1, save()[12]);
        assertEquals(0, save()[2]);
        Midlet.press(Midlet.SOFT_RIGHT);
        assertEquals(1, save()[8]);
        Midlet.load(35); // the line-up of the own team
        byte[] roster = ((byte[][]) Midlet.get("GameScreen", "teamRoster"))[0];
        // Bytes 12 and 13 form an unsigned big-endian player index. Team 2 starts at player 2 × 10
        // = 20, so the line-up opens with the team's first player.
        assertEquals(2 * 10, (roster[12] & 0xff) << 8 | roster[13] & 0xff);
        for (int slot = 5; slot < 10; slot++) { // at away, the opponent's five (slots 5 to 9, the home side) start together on the left
            assertTrue(Midlet.actor(slot, "x") < 59392);
        }
        // before anyone has scored, the commentary's top scorer (~8) of the side in play is its first player
        byte[] away = ((byte[][]) Midlet.get("GameScreen", "teamRoster"))[1];
        // expandTemplate is static, so it is invoked with a null receiver. setAccessible is needed
        // because it is declared, not public.
        java.lang.reflect.Method expand = Midlet.type("GameRules").getDeclaredMethod("expandTemplate", int.class);
        expand.setAccessible(true);
        // The away side's first player, read the same way as the home roster: bytes 12 and 13
        // index playerNames.
        String first = ((String[]) Midlet.get("GameScreen", "playerNames"))[(away[12] & 0xff) << 8 | away[13] & 0xff];
        assertTrue(((String) expand.invoke(null, 254)).contains(" but " + first + " is"));
        Midlet.press(Midlet.SOFT_LEFT);
        Midlet.waitState(5, 5000);
        // This is 1.5 × 300000 ms for a 5-minute quarter, the same factor as quick match's 90 s
        // giving 135000.
        assertEquals(450000L, Midlet.get("GameScreen", "gameClockMillis"));
        assertFalse((Boolean) Midlet.get("GameScreen", "userTeamIsHome"));
        // The runtime copy has a ninth entry beyond the eight saved rule bytes, and it stays 0.
        assertArrayEquals(new byte[] {0, 1, 0, 1, 0, 0, 0, 0, 0}, (byte[]) Midlet.get("GameScreen", "disabledRules"));
        long end = System.currentTimeMillis() + 60000;
        // Waits up to 60 s for the tip-off to start the clock.
        while (!(Boolean) Midlet.get("GameScreen", "gameClockRunning")) {
            assertTrue("no tip-off", System.currentTimeMillis() < end);
            Thread.sleep(100);
        }
        long clock = (Long) Midlet.get("GameScreen", "gameClockMillis");
        Thread.sleep(2000);
        assertTrue(clock > (Long) Midlet.get("GameScreen", "gameClockMillis")); // the clock runs
        for (int key : new int[] {'*', '#', '5', '6', '#'}) {
            Midlet.press(key); // the in-match win cheat: last quarter, one second left, the own team ahead
        }
        // The quarter is counted from 0, so 3 is the last one before overtime (4).
        assertEquals(3, Midlet.intOf("quarter"));
        Midlet.waitState(9, 60000);
        short[] score = (short[]) Midlet.get("GameScreen", "teamStats");
        // teamStats holds 19 shorts per team: team 0's points are at index 0, team 1's at index
        // 19.
        assertTrue(score[0] > score[19]);
        // Players 0 to 9 belong to the own team, so an index below 10 means the MVP is from the
        // winner.
        assertTrue(Midlet.intOf("mostValuablePlayer") < 10);
        Midlet.press(Midlet.FIRE);
        Midlet.waitState(22, 5000);
        Midlet.press(Midlet.FIRE); // first match: a bonus team
        // save[21] records the unlocked bonus team; the team select below depends on it.
        assertEquals(1, save()[21]);
        Midlet.press(Midlet.FIRE);
        Midlet.waitState(3, 5000);

        Midlet.press(Midlet.DOWN);
        Midlet.press(Midlet.FIRE);
        Midlet.waitState(17, 5000);
        Midlet.press(Midlet.LEFT); // the bonus team is offered now, and plays
        // With the bonus team unlocked, LEFT from team 0 wraps to index 30, no longer to 29.
        assertEquals(30, Midlet.intOf("userTeamIndex"));
        Midlet.press(Midlet.FIRE);
        Midlet.press(Midlet.FIRE);
        Midlet.waitState(14, 5000);
        // Answering the first prompt set save[8], so this time the settings lead straight to
        // loading.
        Midlet.press(Midlet.SOFT_LEFT); // no prompt this time
        Midlet.load(35);
        Midlet.press(Midlet.SOFT_LEFT);
        Midlet.waitState(5, 5000);
    }

    /**
     * Reads the live static array each time, so every call sees the game's latest writes.
     */
    private static byte[] save() throws Exception {
        return (byte[]) Midlet.get("GameScreen", "saveData");
    }
}
