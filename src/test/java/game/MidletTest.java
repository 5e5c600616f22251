/*
 * Checks the MIDlet's start-up, its high-score record store and its ads on the shared emulator.
 * The score test reads the SCORE store directly, one record holding one int. It compares that
 * record with the MIDlet's highScore field after setHighScore, getHighScores and resetHighScore.
 * The ad test counts the platform requests that the emulator proxy recorded.
 */
package game;

import static game.Emulator.canvas;
import static game.Emulator.key;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class MidletTest {

    private static final String STORE_PAGE = "http://store.ovi.mobi/content/260044";

    @Test
    public void startShowsTheSplashThenTheMainMenu() throws Exception {
        Emulator.mainMenu();
        // firstState 0 shows the canvas was first seen on the splash, before mainMenu waited for
        // state 1.
        assertEquals(0, Emulator.firstState);
        assertEquals(0, canvas.screenState);
        assertEquals(1, canvas.menuScreen.menuIndex);
        assertSame(canvas, Display.getDisplay(EarthMidlet.instance).getCurrent());
    }

    @Test
    public void highScoreIsReadAtConstructionAndWritten() throws Exception {
        Emulator.mainMenu();
        EarthMidlet midlet = EarthMidlet.instance;
        // the empty store got record 1 holding 0 when the MIDlet was made
        assertEquals(0, storedScore());

        // highScore is set by reflection and written; zeroing the field and reading it back then
        // proves that getHighScores takes the stored value.
        Emulator.set(midlet, "highScore", new Integer(250));
        midlet.setHighScore();
        assertEquals(250, storedScore());
        Emulator.set(midlet, "highScore", new Integer(0));
        midlet.getHighScores();
        assertEquals(new Integer(250), Emulator.get(midlet, "highScore"));

        midlet.resetHighScore();
        assertEquals(0, storedScore());
        assertEquals(new Integer(0), Emulator.get(midlet, "highScore"));
    }

    private static int storedScore() throws Exception {
        // false opens the store without creating it, so a missing store fails the test; the single
        // record's bytes are read as one big-endian int.
        RecordStore store = RecordStore.openRecordStore("SCORE", false);
        assertEquals(1, store.getNumRecords());
        int score = new DataInputStream(new ByteArrayInputStream(store.getRecord(1))).readInt();
        store.closeRecordStore();
        return score;
    }

    @Test
    public void adsShowOnTheMenusAndStarOpensTheStorePage() throws Exception {
        Emulator.mainMenu();
        MenuScreen menu = canvas.menuScreen;
        // initAds makes ownAdButton just after the banner ad arrives, on the game thread
        Emulator.waitFor(() -> canvas.ownAdButton != null);
        assertNotNull(canvas.adButton);
        assertEquals(300, canvas.adButton.width);

        // the banner is the last entry of the main menu, and 5 opens it
        key(50);
        // From play, 2 wraps up to the banner at index 6, and 5 on it leaves the menu at state 1.
        assertEquals(6, menu.menuIndex);
        key(53);
        assertEquals(1, menu.state);
        key(56);

        // ... and of the options and mode menus
        key(56);
        key(53);
        // The banner follows the option rows, so one 8 past row 1 lands on it at cursor 2.
        while (menu.optionCursor != 1) {
            key(56);
        }
        key(56);
        assertEquals(2, menu.optionCursor);
        key(35);
        key(53);
        assertEquals(5, menu.state);
        // In the mode menu, 2 from the first row wraps up to the banner at cursor 2.
        key(50);
        assertEquals(2, menu.modeCursor);

        // * and the left soft key open the store page
        int before = Emulator.requests.size();
        // * and the left soft key, code -6, each add one request, the last of which must be the
        // store page.
        key(42);
        key(-6);
        assertEquals(before + 2, Emulator.requests.size());
        assertEquals(STORE_PAGE, Emulator.requests.lastElement());
        key(35);
        assertTrue(menu.state == 1);
    }
}
