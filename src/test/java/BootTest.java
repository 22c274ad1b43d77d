/*
 * Starts the MIDlet, waits up to thirty seconds for state 2, checks the string and team-name
 * tables reach their minimum sizes, then expects fire to reach state 29.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BootTest {

    @Test
    public void startsAsMidletAsksForSoundThenShowsSplash() throws Exception {
        Midlet.start();
        Midlet.waitState(2, 30000);
        assertTrue(((String[]) Midlet.get("GameScreen", "stringTable")).length >= 406);
        assertTrue(((String[]) Midlet.get("GameScreen", "teamNames")).length >= 114);
        Midlet.press(Midlet.FIRE);
        Midlet.waitState(29, 5000);
    }
}
