// The MIDlet: creates the game canvas once and ends its loop on exit.
import javax.microedition.midlet.MIDlet;

public class GloftKBPB extends MIDlet {

    public static String version = "1.0.0";
    private GameScreen screen;

    protected void startApp() {
        // startApp runs again after every pauseApp, so the canvas and version are set up only on
        // the first call.
        if (screen == null) {
            String v = getAppProperty("MIDlet-Version");
            if (v != null) {
                version = v;
            }
            screen = new GameScreen(this);
        }
    }

    protected void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        // Only clears the flag; the loop itself ends once it sees it.
        GameScreen.running = false;
    }
}
