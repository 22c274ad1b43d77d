import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.List;

import org.junit.Test;

public class OptionsTest {

    @Test
    public void titleOptionsToggleReplaysSoundAndVibrationAndKeepTheSavedOnes() throws Exception {
        Midlet.start();
        Midlet.waitState(2, 30000);
        Midlet.press(Midlet.DOWN);
        Midlet.press(Midlet.FIRE); // sound prompt: yes
        Midlet.waitState(29, 5000);
        Midlet.press(Midlet.FIRE);
        Midlet.waitState(3, 5000);
        assertEquals(7, Midlet.get("Effects", "currentSound")); // title music plays with sound on
        // Recording starts here, so the list holds only what the options screen asks for.
        List<Integer> vibrations = Midlet.vibrations();
        for (int i = 0; i < 4; i++) {
            Midlet.press(Midlet.DOWN);
        }
        Midlet.press(Midlet.FIRE); // title item 4: options
        Midlet.waitState(36, 5000);
        // The live array: the asserts after the toggles read this same reference without fetching
        // it again.
        byte[] save = (byte[]) Midlet.get("GameScreen", "saveData");
        assertEquals(1, save[2]); // defaults: replays on, vibration off
        assertEquals(0, save[5]);
        Midlet.press(Midlet.FIRE); // replays off
        Midlet.press(Midlet.DOWN);
        Midlet.press(Midlet.FIRE); // sound off
        Midlet.press(Midlet.DOWN);
        // The loop waits until the cooldown goes negative; a value of 0 still blocks the toggle.
        while (Midlet.intOf("optionToggleCooldown") >= 0) { // the screen takes no toggle for 10 frames after sound
            Thread.sleep(20);
        }
        Midlet.press(Midlet.FIRE); // vibration on: vibrates once
        assertEquals(0, save[2]);
        assertFalse((Boolean) Midlet.get("GameScreen", "soundEnabled"));
        assertEquals(1, save[5]);
        // Exactly one vibration, of 500 ms, when vibration is switched on.
        assertArrayEquals(new Object[] {500}, vibrations.toArray());
        Midlet.press(Midlet.SOFT_RIGHT); // back: saves, title
        Midlet.waitState(3, 5000);
        assertEquals(-1, Midlet.get("Effects", "currentSound")); // no title music with sound off

        // The record store directory is kept across the restart, so the saved bytes come back.
        Midlet.restart();
        Midlet.waitState(2, 30000);
        // Read again, because the field now belongs to the newly started game.
        save = (byte[]) Midlet.get("GameScreen", "saveData");
        assertEquals(0, save[2]);
        assertEquals(1, save[5]);
        // sound is not saved: the game asks again at each start
        assertFalse((Boolean) Midlet.get("GameScreen", "soundEnabled"));
    }
}
