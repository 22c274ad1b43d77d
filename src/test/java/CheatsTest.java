/*
 * Enters two title-screen key sequences: the first fills six save-data unlock bytes, the second
 * sets ownTeamWinsCheat. After a restart the unlocks persist but the flag is cleared, and team
 * select wraps left to index 37.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CheatsTest {

    /**
     * Gathers save-data bytes 14, 15 and 18 to 21, the ones the first cheat sequence sets.
     */
    private static byte[] unlocks() throws Exception {
        byte[] save = (byte[]) Midlet.get("GameScreen", "saveData");
        return new byte[] {save[14], save[15], save[18], save[19], save[20], save[21]};
    }

    @Test
    public void titleCheatsUnlockEverythingForGoodAndToggleTheSimulationFlag() throws Exception {
        Midlet.start();
        Midlet.toTitle();
        // A fresh start has all six unlock bytes at zero.
        assertArrayEquals(new byte[6], unlocks());
        for (int key : new int[] {'*', '#', '4', '6', '#'}) {
            Midlet.press(key);
        }
        assertArrayEquals(new byte[] {5, 8, 50, 1, 1, 8}, unlocks());
        for (int key : new int[] {'8', '*', '#', '#', '6'}) {
            Midlet.press(key);
        }
        assertTrue((Boolean) Midlet.get("GameScreen", "ownTeamWinsCheat"));

        // Restarting shows which cheat effects outlive the session.
        Midlet.restart();
        Midlet.toTitle();
        assertArrayEquals(new byte[] {5, 8, 50, 1, 1, 8}, unlocks());
        assertFalse((Boolean) Midlet.get("GameScreen", "ownTeamWinsCheat")); // not saved
        Midlet.press(Midlet.DOWN);
        Midlet.press(Midlet.FIRE); // exhibition: team select
        Midlet.waitState(17, 5000);
        Midlet.press(Midlet.LEFT); // from team 0 back round to the last of the 8 bonus teams
        assertEquals(37, Midlet.intOf("userTeamIndex"));
    }
}
