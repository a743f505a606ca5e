/*
 * Turns music off in settings, then checks that in play the music stays prefetched while the catch
 * effects start. After pausing, and switching music on and effects off, it checks that the music
 * starts and the same effects stay prefetched.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.media.Player;

import org.junit.Test;

public class SoundTest
{
    static void passAndCatch(GameScreen2 game) throws InterruptedException
    {
        // Picks the neighbour on the left unless the active player is at index 0, so active 0
        // gives receiver 1 and the RIGHT key.
        int receiver = game.activePlayer > 0 ? game.activePlayer - 1 : game.activePlayer + 1;
        PlayTest.inLine(game, receiver);
        Handset.key(receiver < game.activePlayer ? Handset.LEFT : Handset.RIGHT);
        PlayTest.waitForCatchBy(game, receiver);
    }

    @Test
    public void effectsPlayOnlyWhileSoundIsOnAndTheMusicOnlyWhileMusicIsOn() throws Exception
    {
        SettingsTest.open();
        Handset.tap(0f, 0.19f);
        assertEquals(false, GameState.musicOn);
        GameScreen2 game = Handset.play();
        Thread.sleep(200);
        assertEquals(Player.PREFETCHED, game.sounds[0].getState());
        passAndCatch(game);
        assertEquals(Player.STARTED, game.sounds[3].getState());
        assertEquals(Player.STARTED, game.sounds[5].getState());
        // The right soft key must stop every sound, leaving each player PREFETCHED.
        Handset.softKey(Handset.RIGHT_SOFT_KEY);
        Handset.waitFor(10);
        for (int i = 0; i < game.sounds.length; i++)
        {
            assertEquals(Player.PREFETCHED, game.sounds[i].getState());
        }
        Handset.settle();
        // These two taps must leave music on and effects off, as the checks below require.
        Handset.tap(0f, -0.1f);
        Handset.tap(0f, 0.19f);
        PauseTest.resumeByTouch();
        Handset.until("music playing", new Handset.Condition()
        {
            public boolean holds()
            {
                // Reads Handset.game, the game that is current each time the condition is polled.
                return Handset.game.sounds[0].getState() == Player.STARTED;
            }
        });
        passAndCatch(game);
        assertEquals(Player.PREFETCHED, game.sounds[3].getState());
        assertEquals(Player.PREFETCHED, game.sounds[5].getState());
    }
}
