/*
 * Checks that the right soft key on the main menu ends the MIDlet, leaving MicroEmulator no
 * context for it.
 */
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitSoftKeyTest
{
    @Test
    public void theRightSoftKeyOnTheMainMenuEndsTheMidlet() throws Exception
    {
        Handset.menu();
        Handset.softKey(Handset.RIGHT_SOFT_KEY);
        assertNull(MIDletBridge.getMIDletContext(Handset.midlet));
    }
}
