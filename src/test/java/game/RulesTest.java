/*
 * Checks the game's rules by driving the one GameCanvas that Emulator shares, reading and writing
 * its fields and calling its methods by name through Emulator's static helpers. The class setup
 * opens the main menu and clears gameThread. Each test then switches to main mode and calls
 * initGame, so it starts from a fresh game. Small helpers (number, endRound, result) put the
 * canvas into a given state before each assertion.
 */
package game;

import static game.Emulator.call;
import static game.Emulator.canvas;
import static game.Emulator.getInt;
import static game.Emulator.is;
import static game.Emulator.pieces;
import static game.Emulator.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The rules that play rests on, called on a canvas whose game thread is stopped. */
public class RulesTest {

    /**
     * Runs once before any test: the game thread reference is cleared and the test waits briefly,
     * so that from then on only the tests change the canvas.
     */
    @BeforeClass
    public static void stopTheGameThread() throws Exception {
        Emulator.mainMenu();
        set(canvas, "gameThread", null);
        Thread.sleep(100);
    }

    /**
     * Every test mutates the shared canvas, so the game is re-initialised in main mode before each
     * one.
     */
    @Before
    public void stageOne() throws Exception {
        canvas.gameMode = GameCanvas.LEVEL_MAIN;
        call("initGame");
    }

    /**
     * Unboxes the Integer a called method returns; a method that returns anything else fails here
     * with a ClassCastException.
     */
    private static int number(String method, Object... args) throws Exception {
        return ((Integer) call(method, args)).intValue();
    }

    @Test
    public void angleAndDistanceArithmetic() throws Exception {
        assertEquals(0, number("angleBetween", 0, 0, 10, 0));
        assertEquals(90, number("angleBetween", 0, 0, 0, 10));
        assertEquals(180, number("angleBetween", 0, 0, -10, 0));
        assertEquals(225, number("angleBetween", 0, 0, -10, -10));
        // The expected angles match the arctangent rounded to a whole degree, counted from +x
        // toward +y: for (10, -5) it is -26.57, so 333.43 rounds to 333; for (30, -40) it is
        // -53.13, so 306.87 rounds to 307.
        assertEquals(333, number("angleBetween", 0, 0, 10, -5));
        assertEquals(307, number("angleBetween", 0, 0, 30, -40));
        // Measured along the 307 degree direction toward (30, -40), the whole 3-4-5 hypotenuse of
        // 50 is covered.
        assertEquals(50, number("distanceAlongAxis", 0, 0, 30, -40, 307));
        assertEquals(40, number("distanceAlongAxis", 0, 0, 40, 0, 0));
        // Sines come back in fixed point with 16384 as 1: sin(-30) is -0.5, giving -8192; sin 120
        // is 0.8660, giving 14189; sin 200 is -0.3420, giving -5604.
        assertEquals(-8192, number("sinDegrees", -30));
        assertEquals(14189, number("sinDegrees", 120));
        assertEquals(-5604, number("sinDegrees", 200));
        assertEquals(-14189, number("sinDegrees", 300));
    }

    /**
     * Puts the canvas in play (screenState 1) with the given turn and scores, removes every piece
     * of one side by setting its state to -1, and then lets checkTurnEnd decide the round.
     */
    private static void endRound(int side, String lost, int player, int rival) throws Exception {
        canvas.screenState = 1;
        set(canvas, "turn", side);
        set(canvas, "playerScore", player);
        set(canvas, "rivalScore", rival);
        Block[] pieces = pieces(lost);
        for (int i = 0; i < pieces.length; i++) {
            pieces[i].state = -1;
        }
        call("checkTurnEnd");
    }

