import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

import static org.junit.Assert.assertTrue;

/**
 * Starts RugbyChallenge once per test class (each class runs in its own JVM) in MicroEmulator's
 * headless 240x320 device, and plays it as a handset user would: taps where GameScreen draws,
 * and keys.
 */
final class Handset
{
    static MIDlet midlet;
    static GameScreen2 game;
    /** What the MIDlet handed to the host through platformRequest. */
    static final Vector requests = new Vector();

    static synchronized GameScreen2 start() throws InterruptedException
    {
        // Only the first call starts the emulator, so later tests reuse the running game.
        if (game == null)
        {
            Message.addListener(new MessageListener()
            {
                public void showMessage(int level, String title, String text, Throwable throwable)
                {
                    // Every message text is kept; requested matches by suffix and removes what it
                    // finds.
                    requests.addElement(text);
                }
            });
            // The system class loader lets tests read the game's own static fields, such as
            // GameState.state.
            Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "240", "320", "RugbyChallenge"});
            midlet = MIDletBridge.getCurrentMIDlet();
            // Polls at most 200 times 25 ms, five seconds, for the game screen to become current.
            for (int i = 0; i < 200 && game == null; i++)
            {
                game = (GameScreen2) Display.getDisplay(midlet).getCurrent();
                Thread.sleep(25);
            }
        }
        return game;
    }

    /** Waits, up to fifteen seconds, for the game's own thread to make the condition true. */
    static void until(String what, Condition condition) throws InterruptedException
    {
        boolean held = condition.holds();
        // At most 600 polls 25 ms apart, fifteen seconds, after the first check.
        for (int i = 0; i < 600 && !held; i++)
        {
            Thread.sleep(25);
            held = condition.holds();
        }
        // The state is put in the failure message to show where the game stopped.
        assertTrue(what + " (state " + GameState.state + ")", held);
    }

    interface Condition
    {
        boolean holds();
    }

    static void waitFor(final int state) throws InterruptedException
    {
        until("state " + state, new Condition()
        {
            public boolean holds()
            {
                return GameState.state == state;
            }
        });
    }

    /** Waits for the screen's buttons to finish sliding in. */
    static void settle() throws InterruptedException
    {
        until("buttons in place", new Condition()
        {
            public boolean holds()
            {
                // Compared with a tolerance, because the slide may settle short of exactly zero.
                return Math.abs(game.slideOffset) < 0.001f;
            }
        });
    }

    /**
     * The main menu with its buttons in place, reached from the screen an earlier test left the
     * game on the way a player goes back: pause, Back or Menu.
     */
    static GameScreen2 menu() throws InterruptedException
    {
        start();
        until("a screen with a way back", new Condition()
        {
            public boolean holds()
            {
                // The wait lasts until the game leaves states 0, 6 and 11, from which this method
                // has no tap or key to go back.
                return GameState.state != 0 && GameState.state != 6 && GameState.state != 11;
            }
        });
        // State 5 has no buttons to settle; its soft key leads to the paused screen first.
        if (GameState.state != 5)
        {
            settle();
        }
        switch (GameState.state)
        {
            case 5:
                softKey(RIGHT_SOFT_KEY);
                // fall through: paused
            case 8:
            case 10:
                settle();
                tap(-0.349f, -0.7f);
                break;
            case 7:
                softKey(RIGHT_SOFT_KEY);
                // fall through: settings
            case 4:
                settle();
                tap(-0.71f, -0.719f);
                break;
            // Two Back taps are needed: the first returns to settings, the second to the menu.
            case 16:
                tap(-0.69f, -0.719f);
                settle();
                tap(-0.71f, -0.719f);
                break;
            case 9:
                tap(-0.69f, -0.719f);
                break;
        }
        // Every branch must end on state 3; an unlisted state times out here.
        waitFor(3);
        settle();
        return game;
    }

    /**
     * Play at level 1 from the main menu's Play button, once the players have run in, with the
     * opponents out of the lanes so that only what a test sets up can cost a life.
     */
    static GameScreen2 play() throws InterruptedException
    {
        menu();
        tap(-0.82f, -0.819f);
        return inPlace();
    }

    /** Waits for play to begin, then clears the lanes and waits for the players to run in. */
    static GameScreen2 inPlace() throws InterruptedException
    {
        waitFor(5);
        // The shots are parked before the players finish running in, so none can hit them.
        clearShots();
        until("players in place", new Condition()
        {
            public boolean holds()
            {
                for (int i = 0; i < game.players.length; i++)
                {
                    if (game.players[i].active)
                    {
                        return false;
                    }
                }
                return true;
            }
        });
        return game;
    }

    static void clearShots()
    {
        for (int i = 0; i < game.shots.length; i++)
        {
            // At x -100 a shot is far left of the screen, which spans -1 to 1.
            game.shots[i].launch(-100, 0, 0);
        }
    }

    /** A tap (press and release) at the world point where GameScreen draws a button. */
    static void tap(float x, float y)
    {
        press(x, y);
        release(x, y);
    }

    static void press(float x, float y)
    {
        game.pointerPressed(pixelX(x), pixelY(y));
    }

    static void release(float x, float y)
    {
        game.pointerReleased(pixelX(x), pixelY(y));
    }

    static int pixelX(float x)
    {
        // World x -1..1 maps to pixels 0..240; e.g. x 0 gives 120.
        return (int) ((x + 1) * 240 / 2);
    }

    static int pixelY(float y)
    {
        // The y axis is flipped: y 1 is pixel row 0; e.g. y -0.7 gives row 272.
        return (int) ((1 - y) * 320 / 2);
    }

    /** A key press and release for a game action such as Canvas.FIRE. */
    static void key(int action)
    {
        // Game actions go through getKeyCode, so the device's own key code is sent.
        softKey(game.getKeyCode(action));
    }

    static void softKey(int code)
    {
        game.keyPressed(code);
        game.keyReleased(code);
    }

    static void keys(int action, int times)
    {
        for (int i = 0; i < times; i++)
        {
            key(action);
        }
    }

    /** Waits for the colour (0xRRGGBB) that the game's last frame shows at a world point. */
    static void shows(final String what, final int colour, final float x, final float y) throws InterruptedException
    {
        until(what, new Condition()
        {
            public boolean holds()
            {
                try
                {
                    // The private frame buffer is read by reflection, so this depends on the field
                    // name.
                    Field buffer = GameScreen2.class.getDeclaredField("buffer");
                    buffer.setAccessible(true);
                    int[] rgb = new int[1];
                    ((Image) buffer.get(game)).getRGB(rgb, 0, 1, pixelX(x), pixelY(y), 1, 1);
                    // Alpha is masked off, so colour is compared as 0xRRGGBB.
                    return (rgb[0] & 0xffffff) == colour;
                }
                catch (Exception e)
                {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    /** Waits for the host to be asked to handle the address, and takes that request off the list. */
    static void requested(final String url) throws InterruptedException
    {
        until("request for " + url, new Condition()
        {
            public boolean holds()
            {
                for (int i = 0; i < requests.size(); i++)
                {
                    if (((String) requests.elementAt(i)).endsWith(url))
                    {
                        // The match is removed, so a later wait for the same address needs a new
                        // request.
                        requests.removeElementAt(i);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Sent raw through softKey, not mapped through getKeyCode.
     */
    static final int RIGHT_SOFT_KEY = -7;
    static final int UP = Canvas.UP, DOWN = Canvas.DOWN, LEFT = Canvas.LEFT, RIGHT = Canvas.RIGHT, FIRE = Canvas.FIRE;
}
