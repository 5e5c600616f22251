/*
 * Checks that choosing exit in the main menu makes the MIDlet call notifyDestroyed, which the
 * emulator proxy records in Emulator.destroyed.
 */
package game;

import static game.Emulator.canvas;
import static game.Emulator.key;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ExitTest {

    @Test
    public void exitEndsTheMidlet() throws Exception {
        Emulator.mainMenu();
        key(50); // up from play wraps to the ad entry, and once more to exit
        key(50);
        assertEquals(5, canvas.menuScreen.menuIndex);
        // The MIDlet ends on its own thread, so the test waits for the flag before asserting it.
        key(53);
        Emulator.waitFor(() -> Emulator.destroyed);
        assertTrue(Emulator.destroyed);
    }
}
