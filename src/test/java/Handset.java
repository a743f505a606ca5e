import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;

/**
 * Starts RugbyChallenge once per test run in MicroEmulator's headless device (240x320) and
 * reaches the running GameScreen2, as a player would: through taps and keys.
 */
final class Handset
{
    static MIDlet midlet;
    static GameScreen2 game;

    static synchronized GameScreen2 start()
    {
        if (game == null)
        {
            Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "240", "320", "RugbyChallenge"});
            midlet = MIDletBridge.getCurrentMIDlet();
            game = (GameScreen2) Display.getDisplay(midlet).getCurrent();
        }
        return game;
    }

    /** Waits, up to five seconds, for the game's own thread to reach the state. */
    static void waitFor(int state) throws InterruptedException
    {
        for (int i = 0; i < 200 && GameState.state != state; i++)
        {
            Thread.sleep(25);
        }
        assertTrue("state " + GameState.state + ", wanted " + state, GameState.state == state);
    }
}
