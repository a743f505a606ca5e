/*
 * Runs one pass through the bonus for each of the four effects: the receiver is put on the
 * passer's line, the bonus midway between them, and GameState.random is seeded so the catch draws
 * that effect. The test waits for the bonus tick to equal the effect with the bonus unlocked, then
 * for the tick to fall to 0, with play still in state 5.
 */
import static org.junit.Assert.assertEquals;

import java.util.Random;

import org.junit.Test;

public class BonusTest
{
    /** A random source whose next draw of nextInt(4) + 1, the catch's pick, is the effect. */
    static Random drawing(int effect)
    {
        // Tries seeds from 0 upward until a fresh Random's first nextInt(4) + 1 equals effect; a
        // new Random with that seed repeats the same first draw, so effect must be 1 to 4.
        long seed = 0;
        while (new Random(seed).nextInt(4) + 1 != effect)
        {
            seed++;
        }
        return new Random(seed);
    }

    @Test
    public void theBallThroughTheBonusStartsAnEffectOnTheNextCatchThatRunsOut() throws Exception
    {
        final GameScreen2 game = Handset.play();
        int[] effects = {2, 3, 4, 1};
        for (int e = 0; e < effects.length; e++)
        {
            // The receiver is the neighbour with the lower index when there is one: passer 2 gives
            // 1 and a LEFT key, passer 0 gives 1 and a RIGHT key.
            int passer = game.activePlayer, receiver = passer > 0 ? passer - 1 : passer + 1;
            Player2 from = game.players[passer], to = game.players[receiver];
            to.y = from.y;
            // Midway between the two on their shared line puts the bonus in the ball's path.
            game.bonus.setPosition((from.x + to.x) / 2, from.y, 0);
            // Set just before the pass so the catch draws from this seeded source.
            GameState.random = drawing(effects[e]);
            Handset.key(receiver < passer ? Handset.LEFT : Handset.RIGHT);
            PlayTest.waitForCatchBy(game, receiver);
            final int effect = effects[e];
            Handset.until("the catch draws effect " + effect + " and unlocks the bonus", new Handset.Condition()
            {
                public boolean holds()
                {
                    return game.bonus.tick == effect && !game.bonus.locked;
                }
            });
            Handset.until("effect " + effects[e] + " runs out", new Handset.Condition()
            {
                public boolean holds()
                {
                    return game.bonus.tick == 0;
                }
            });
            assertEquals(5, GameState.state);
            // Clears the opponents again, as play() did, before the next round.
            Handset.clearShots();
        }
    }
}
