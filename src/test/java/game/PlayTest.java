/*
 * Plays whole turns on the shared canvas. newGame walks from any screen back to the menu and into
 * a fresh game of a chosen mode. playersTurn waits until the player may act. The tests then pick,
 * aim and fire pieces by key and by touch, reading GameCanvas's private state through Emulator.
 * They cover a game against the phone, two players on one phone, winning a stage, and leaving and
 * resuming a game.
 */
package game;

import static game.Emulator.canvas;
import static game.Emulator.getInt;
import static game.Emulator.hold;
import static game.Emulator.is;
import static game.Emulator.key;
import static game.Emulator.pieces;
import static game.Emulator.tap;
import static game.Emulator.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class PlayTest {

    /** From wherever the canvas is, back to the menu and into a new game of the given mode. */
    private static void newGame(int modeCursor) throws Exception {
        Emulator.start();
        // Screen 5 is first resumed to 1; after that the right soft key brings any screen other
        // than the menu back to it.
        if (canvas.screenState == 5) {
            resume();
        }
        if (canvas.screenState != 0) {
            key(-7);
        }
        waitFor(() -> canvas.screenState == 0 && canvas.menuScreen.state == 1);
        // Play, index 1, is chosen and 5 opens the mode list; modeCursor 0 gives LEVEL_MAIN and 1
        // LEVEL_MULTIPLAYER, as the tests' asserts on gameMode show.
        while (canvas.menuScreen.menuIndex != 1) {
            key(56);
        }
        key(53);
        while (canvas.menuScreen.modeCursor != modeCursor) {
            key(56);
        }
        key(53);
        assertEquals(5, canvas.screenState); // touch to start
        assertEquals(1, getInt("stage"));
        resume();
    }

    private static void resume() throws Exception {
        // Waits until more than two frames have run before 5 ends the prompt; screen 1 is the
        // running game.
        waitFor(() -> canvas.frameCounter > 2);
        key(53);
        assertEquals(1, canvas.screenState);
    }

    /** Waits for the player's turn, once its camera intro has come back to the player. */
    private static void playersTurn() throws Exception {
        // Turn 0 with no action, more than 40 elapsed and the camera back at 0 with no intro or
        // pan running means touches land on the player's pieces at their world coordinates.
        waitFor(() -> getInt("turn") == 0 && getInt("actionMode") == 0 && getInt("elapsed") > 40
                && getInt("cameraX") == 0 && !is("cameraIntro") && !is("panningLeft"));
    }

    /**
     * Counts the pieces whose state is -1, the destroyed mark.
     */
    private static int destroyed(Block[] pieces) {
        int count = 0;
        for (int i = 0; i < pieces.length; i++) {
            if (pieces[i].state == -1) {
                count++;
            }
        }
        return count;
    }

    /** Picks bomb 0 by touch and aims it by drag, then sets angle 311..317 and power 10 by keys. */
    private static void aimBombZeroAtRockFour() throws Exception {
        Block bomb = pieces("bombs")[0];
        // The touch is 4 pixels inside the bomb's corner; with cameraX at 0, world and screen
        // coordinates agree.
        canvas.pointerPressed(bomb.x + 4, bomb.y + 4);
        assertEquals(0, getInt("activeBomb"));
        assertTrue(is("active"));
        // Dragging 30 left and 30 down from the touch gives a pull at 45 degrees, which the canvas
        // stores as angle 315.
        canvas.pointerDragged(bomb.x - 26, bomb.y + 34);
        assertEquals(315, getInt("angle1"));
        // Holding 2 lowers angle1 below 315, and the assert bounds how far it ran before release.
        // Then 6 or 4 is held, whichever moves power1 toward 10.
        hold(50, () -> getInt("angle1") <= 314);
        assertTrue(getInt("angle1") >= 311);
        hold(getInt("power1") < 10 ? 54 : 52, () -> getInt("power1") == 10);
    }

    @Test
    public void onePlayerAgainstThePhone() throws Exception {
        newGame(0);
        assertEquals(GameCanvas.LEVEL_MAIN, canvas.gameMode);
        playersTurn();

        // 6 steps to the first free bomb of the stage's table, and marks it
        int from = getInt("activeBomb");
        // neighborsA[from][1] lists the bombs that 6 may step to from the active one; if the list
        // is empty the cursor stays where it was.
        int[] candidates = ((int[][][]) Emulator.get(canvas, "neighborsA"))[from][1];
        key(54);
        int to = candidates.length == 0 ? from : candidates[0];
        assertEquals(to, getInt("activeBomb"));
        // The bomb stepped to is marked picked, state 1.
        assertEquals(1, pieces("bombs")[to].state);

        aimBombZeroAtRockFour();
        Block bomb = pieces("bombs")[0];
        canvas.pointerReleased(bomb.x - 26, bomb.y + 34); // release fires
        // actionMode 4 is a shot in flight. cameraX beyond 300 shows the view following it, and
        // 100 points with rock 4 and the bomb both destroyed confirm the hit.
        assertEquals(4, getInt("actionMode"));
        waitFor(() -> getInt("cameraX") > 300); // the view follows the shot
        waitFor(() -> getInt("playerScore") == 100);
        assertEquals(-1, pieces("rocks")[4].state);
        assertEquals(-1, bomb.state);

        // the phone plays its turn, then it is the player's again
        waitFor(() -> getInt("turn") == 1 && getInt("actionMode") == 4);
        waitFor(() -> getInt("turn") == 0);
        assertEquals(2, destroyed(pieces("rocks")));
    }

    @Test
    public void twoPlayersOnOnePhone() throws Exception {
        newGame(1);
        assertEquals(GameCanvas.LEVEL_MULTIPLAYER, canvas.gameMode);
        playersTurn();
        key(53); // 5 aims
        assertTrue(is("active"));
        key(53); // and fires
        assertEquals(4, getInt("actionMode"));

        // Turn 1 with actionMode 1 is the second player's turn; 4, code 52, steps that player's
        // rock through neighborsA just as 6 steps the bombs.
        waitFor(() -> getInt("turn") == 1 && getInt("actionMode") == 1);
        // 4 steps the second player's rock through the same table, mirrored
        int from = getInt("activeRock");
        int[] candidates = ((int[][][]) Emulator.get(canvas, "neighborsA"))[from][1];
        key(52);
        assertEquals(candidates.length == 0 ? from : candidates[0], getInt("activeRock"));

        // at the far end of the view a touch picks a rock, a drag aims it, a release fires it
        waitFor(() -> getInt("cameraX") == 880);
        Block rock = pieces("rocks")[3];
        int x = rock.x;
        canvas.pointerPressed(rock.x - 880 + 4, rock.y + 4);
        assertEquals(3, getInt("activeRock"));
        // A drag 30 right and 30 down from the touch gives angle2 225, the mirror of the player's
        // 315.
        canvas.pointerDragged(rock.x - 880 + 34, rock.y + 34);
        assertEquals(225, getInt("angle2"));
        canvas.pointerReleased(rock.x - 880 + 34, rock.y + 34);
        assertEquals(4, getInt("actionMode"));
        waitFor(() -> getInt("shotX2") < x - 100); // it flies left
        waitFor(() -> getInt("turn") == 0);
        assertEquals(-1, rock.state);
    }

    @Test
    public void resultScreenAfterTheLastRockFalls() throws Exception {
        newGame(0);
        playersTurn();
        Block[] rocks = pieces("rocks");
        // Every rock but 4 is marked destroyed, so a hit on rock 4 ends the stage.
        for (int i = 0; i < rocks.length; i++) {
            if (i != 4) {
                rocks[i].state = -1;
            }
        }
        aimBombZeroAtRockFour();
        key(53); // 5 fires
        // Screen 3 is the result screen, and stage has already advanced to 2 when it shows.
        waitFor(() -> canvas.screenState == 3);
        assertTrue(is("gameWon"));
        assertEquals(2, getInt("stage"));

        int requests = Emulator.requests.size();
        key(42); // * opens nothing here
        assertEquals(requests, Emulator.requests.size());
        key(-6); // the left soft key opens the store page
        assertEquals(requests + 1, Emulator.requests.size());

        // 5 on the result screen starts stage 2 on its touch prompt, with that stage's 11 bombs.
        key(53); // next stage
        assertEquals(5, canvas.screenState);
        assertEquals(2, getInt("stage"));
        assertEquals(11, pieces("bombs").length);
    }

    @Test
    public void leaveAGameAndContinueIt() throws Exception {
        newGame(0);
        // Kept to prove that continuing resumes the same game instead of building a new one.
        Block[] bombs = pieces("bombs");
        key(-7); // right soft key leaves
        assertEquals(0, canvas.screenState);
        // After leaving, the menu stands on index 0, continue, so a single 5 resumes the game.
        assertEquals(0, canvas.menuScreen.menuIndex); // continue
        key(53);
        assertEquals(5, canvas.screenState); // touch to continue
        assertEquals(529, ((Image) Emulator.get(canvas, "promptImage")).getWidth());
        waitFor(() -> canvas.frameCounter > 2);
        // A touch anywhere on the prompt also starts play.
        tap(10, 10);
        assertEquals(1, canvas.screenState);
        assertSame(bombs, pieces("bombs"));

        // Calling hideNotify directly acts as if the system had hidden the canvas.
        canvas.hideNotify(); // the canvas hidden leaves too
        assertEquals(0, canvas.screenState);
        key(53);
        resume();
        assertSame(bombs, pieces("bombs"));
    }
}
