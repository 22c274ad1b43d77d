import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

/**
 * Tutorials: help -> tutorials -> the dunk tutorial (steps 12, 13, then the closing message) and back to the tutorial
 * menu; then the prompt before the first quick match, whose basic tutorial (steps 0..11) leads into the real match.
 */
public class TutorialTest {

    @Test
    public void tutorialsRunToTheirEndAndTheFirstTimePromptLeadsIntoTheMatch() throws Exception {
        Midlet.start();
        Midlet.toTitle();
        for (int i = 0; i < 5; i++) {
            Midlet.press(Midlet.DOWN);
        }
        Midlet.press(Midlet.FIRE); // title item 5: help
        Midlet.waitState(44, 5000);
        Midlet.press(Midlet.DOWN);
        Midlet.press(Midlet.FIRE); // help item 1: tutorials
        Midlet.waitState(42, 5000);
        Midlet.press(Midlet.DOWN);
        Midlet.press(Midlet.FIRE); // tutorial 1: dunk
        assertEquals(Arrays.asList(12, 13, 11), play());
        Midlet.waitState(42, 10000); // back on the tutorial menu
        Midlet.press(Midlet.SOFT_RIGHT);
        Midlet.waitState(44, 5000);
        Midlet.press(Midlet.SOFT_RIGHT);
        Midlet.waitState(3, 5000);
        Midlet.press(Midlet.FIRE); // title item 0: quick match, never played: "play the tutorial first?"
        Midlet.waitState(21, 5000);
        // The teams chosen before the prompt must carry over into the match after the tutorial.
        int home = Midlet.intOf("userTeamIndex");
        int away = Midlet.intOf("opponentTeamIndex");
        Midlet.press(Midlet.FIRE);
        // Step 8 is not expected here; the list holds each step once, in the order seen.
        assertEquals(Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7, 9, 10, 11), play());
        Midlet.waitState(4, 10000); // the real match loads: quick match, its own teams
        assertEquals(2, Midlet.intOf("gameMode"));
        assertEquals(home, Midlet.intOf("userTeamIndex"));
        assertEquals(away, Midlet.intOf("opponentTeamIndex"));
        assertEquals(1, ((byte[]) Midlet.get("GameScreen", "saveData"))[7]); // the prompt is not shown again
    }

    /** Loads the tutorial and does what each step's message asks until it ends; returns the steps it went through. */
    private static List<Integer> play() throws Exception {
        Midlet.load(5);
        List<Integer> steps = new ArrayList<Integer>();
        long end = System.currentTimeMillis() + 60000;
        // State 5 is the running tutorial; the loop ends when it leaves, within 60 s.
        while (Midlet.intOf("state") == 5) {
            assertTrue("tutorial stuck in step " + steps, System.currentTimeMillis() < end);
            int step = Midlet.intOf("tutorialStep");
            // The stored Integer unboxes, so values are compared, not references. A step is
            // recorded only when it changes.
            if (steps.isEmpty() || steps.get(steps.size() - 1) != step) {
                steps.add(step);
            }
            boolean shown = !(Boolean) Midlet.get("GameScreen", "tutorialStepDone"); // the step's message is up
            // Positions are kept in 1/256 units; >> 8 gives whole units, so 380 here is 97280 raw.
            int x = Midlet.actor(0, "x") >> 8;
            if (step == 12 && Midlet.actor(0, "stateId") == 109) { // run back, then at the basket at full speed
                // Each hold ends on its own condition or after 5 s, whichever comes first.
                hold(Midlet.LEFT, () -> Midlet.actor(0, "x") >> 8 <= 240);
                hold(Midlet.RIGHT, () -> Midlet.actor(0, "x") >> 8 > 370);
                hold('0', () -> Midlet.intOf("cueFrame") >= 8);
            } else if ((step == 1 || step == 3 || step == 9) && shown) { // read, then pass
                Thread.sleep(700);
                Midlet.press(Midlet.FIRE);
            } else if (step == 2 && shown) {
                Midlet.press(Midlet.RIGHT);
            } else if (step == 4 && shown) { // drive to the basket, then shoot
                if (x < 380) {
                    Midlet.press(Midlet.RIGHT);
                } else {
                    hold('0', () -> Midlet.intOf("cueFrame") >= 8);
                    Thread.sleep(500);
                }
            } else if (step == 6 && shown) { // go to the ball carrier and steal
                int dx = Midlet.actor(5, "x") - Midlet.actor(0, "x");
                int dy = Midlet.actor(5, "y") - Midlet.actor(0, "y");
                // Within 10 units in x and 5 in y the steal is tried. Otherwise step along one
                // axis, horizontal when |dx| is more than twice |dy|.
                if (Math.abs(dx) > 10 * 256 || Math.abs(dy) > 5 * 256) {
                    Midlet.press(Math.abs(dx) > Math.abs(dy) * 2 ? dx > 0 ? Midlet.RIGHT : Midlet.LEFT
                            : dy > 0 ? Midlet.DOWN : Midlet.UP);
                } else {
                    Midlet.press(Midlet.FIRE);
                }
            } else if (step == 7 && shown) {
                Thread.sleep(500);
                hold('0', () -> Midlet.intOf("cueFrame") >= 8);
                Thread.sleep(1500);
            } else if (step == 10 && shown && ((Number) Midlet.get("Actor", "kickPhase")).intValue() == 4) {
                Midlet.press(Midlet.FIRE); // the alley-oop marker flashes
            } else if (step == 11) {
                Thread.sleep(300);
                Midlet.press(Midlet.FIRE); // closing message
            }
            Thread.sleep(40);
        }
        return steps;
    }

    /**
     * A local interface so the conditions may throw Exception, which the java.util.function
     * suppliers cannot declare.
     */
    private interface Until {
        boolean done() throws Exception;
    }

    /** Holds a key until the condition holds (as a player watches the screen), at most 5 s. */
    private static void hold(int key, Until until) throws Exception {
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        display.keyPressed(key);
        long end = System.currentTimeMillis() + 5000;
        while (!until.done() && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        display.keyReleased(key);
    }
}
