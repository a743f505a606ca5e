import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest
{
    @Test
    public void splashTurnsIntoTheMainMenuByItself() throws Exception
    {
        Handset.start();
        assertEquals(0, GameState.state);
        Handset.waitFor(3);
    }
}
