/*
 * Tests play controls. The up and down pad or keys move the carrier between y -0.1 and -0.6
 * without lifting it. A pass by tap or key goes to the nearest player on the carrier's line in
 * that direction, who catches, adds 5 to the score and gets a rising popup. Passes outward or from
 * taps beside the pad do nothing, and only players in state 0 or 4 catch.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PlayTest
{
    /**
     * World points of the pad's up and down halves and of the left and right pass buttons.
     */
    static final float UP_PAD_Y = -0.55f, DOWN_PAD_Y = -0.85f, PAD_X = -0.859f;
    static final float PASS_Y = -0.809f, LEFT_PASS_X = 0.4f, RIGHT_PASS_X = 0.9f;

    @Test
    public void theCarrierMovesWhileThePadOrKeyIsHeldWithinItsLimits() throws Exception
    {
        final GameScreen2 game = Handset.play();
        final Player2 carrier = game.players[game.activePlayer];
        Handset.press(PAD_X, UP_PAD_Y);
        Handset.until("carrier at the top limit", new Handset.Condition()
        {
            public boolean holds()
            {
                // Exact equality needs the carrier to stop on the limit value itself, not near it.
                return carrier.y == -0.1f;
            }
        });
        Handset.release(PAD_X, UP_PAD_Y);
        // Moving up or down never lifts the carrier off the ground.
        assertEquals(0f, carrier.z, 0f);
        // keyPressed without keyReleased keeps the key held, so the carrier keeps moving until the
        // limit.
        game.keyPressed(game.getKeyCode(Handset.DOWN));
        Handset.until("carrier at the bottom limit", new Handset.Condition()
        {
            public boolean holds()
            {
                return carrier.y == -0.6f;
            }
        });
        game.keyReleased(game.getKeyCode(Handset.DOWN));
        assertEquals(0f, carrier.z, 0f);
    }

    /** Puts the player on the carrier's line, where the ball flies. */
    static Player2 inLine(GameScreen2 game, int player)
    {
        // Copying the carrier's y puts this player where the ball flies straight.
        game.players[player].y = game.players[game.activePlayer].y;
        return game.players[player];
    }

    static void waitForCatchBy(final GameScreen2 game, final int player) throws InterruptedException
    {
        Handset.until("catch by " + player, new Handset.Condition()
        {
            public boolean holds()
            {
                return game.activePlayer == player && game.players[player].state == 1;
            }
        });
    }

    @Test
    public void theNearestPlayerInThePassDirectionCatchesAndScores() throws Exception
    {
        final GameScreen2 game = Handset.play();
        int score = game.score, catches = game.catches;
        // Players 1 and 0 both stand on the line left of carrier 2; the nearer, 1, catches.
        inLine(game, 1);
        inLine(game, 0);
        Handset.tap(LEFT_PASS_X, PASS_Y);
        // Right after the tap the passer is in state 2, no longer holding the ball.
        assertEquals(2, game.players[2].state);
        waitForCatchBy(game, 1);
        assertEquals(score + 5, game.score);
        assertEquals(catches + 1, game.catches);
        // Each player has its own popup, placed at the catcher's x and parked at x 100 by
        // Effect.update once it has risen its distance.
        final Effect popup = game.scorePopups[1];
        assertEquals(game.players[1].x, popup.x, 0f);
        Handset.until("popup rises and goes", new Handset.Condition()
        {
            public boolean holds()
            {
                return popup.x == 100;
            }
        });
        // Now carrier 1 passes right; 2 is nearer than 3, so 2 catches and the score gains a
        // second 5.
        inLine(game, 2);
        inLine(game, 3);
        Handset.key(Handset.RIGHT);
        waitForCatchBy(game, 2);
        assertEquals(score + 10, game.score);
    }

    @Test
    public void noPassOutwardsAndNoneFromATapBesideThePad() throws Exception
    {
        GameScreen2 game = Handset.play();
        // One tap 0.35 left of the left pass button and one 0.2 above the right one miss both
        // buttons, so carrier 2 keeps the ball.
        Handset.tap(LEFT_PASS_X - 0.35f, PASS_Y);
        Handset.tap(RIGHT_PASS_X, PASS_Y + 0.2f);
        assertEquals(1, game.players[2].state);
        // Player 4 is made carrier by hand; the right pass is not made, so it keeps the ball and
        // ball baseY stays 0.
        game.activePlayer = 4;
        game.players[2].state = 0;
        game.players[4].state = 1;
        Handset.tap(RIGHT_PASS_X, PASS_Y);
        assertEquals(1, game.players[4].state);
        assertEquals(0f, game.ball.baseY, 0f);
    }

    @Test
    public void onlyPlayersInState0Or4Catch() throws Exception
    {
        final GameScreen2 game = Handset.play();
        int catches = game.catches;
        Player2 held = game.players[0];
        held.z = 0;
        // In state 5 player 0 does not catch the ball dropped at its feet within 300 ms; set back
        // to state 0, it catches.
        held.state = 5;
        game.ball.setBaseAndX(held.x, held.y, 0);
        Thread.sleep(300);
        assertEquals(catches, game.catches);
        held.state = 0;
        waitForCatchBy(game, 0);
        assertTrue(game.catches == catches + 1);
    }
}
