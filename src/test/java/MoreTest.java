/*
 * Checks that the state 9 screen and the state 16 screen each hand three addresses to the host
 * through platformRequest and return to where they were opened from. Touch uses tapTheRow, and
 * keys step along the same row with FIRE acting.
 */
import org.junit.Test;

public class MoreTest
{
    static final String STORE = "http://store.ovi.com/publisher/Example%20Studio/";
    static final String FACEBOOK = "https://www.facebook.com/ExampleStudio";
    static final String GOOGLE_PLUS = "https://plus.google.com/000000000000000000000";

    /** Store, Facebook and Google+ sit 0.45 apart right of Back on both screens. */
    static void tapTheRow() throws InterruptedException
    {
        // Waits for the buttons to stop sliding, because taps must land where the buttons are
        // drawn.
        Handset.settle();
        Handset.tap(-0.24f, -0.7f);
        Handset.requested(STORE);
        Handset.tap(0.21f, -0.7f);
        Handset.requested(FACEBOOK);
        Handset.tap(0.66f, -0.7f);
        Handset.requested(GOOGLE_PLUS);
        // Back at -0.69, -0.719; where it leads depends on which screen opened the row.
        Handset.tap(-0.69f, -0.719f);
    }

    @Test
    public void moreReachesTheHostAndGoesBackToTheMenu() throws Exception
    {
        Handset.menu();
        Handset.tap(-0.06f, -0.819f);
        Handset.waitFor(9);
        tapTheRow();
        Handset.waitFor(3);
    }

    @Test
    public void highScoreReachesTheHostAndGoesBackToSettings() throws Exception
    {
        SettingsTest.open();
        Handset.tap(0.69f, -0.7f);
        Handset.waitFor(16);
        tapTheRow();
        Handset.waitFor(4);
    }

    @Test
    public void leftAndRightChooseAndFireActs() throws Exception
    {
        Handset.menu();
        // Three LEFT presses, then RIGHT repeated 4 minus the selection, bring the selection to
        // the same button whatever it was; one LEFT then picks the button that opens state 9.
        Handset.keys(Handset.LEFT, 3);
        Handset.keys(Handset.RIGHT, 4 - Handset.game.selection);
        Handset.key(Handset.LEFT);
        Handset.key(Handset.FIRE);
        Handset.waitFor(9);
        // RIGHT and FIRE ask for the first address, RIGHT and FIRE again for the second, three
        // LEFT presses wrap round to the third, and RIGHT and FIRE leave for the menu.
        Handset.key(Handset.RIGHT);
        Handset.key(Handset.FIRE);
        Handset.requested(STORE);
        Handset.key(Handset.RIGHT);
        Handset.key(Handset.FIRE);
        Handset.requested(FACEBOOK);
        Handset.keys(Handset.LEFT, 3);
        Handset.key(Handset.FIRE);
        Handset.requested(GOOGLE_PLUS);
        Handset.key(Handset.RIGHT);
        Handset.key(Handset.FIRE);
        Handset.waitFor(3);
    }
}
