/*
 * Starts the app and checks that it opens in state 0 with the menu buttons still sliding three
 * waits later.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest
{
    @Test
    public void splashTurnsIntoTheMainMenuWhoseButtonsSlideIn() throws Exception
    {
        GameScreen2 game = Handset.start();
        assertEquals(0, GameState.state);
        Handset.waitFor(3);
        assertTrue(game.slideOffset > 0.05f);
        // Lets the slide finish so the menu is at rest afterwards.
        Handset.settle();
    }
}
