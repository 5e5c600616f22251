/*
 * Walks the main menu and its options, help and about pages through MenuScreen. Keys are 2 up, 8
 * down, 5 select, and # or the right soft key back; touches are used too. Each step is checked
 * against menuIndex, state and the option flags. Every test starts at play, index 1, because the
 * shared emulator keeps the menu where earlier tests left it.
 */
package game;

import static game.Emulator.canvas;
import static game.Emulator.key;
import static game.Emulator.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Before;
import org.junit.Test;

public class MenuTest {

    private MenuScreen menu;

    @Before
    public void mainMenu() throws Exception {
        menu = Emulator.mainMenu().menuScreen;
        // Presses 8 until play is selected, wherever the previous test left the cursor.
        while (menu.menuIndex != 1) {
            key(56);
        }
    }

    @Test
    public void mainMenuByKeys() throws Exception {
        assertEquals(1, menu.menuIndex);
        key(50); // 2 from play wraps to the last entry, the ad
        assertEquals(6, menu.menuIndex);
        key(56); // 8 from the last entry wraps to play
        assertEquals(1, menu.menuIndex);
        key(56);
        key(53);
        // One step down from play is options, state 2; two steps down from play reach help, state
        // 3.
        assertEquals(2, menu.state);
        key(35); // # back
        assertEquals(1, menu.state);
        key(56);
        key(56);
        key(53);
        assertEquals(3, menu.state);
        key(-7); // right soft key back
        assertEquals(1, menu.state);
    }

    @Test
    public void mainMenuByTouch() throws Exception {
        // pressed on one button and released on another: nothing happens
        canvas.pointerPressed(menu.optionButton.x + 5, menu.optionButton.y + 5);
        canvas.pointerReleased(menu.helpButton.x + 5, menu.helpButton.y + 5);
        // A touch counts only when it is pressed and released on the same button.
        assertEquals(1, menu.state);
        tap(menu.optionButton);
        assertEquals(2, menu.state);
        tap(menu.homeButton);
        assertEquals(1, menu.state);
        tap(menu.playButton);
        assertEquals(5, menu.state);
        tap(menu.homeButton);
        assertEquals(1, menu.state);
    }

    @Test
    public void optionsToggleSoundAndVibrationByKeyAndTouch() throws Exception {
        key(56);
        key(53);
        assertEquals(2, menu.state);
        // This stops on the sound row wherever the options page kept its cursor. Each 5 flips the
        // row under the cursor, so the asserts expect sound and vibration to be on when the test
        // begins.
        while (menu.optionCursor != 0) {
            key(56);
        }
        key(53);
        assertFalse(menu.soundOn);
        key(56);
        key(53);
        assertFalse(menu.vibrateOn);
        tap(menu.soundOffButton);
        assertEquals(true, menu.soundOn);
        tap(menu.vibrateOffButton);
        assertEquals(true, menu.vibrateOn);
        tap(menu.homeButton);
        assertEquals(1, menu.state);
    }

    @Test
    public void helpScrollsByKeysAndDragAndStopsAtBothEnds() throws Exception {
        key(56);
        key(56);
        key(53);
        assertEquals(3, menu.state);
        Button view = menu.helpScroll;
        int top = view.y;
        // The text is scrolled fully when its top sits the image height minus the view height
        // above the view's top, so bottom is the lowest value textY can take.
        int bottom = view.y - (menu.helpTextImage.getHeight() - view.height);
        assertEquals(top, view.textY);
        key(50);
        assertEquals(top, view.textY);
        key(56);
        // Each 8 press scrolls 20 pixels; sixteen presses in all reach bottom, and textY is
        // clamped there.
        assertEquals(top - 20, view.textY);
        for (int i = 0; i < 15; i++) {
            key(56);
        }
        assertEquals(bottom, view.textY);

        canvas.pointerPressed(view.x + 10, 100);
        canvas.pointerDragged(view.x + 10, 130);
        // A drag moves the text by the finger's travel: 30 pixels down from the press at y 100.
        // Drags far past either end clamp at top or at bottom.
        assertEquals(bottom + 30, view.textY);
        canvas.pointerDragged(view.x + 10, 900);
        assertEquals(top, view.textY);
        canvas.pointerDragged(view.x + 10, -900);
        assertEquals(bottom, view.textY);
        canvas.pointerReleased(view.x + 10, -900);
        key(35);
        assertEquals(1, menu.state);
    }

    @Test
    public void aboutAndHomeBackToTheMenu() throws Exception {
        key(56);
        key(56);
        key(56);
        key(53);
        assertEquals(4, menu.state);
        tap(menu.homeButton);
        assertEquals(1, menu.state);
    }
}
