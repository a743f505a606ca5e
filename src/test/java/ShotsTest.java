/*
 * Checks where falling shots are placed and when a new wave begins. lineUp puts the menu's players
 * at known, distinct x values, then placeShots is called for a level and each shot is matched to a
 * player by exact x. Below level six two shots fall on two players and the third is parked. From
 * level six all three fall. In play, a new wave waits until every shot has left the bottom of the
 * screen.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class ShotsTest
{
    static GameScreen2 lineUp() throws InterruptedException
    {
        GameScreen2 game = Handset.menu();
        for (int i = 0; i < game.players.length; i++)
        {
            // The first argument steps by 0.42 from -0.84, so i=0 gives -0.84 and i=2 gives 0.0,
            // and no two players share an x.
            game.players[i].init(-0.84f + i * 0.42f, -1, 0);
        }
        return game;
    }

    static boolean onAPlayer(GameScreen2 game, Shot shot)
    {
        for (int i = 0; i < game.players.length; i++)
        {
            // Uses exact float equality, so a shot counts only if it was placed at precisely a
            // player's x.
            if (shot.x == game.players[i].x)
            {
                return true;
            }
        }
        return false;
    }

    @Test
    public void belowLevelSixTwoShotsFallOnTwoPlayersAndTheThirdIsParked() throws Exception
    {
        GameScreen2 game = lineUp();
        for (int n = 0; n < 60; n++)
        {
            // Placement runs 60 times on the same lineup, and every round must pass all the checks
            // below.
            game.placeShots(5);
            assertTrue(onAPlayer(game, game.shots[0]) && onAPlayer(game, game.shots[1]));
            // The two falling shots must land on different players, not both on one.
            assertNotEquals(game.shots[0].x, game.shots[1].x, 0f);
            assertTrue(game.shots[0].y >= 1.2f && game.shots[1].y >= 1.2f);
            assertEquals(GameState.gravity * 1.3f, game.shots[1].speed, 0f);
            // A parked shot sits at x -100 with zero speed, so it never moves into view.
            assertEquals(-100f, game.shots[2].x, 0f);
            assertEquals(0f, game.shots[2].speed, 0f);
        }
    }

    @Test
    public void fromLevelSixThreeShotsFallOnThreePlayers() throws Exception
    {
        GameScreen2 game = lineUp();
        for (int n = 0; n < 60; n++)
        {
            game.placeShots(6);
            Set columns = new HashSet();
            for (int i = 0; i < game.shots.length; i++)
            {
                assertTrue(onAPlayer(game, game.shots[i]));
                assertEquals(GameState.gravity * 1.3f, game.shots[i].speed, 0f);
                // Each x is boxed so the set counts distinct columns; a size of 3 means each shot
                // has a player of its own.
                columns.add(new Float(game.shots[i].x));
            }
            assertEquals(3, columns.size());
        }
    }

    @Test
    public void inPlayANewWaveFallsOnlyOnceEveryShotIsBelowTheScreen() throws Exception
    {
        final GameScreen2 game = Handset.play();
        int level = game.gameMode;
        game.placeShots(level);
        // Both shots are moved off every player to x -100, with shot 0 lower than shot 1, so shot
        // 0 leaves the screen first.
        game.shots[0].launch(-100, -1.05f, GameState.gravity * 1.3f);
        game.shots[1].launch(-100, -0.5f, GameState.gravity * 1.3f);
        Handset.until("the first shot below the screen, or a new wave", new Handset.Condition()
        {
            public boolean holds()
            {
                return game.shots[0].y < -1.2f || game.shots[1].x != -100f;
            }
        });
        // Shot 0 leaving on its own must not start a wave, so shot 1 is still parked and above the
        // -1.1 mark.
        assertEquals(-100f, game.shots[1].x, 0f);
        assertTrue(game.shots[1].y > -1.1f);
        Handset.until("a new wave", new Handset.Condition()
        {
            public boolean holds()
            {
                return onAPlayer(game, game.shots[0]) && onAPlayer(game, game.shots[1]);
            }
        });
        // The new wave is placed at the same level it started with.
        assertEquals(level, game.gameMode);
    }
}