    @Test
    public void winLoseOrTieWhenOneSideHasNoPiecesLeft() throws Exception {
        Block[] rocks = pieces("rocks");
        for (int i = 1; i < rocks.length; i++) {
            rocks[i].state = -1;
        }
        canvas.screenState = 1;
        set(canvas, "turn", 0);
        call("checkTurnEnd");
        assertEquals(1, canvas.screenState); // one rock left: play goes on

        // With every rock gone, the outcome comes from the scores alone: 200 against 100 wins and
        // moves to screen 3, and the reverse loses.
        endRound(0, "rocks", 200, 100);
        assertEquals(3, canvas.screenState);
        assertTrue(is("gameWon") && !is("gameLost") && !is("drawResult"));
        endRound(0, "rocks", 100, 200);
        assertTrue(!is("gameWon") && is("gameLost") && !is("drawResult"));
        // A tie in score gives a draw. This case also shows that checkTurnEnd clears the earlier
        // flags, because gameLost was still set from the call before it.
        endRound(1, "bombs", 100, 100);
        assertTrue(!is("gameWon") && !is("gameLost") && is("drawResult"));
        endRound(1, "bombs", 100, 200);
        assertTrue(is("gameLost"));
    }

    @Test
    public void aHitScoresOncePerExplosion() throws Exception {
        set(canvas, "turn", 0);
        set(canvas, "activeBomb", 0);
        Block bomb = pieces("bombs")[0];
        Block rock = pieces("rocks")[4];
        bomb.state = 1;
        // Placing the bomb 3 pixels inside the rock's corner makes the two overlap.
        bomb.setPosition(rock.x + 3, rock.y + 3);

        set(canvas, "exploding", true); // an explosion is playing
        call("checkCollisions");
        assertEquals(0, getInt("playerScore"));
        assertEquals(0, rock.state);

        set(canvas, "exploding", false);
        // Once no explosion is playing, the overlap scores 100, removes both pieces and starts an
        // explosion. That explosion then makes the next call add nothing.
        call("checkCollisions");
        assertEquals(100, getInt("playerScore"));
        assertEquals(-1, rock.state);
        assertEquals(-1, bomb.state);
        assertTrue(is("exploding"));
        call("checkCollisions");
        assertEquals(100, getInt("playerScore"));
    }

    @Test
    public void theCameraFollowsTheShotWithinTheWorld() throws Exception {
        set(canvas, "turn", 0);
        set(canvas, "cameraY", 0);
        // Each row is shot x, shot y, expected cameraX, expected cameraY. The rows fit cameraX = x
        // - 160 held within 0..880 (500 gives 340, and 1150 gives 990, capped to 880) and cameraY
        // = y - 100 capped at 0 (50 gives -50, and 200 gives 0).
        int[][] shots = {{50, 300, 0, 0}, {500, 50, 340, -50}, {1150, 50, 880, -50}, {1150, 200, 880, 0}};
        for (int i = 0; i < shots.length; i++) {
            set(canvas, "shotX1", shots[i][0]);
            set(canvas, "shotY1", shots[i][1]);
            call("updateCamera");
            assertEquals(shots[i][2], getInt("cameraX"));
            assertEquals(shots[i][3], getInt("cameraY"));
        }
        set(canvas, "turn", 1);
        set(canvas, "shotX2", 20);
        set(canvas, "shotY2", 300);
        // On turn 1 the camera follows shotX2/shotY2 instead; x 20 gives -140, which is held at 0.
        call("updateCamera");
        assertEquals(0, getInt("cameraX"));
    }

    /**
     * Sets the mode, the stage and a win or loss, then enters the result screen (state 3), where
     * the stage is updated.
     */
    private static void result(int level, int stage, boolean won) throws Exception {
        canvas.gameMode = level;
        set(canvas, "stage", stage);
        set(canvas, "gameWon", won);
        set(canvas, "gameLost", !won);
        call("setState", 3);
    }

