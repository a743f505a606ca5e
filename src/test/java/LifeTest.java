/*
 * Exercises losing lives: an opponent dropped on the carrier, a pass no one catches, or a pass
 * into an opponent each costs one and moves to state 11, after which play resumes in state 5 with
 * a carrier holding the ball. Below zero lives the game moves to state 8, where touch or keys
 * choose retry or the menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LifeTest
{
    /** Drops an opponent onto the ball carrier. */
    static void hitTheCarrier(GameScreen2 game)
    {
        Player2 carrier = game.players[game.activePlayer];
        game.shots[0].launch(carrier.x, carrier.y + 0.3f, GameState.gravity * 1.3f);
    }

    @Test
    public void anOpponentOnTheCarrierCostsALifeAndTheCountdownPicksANewCarrier() throws Exception
    {
        GameScreen2 game = Handset.play();
        int carrier = game.activePlayer;
        hitTheCarrier(game);
        Handset.waitFor(11);
        assertEquals(2, game.lives);
        assertEquals(6, game.players[carrier].state);
        // The shot that hit is moved to x -100, the same place clearShots uses.
        assertEquals(-100f, game.shots[0].x, 0f);
        Handset.waitFor(5);
        assertEquals(1, game.players[game.activePlayer].state);
        // After the countdown the new carrier holds the ball (state 1) and countdown reads -1.
        assertEquals(-1, game.countdown);
    }

    @Test
    public void theBallLeavingTheScreenOrHittingAnOpponentCostsALife() throws Exception
    {
        GameScreen2 game = Handset.play();
        for (int i = 0; i < game.players.length; i++)
        {
            // Everyone drops to y -0.65 and the carrier rises to -0.2, so no teammate is on the
            // ball's line and the left pass is not caught.
            game.players[i].y = -0.65f;
        }
        game.players[game.activePlayer].y = -0.2f;
        Handset.key(Handset.LEFT);
        Handset.waitFor(11);
        assertEquals(2, game.lives);
        assertEquals(0f, game.ball.baseY, 0f);
        Handset.waitFor(5);
        Player2 carrier = game.players[game.activePlayer];
        // Shot 1 sits 0.3 to the right on the carrier's line, in the path of a right pass.
        game.shots[1].launch(carrier.x + 0.3f, carrier.y, 0);
        Handset.key(Handset.RIGHT);
        Handset.waitFor(11);
        assertEquals(1, game.lives);
        assertEquals(100f, game.ball.baseX, 0f);
    }

    @Test
    public void livesBelowZeroEndTheGameThenMenuOrRetry() throws Exception
    {
        GameScreen2 game = Handset.play();
        game.lives = 0;
        game.score = 30;
        hitTheCarrier(game);
        Handset.waitFor(8);
        // Lives reach -1 before state 8; score 30 is kept and counts towards the best.
        assertEquals(-1, game.lives);
        assertEquals(30, game.score);
        assertTrue(game.bestScore >= 30);
        Handset.settle();
        // The point at x 0.349 restarts level 1 with three lives; the point at -0.349 returns to
        // the menu, state 3.
        Handset.tap(0.349f, -0.7f);
        Handset.waitFor(6);
        assertEquals(1, game.gameMode);
        Handset.inPlace();
        assertEquals(3, game.lives);
        game.lives = 0;
        hitTheCarrier(game);
        Handset.waitFor(8);
        Handset.settle();
        Handset.tap(-0.349f, -0.7f);
        Handset.waitFor(3);
    }

    @Test
    public void gameOverKeysChooseMenuOrRetry() throws Exception
    {
        GameScreen2 game = Handset.play();
        game.lives = 0;
        hitTheCarrier(game);
        Handset.waitFor(8);
        // Game over starts with selection 1; LEFT makes it 2, which FIRE takes as retry, while two
        // RIGHT presses and FIRE lead to the menu.
        assertEquals(1, game.selection);
        Handset.key(Handset.LEFT);
        assertEquals(2, game.selection);
        Handset.key(Handset.FIRE);
        Handset.waitFor(6);
        Handset.inPlace();
        game.lives = 0;
        hitTheCarrier(game);
        Handset.waitFor(8);
        Handset.key(Handset.RIGHT);
        Handset.key(Handset.RIGHT);
        Handset.key(Handset.FIRE);
        Handset.waitFor(3);
    }
}
