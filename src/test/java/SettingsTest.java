/*
 * Tests the settings screen, state 4. The music and sound rows flip GameState's flags and the icon
 * pixels change colour to match. The bottom row hands two addresses to the host and opens help,
 * state 7, and the state 16 screen. Keys move over seven selections, wrapping, and FIRE acts on
 * the chosen one.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SettingsTest
{
    /**
     * Icon pixel colours, 0xRRGGBB, for a setting on and off.
     */
    static final int ON = 0x30c030, OFF = 0xc03030;

    /**
     * Opens settings from the menu and waits for the buttons so that taps land.
     */
    static void open() throws InterruptedException
    {
        Handset.menu();
        Handset.tap(-0.44f, -0.819f);
        Handset.waitFor(4);
        Handset.settle();
    }

    @Test
    public void theTwoRowsFlipMusicAndSoundAndTheirIconsFollow() throws Exception
    {
        open();
        boolean music = GameState.musicOn, sound = GameState.soundOn;
        Handset.tap(0f, 0.19f);
        assertEquals(!music, GameState.musicOn);
        assertEquals(sound, GameState.soundOn);
        // The pixel at x 0.4 on each row shows the new setting, so flipping from on must show OFF.
        Handset.shows("music icon", music ? OFF : ON, 0.4f, 0.19f);
        Handset.tap(0f, -0.16f);
        assertEquals(!sound, GameState.soundOn);
        Handset.shows("sound icon", sound ? OFF : ON, 0.4f, -0.16f);
        // Flipping both again restores the starting values and icons.
        Handset.tap(0f, 0.19f);
        Handset.tap(0f, -0.16f);
        assertEquals(music, GameState.musicOn);
        assertEquals(sound, GameState.soundOn);
        Handset.shows("music icon", music ? ON : OFF, 0.4f, 0.19f);
    }

    @Test
    public void theBottomRowReachesTheHostHelpHighScoreAndBack() throws Exception
    {
        open();
        // Bottom row points about 0.35 apart: two host addresses, help at 0.34, and the state 16
        // screen at 0.69.
        Handset.tap(-0.36f, -0.7f);
        Handset.requested("https://www.facebook.com/ExampleStudio");
        Handset.tap(-0.01f, -0.7f);
        Handset.requested("https://plus.google.com/000000000000000000000");
        Handset.tap(0.34f, -0.7f);
        Handset.waitFor(7);
        // The right soft key leaves help for settings.
        Handset.softKey(Handset.RIGHT_SOFT_KEY);
        Handset.waitFor(4);
        Handset.settle();
        Handset.tap(0.69f, -0.7f);
        Handset.waitFor(16);
        Handset.settle();
        // Back on the state 16 screen returns to settings, and Back there to the menu.
        Handset.tap(-0.69f, -0.719f);
        Handset.waitFor(4);
        Handset.settle();
        Handset.tap(-0.71f, -0.719f);
        Handset.waitFor(3);
    }

    @Test
    public void helpGoesBackToSettingsByTouch() throws Exception
    {
        open();
        Handset.tap(0.34f, -0.7f);
        Handset.waitFor(7);
        // Help also leaves by a tap near the lower right corner.
        Handset.tap(0.88f, -0.88f);
        Handset.waitFor(4);
    }

    @Test
    public void upAndDownGoOverTheSevenAndFireActs() throws Exception
    {
        GameScreen2 game = Handset.menu();
        // RIGHT repeated 4 minus the selection, then two LEFT presses, land on the settings button
        // whatever the start.
        Handset.keys(Handset.RIGHT, 4 - game.selection);
        Handset.keys(Handset.LEFT, 2);
        Handset.key(Handset.FIRE);
        Handset.waitFor(4);
        boolean music = GameState.musicOn, sound = GameState.soundOn;
        // Settings opens with the music row chosen: FIRE flips music, then DOWN and FIRE flip
        // sound.
        Handset.key(Handset.FIRE);
        assertEquals(!music, GameState.musicOn);
        Handset.shows("music icon", music ? OFF : ON, 0.4f, 0.19f);
        Handset.key(Handset.DOWN);
        Handset.key(Handset.FIRE);
        assertEquals(!sound, GameState.soundOn);
        // Two UP presses from the sound row wrap round to selection 7, which FIRE opens as state
        // 16.
        Handset.keys(Handset.UP, 2);
        assertEquals(7, game.selection);
        Handset.key(Handset.FIRE);
        Handset.waitFor(16);
        // FIRE there goes back; counted DOWN presses then reach help, the two addresses, and
        // finally the item that returns to the menu.
        Handset.key(Handset.FIRE);
        Handset.waitFor(4);
        Handset.keys(Handset.DOWN, 5);
        Handset.key(Handset.FIRE);
        Handset.waitFor(7);
        Handset.softKey(Handset.RIGHT_SOFT_KEY);
        Handset.waitFor(4);
        Handset.keys(Handset.DOWN, 3);
        Handset.key(Handset.FIRE);
        Handset.requested("https://www.facebook.com/ExampleStudio");
        Handset.key(Handset.DOWN);
        Handset.key(Handset.FIRE);
        Handset.requested("https://plus.google.com/000000000000000000000");
        Handset.keys(Handset.UP, 2);
        Handset.key(Handset.FIRE);
        Handset.waitFor(3);
    }
}