    @Test
    public void stageAdvancesOnAWinUpTo18ThenPlayAgain() throws Exception {
        // In main mode a win moves the stage on by one and a loss keeps it.
        result(GameCanvas.LEVEL_MAIN, 5, true);
        assertEquals(6, getInt("stage"));
        result(GameCanvas.LEVEL_MAIN, 5, false);
        assertEquals(5, getInt("stage"));
        // In multiplayer the stage advances even on a loss.
        result(GameCanvas.LEVEL_MULTIPLAYER, 5, false);
        assertEquals(6, getInt("stage"));

        result(GameCanvas.LEVEL_MAIN, 18, true);
        assertEquals(19, getInt("stage"));
        canvas.lastKey = 53; // play again starts over from stage 1
        call("handleKey");
        // Key 53 is the MIDP code for the 5 key; from the result after stage 18 it goes to screen
        // 5 and restarts at stage 1.
        assertEquals(5, canvas.screenState);
        assertEquals(1, getInt("stage"));

        result(GameCanvas.LEVEL_MAIN, 3, false);
        canvas.lastKey = 7; // right soft key: back to the menu
        call("handleKey");
        assertEquals(0, canvas.screenState);
        assertFalse(canvas.menuScreen.expanded);
    }

    @Test
    public void keysWalkTheStagesTableSkippingMarkedSlots() throws Exception {
        set(canvas, "turn", 0);
        Block[] bombs = pieces("bombs");
        for (int i = 0; i < bombs.length; i++) {
            bombs[i].state = 0;
        }
        set(canvas, "activeBomb", 0);
        bombs[5].state = 1; // neighborsA[0][1] is {5, 3, 7}
        // Key 54 is the MIDP 6 key. The first neighbour, 5, is skipped because its state is 1, so
        // the cursor lands on 3.
        canvas.lastKey = 54;
        call("moveCursor");
        assertEquals(3, getInt("activeBomb"));

        set(canvas, "stage", 18);
        // Loading stage 18 switches moveCursor to the other neighbour table. The bombs are fetched
        // again afterwards, so the check reads whatever pieces loadLevel left in place.
        call("loadLevel");
        set(canvas, "activeBomb", 0);
        call("moveCursor"); // neighborsR[0][1] is {2}
        assertEquals(2, getInt("activeBomb"));
        // The bomb the cursor moves to has its state set to 1.
        assertEquals(1, pieces("bombs")[2].state);
    }

    @Test
    public void menuCursorsWrapAround() throws Exception {
        MenuScreen menu = canvas.menuScreen;
        menu.expanded = true;
        menu.state = 1;
        menu.menuIndex = 0;
        // Keys 50 and 56 are the MIDP 2 and 8 keys. Up from entry 0 wraps to the last entry, 6,
        // and down from 6 wraps back to 0.
        menu.keyPressed(50);
        assertEquals(6, menu.menuIndex);
        menu.keyPressed(56);
        assertEquals(0, menu.menuIndex);
        menu.state = 2;
        menu.optionCursor = 0;
        menu.keyPressed(50);
        // The option list wraps over three entries (0..2), and the mode cursor also wraps from 2
        // to 0.
        assertEquals(2, menu.optionCursor);
        menu.state = 5;
        menu.modeCursor = 2;
        menu.keyPressed(56);
        assertEquals(0, menu.modeCursor);
    }

    @Test
    public void buttonFiresOnlyWhenPressedAndReleasedInside() {
        Button button = new Button(10, 10, 20, 20, 0, 0xff0000);
        // Only points strictly inside the 20 by 20 box at (10, 10) count, so x from 11 to 29; x 10
        // and x 30 on the edges miss.
        assertFalse(button.press(10, 15)); // edges miss
        assertFalse(button.press(30, 15));
        assertTrue(button.press(11, 15));
        assertFalse(button.press(12, 16)); // already pressed: the first press is kept
        assertEquals(15, button.pressY);
        // A release outside returns false but still clears the pressed state to 0.
        assertFalse(button.release(50, 50));
        assertEquals(0, button.state);
        // With nothing pressed, even a release inside returns false; only a press followed by a
        // release inside fires.
        assertFalse(button.release(11, 15)); // a release without a press
        button.press(11, 15);
        assertTrue(button.release(29, 29));
        assertEquals(0, button.state);
    }
}
