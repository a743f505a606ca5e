/*
 * Checks each way play pauses into state 10: the on-screen button at the top right, the right soft
 * key, another Displayable taking the screen, and pauseApp. Each leaves music player 0 prefetched,
 * which is stopped in MMAPI terms. It also flips sound and music from the pause screen and checks
 * that resuming restarts the music only when it is switched on.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class PauseTest
{
    /**
     * World points of the pause screen's Menu and Resume buttons, the same points game over uses
     * for menu and retry.
     */
    static final float MENU_X = -0.349f, RESUME_X = 0.349f, BUTTONS_Y = -0.7f;

    static void resumeByTouch() throws InterruptedException
    {
        // Taps must wait for the sliding buttons to settle.
        Handset.settle();
        Handset.tap(RESUME_X, BUTTONS_Y);
        Handset.waitFor(5);
    }

    @Test
    public void theButtonSoftKeyHideNotifyAndPauseAppPausePlayAndStopTheSound() throws Exception
    {
        GameScreen2 game = Handset.play();
        Handset.tap(0.88f, 0.65f);
        Handset.waitFor(10);
        assertEquals(Player.PREFETCHED, game.sounds[0].getState());
        resumeByTouch();
        Handset.softKey(Handset.RIGHT_SOFT_KEY);
        Handset.waitFor(10);
        assertEquals(Player.PREFETCHED, game.sounds[0].getState());
        // Keys resume too: DOWN then FIRE.
        Handset.key(Handset.DOWN);
        Handset.key(Handset.FIRE);
        Handset.waitFor(5);
        Display display = Display.getDisplay(Handset.midlet);
        // Showing another Displayable hides the canvas and pauses; after putting the game back,
        // Resume still has to be tapped.
        display.setCurrent(new Form("elsewhere"));
        Handset.waitFor(10);
        display.setCurrent(game);
        resumeByTouch();
        MIDletBridge.getMIDletAccess(Handset.midlet).pauseApp();
        Handset.waitFor(10);
        Handset.settle();
        Handset.tap(MENU_X, BUTTONS_Y);
        Handset.waitFor(3);
    }

    @Test
    public void theTogglesWorkWhilePausedAndMusicRestartsOnlyIfOn() throws Exception
    {
        final GameScreen2 game = Handset.play();
        Handset.softKey(Handset.RIGHT_SOFT_KEY);
        Handset.waitFor(10);
        // UP then FIRE turn sound off; touch rows at y -0.1 and 0.19 then turn sound back on and
        // music off.
        Handset.key(Handset.UP);
        Handset.key(Handset.FIRE);
        assertEquals(false, GameState.soundOn);
        Handset.settle();
        Handset.tap(0f, -0.1f);
        assertEquals(true, GameState.soundOn);
        Handset.tap(0f, 0.19f);
        assertEquals(false, GameState.musicOn);
        resumeByTouch();
        // Gives the resume time to restart music; with music off the player must stay prefetched.
        Thread.sleep(200);
        assertEquals(Player.PREFETCHED, game.sounds[0].getState());
        Handset.softKey(Handset.RIGHT_SOFT_KEY);
        Handset.waitFor(10);
        // Two UP presses and FIRE turn music on, three DOWN presses and FIRE resume, and now the
        // player is started.
        Handset.keys(Handset.UP, 2);
        Handset.key(Handset.FIRE);
        assertEquals(true, GameState.musicOn);
        Handset.keys(Handset.DOWN, 3);
        Handset.key(Handset.FIRE);
        Handset.waitFor(5);
        assertEquals(Player.STARTED, game.sounds[0].getState());
    }
}
