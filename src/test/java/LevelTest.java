/*
 * Checks level setup: starting from the menu resets score, lives, gravity and player places
 * through state 6 before play in state 5, and scrolling on past the halfway line to the finish
 * line leads to level 2 with score and lives kept and stronger gravity.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LevelTest
{
    @Test
    public void theIntroSetsUpLevelOneThenPlayBegins() throws Exception
    {
        GameScreen2 game = Handset.menu();
        // Leftovers set here must be undone by the intro before play.
        game.score = 40;
        game.lives = 0;
        Handset.tap(-0.82f, -0.819f);
        Handset.waitFor(6);
        Handset.waitFor(5);
        assertEquals(1, game.gameMode);
        assertEquals(0, game.score);
        assertEquals(3, game.lives);
        assertEquals(-0.0205f, GameState.gravity, 1e-6f);
        assertEquals(2, game.activePlayer);
        assertEquals(1, game.players[2].state);
        for (int i = 0; i < game.players.length; i++)
        {
            // Player i starts at x -0.84 + 0.42 i, so carrier 2 stands at 0.
            assertEquals(-0.84f + i * 0.42f, game.players[i].x, 1e-6f);
        }
    }

    @Test
    public void rowsRecycleTheLinesArriveAndTheFinishLineEndsTheLevel() throws Exception
    {
        final GameScreen2 game = Handset.play();
        // Set mid-level; both values must survive into level 2.
        game.score = 25;
        game.lives = 2;
        Handset.until("the halfway line", new Handset.Condition()
        {
            public boolean holds()
            {
                return game.halfwayLine.x < 100;
            }
        });
        // The halfway line arrives with the eleventh row, whose marker, at index (11 - 1) %
        // length, has kind 50.
        assertEquals(11, GameState.rowCounter);
        assertTrue(game.rows[3].x > game.rows[6].x);
        assertEquals(50, game.rowMarkers[(11 - 1) % game.rowMarkers.length].kind);
        Handset.until("the finish line", new Handset.Condition()
        {
            public boolean holds()
            {
                return game.finishLine.x < 100;
            }
        });
        // The finish line comes at row 21, then the intro again with gameMode 2.
        assertEquals(21, GameState.rowCounter);
        Handset.waitFor(6);
        assertEquals(2, game.gameMode);
        Handset.waitFor(5);
        assertEquals(25, game.score);
        assertEquals(2, game.lives);
        // Level 2 gravity, a little lower than level 1's -0.0205.
        assertEquals(-0.021f, GameState.gravity, 1e-6f);
    }
}
