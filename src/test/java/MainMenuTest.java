/*
 * Drives the main menu by touch and keys: taps on the three buttons along y -0.819 open state 4,
 * state 9 and the level intro in state 6, and a back tap returns from each side screen. RIGHT and
 * LEFT step the selection, wrapping at the ends, FIRE opens the chosen screen, and taps off the
 * buttons change neither state nor selection.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MainMenuTest
{
    @Test
    public void playSettingsAndMoreOpenTheirScreensByTouch() throws Exception
    {
        Handset.menu();
        Handset.tap(-0.44f, -0.819f);
        Handset.waitFor(4);
        Handset.settle();
        Handset.tap(-0.71f, -0.719f);
        Handset.menu();
        Handset.tap(-0.06f, -0.819f);
        Handset.waitFor(9);
        Handset.settle();
        Handset.tap(-0.69f, -0.719f);
        Handset.menu();
        Handset.tap(-0.82f, -0.819f);
        Handset.waitFor(6);
        assertEquals(1, Handset.game.gameMode);
    }

    @Test
    public void leftAndRightChooseAndFireOpens() throws Exception
    {
        GameScreen2 game = Handset.menu();
        // Presses RIGHT up to three times until the selection is 1; one more makes it 2, which
        // opens state 4.
        for (int i = 0; i < 3 && game.selection != 1; i++)
        {
            Handset.key(Handset.RIGHT);
        }
        Handset.key(Handset.RIGHT);
        assertEquals(2, game.selection);
        Handset.key(Handset.FIRE);
        Handset.waitFor(4);
        Handset.keys(Handset.DOWN, 2);
        Handset.key(Handset.FIRE);
        Handset.menu();
        // Two LEFT presses give 2 and two more give 3, wrapping past 1; FIRE on 3 opens state 9.
        Handset.keys(Handset.LEFT, 2);
        assertEquals(2, game.selection);
        Handset.key(Handset.LEFT);
        Handset.key(Handset.LEFT);
        assertEquals(3, game.selection);
        Handset.key(Handset.FIRE);
        Handset.waitFor(9);
        Handset.key(Handset.FIRE);
        Handset.menu();
        // FIRE on the menu as menu() leaves it starts play through state 6.
        Handset.key(Handset.FIRE);
        Handset.waitFor(6);
    }

    @Test
    public void aTapBesideTheButtonsDoesNothing() throws Exception
    {
        GameScreen2 game = Handset.menu();
        // Points right of the buttons, above them and lower right: none lands on a button.
        Handset.tap(0.2f, -0.819f);
        Handset.tap(-0.82f, -0.6f);
        Handset.tap(0.5f, -0.9f);
        assertEquals(3, GameState.state);
        assertEquals(0, game.selection);
    }
}
