import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Checks that tapping the main menu's exit point ends the MIDlet, leaving MicroEmulator no
 * context.
 */
public class ExitTest
{
    @Test
    public void exitOnTheMainMenuEndsTheMidlet() throws Exception
    {
        Handset.menu();
        Handset.tap(0.85f, -0.9f);
        assertNull(MIDletBridge.getMIDletContext(Handset.midlet));
    }
}
