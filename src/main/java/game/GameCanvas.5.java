package game;

import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import unnamed.DataListener;
import unnamed.ResultListener;
import unnamed.Scroller;
import unnamed.Stage;

// Runs the game loop, the turn and aiming logic, and the shot and camera updates.
public final class GameCanvas extends Canvas implements Scroller, DataListener, Runnable, ResultListener {
    public EarthMidlet midlet;
    private static TextRenderer fontCache;
    MenuScreen gameState;
    private Thread gameThread;
    private long frameStartMillis;
    int screenState;
    int level;
    private int actionMode;
    private int clipWidth;
    private int designWidth;
    int lastKey = 0;
    int gravity = 7;
    int frameCounter;
    private int elapsedTicks;
    private int elapsed;
    int screenHeight;
    private int phase;
    private int cameraY;
    private int cursor;
    private byte animTick;
    private Random random;
    private Button backgroundLayer;
    private int level2;
    private Image background;
    private Image foreground;
    private Bomb[] bombs;
    private Bomb[] altSlots;
    private int enemyCount;
    private int menuState = 0;
    private int otherSide = 1;
    private boolean active = false;
    private boolean firing = false;
    private boolean dragging = false;
    private int direction = 0;
    private int optionsState = 0;
    private int dirRight = 1;
    private int dirDown = 2;
    private int dirLeft = 3;
    private int dragStartX;
    private int dragY;
    private int dragX;
    private int dragY2;
    private int markerX;
    private int markerY;
    private int gaugeLevel;
    private int aimX;
    private int aimY;
    private int aimFrame;
    private boolean aiming = false;
    private boolean loadingDone = false;
    private boolean isLoading = false;
    private boolean gameWon;
    private boolean gameLost;
    private boolean drawResult;
    private boolean flipX = false;
    private int aiTicks;
    private int moveTicks;
    private int idleCount;
    private boolean introActive = false;
    private Vector explosions;
    private Vector eventQueue;
    private int playerScore;
    private int rivalScore;
    private int activeTower;
    private int aimRangeLeft;
    private int launchX0;
    private int launchY0;
    private int rewardPoints;
    private int highScore;
    private int bonusTimer;
    private int angle1;
    private int activeRock;
    private int aimRangeRight;
    private int blinkTimer;
    private int launchY1;
    private int shotX2;
    private int healthBarWidth;
    private int hudX;
    private int angle2;
    private int aiDelay;
    private boolean aiPlanned;
    private Stage adContainer;
    // Ends the round once every piece of the opposing side is destroyed.
    private void checkTurnEnd() {
        int index = 0;
        int index2 = 0;

        if (enemyCount == 0) {
            for (int i = 0; i < altSlots.length; i++) {
                if (altSlots[i].state == -1) {
                    index2++;
                }

                // index2 is compared inside the loop, but it can only equal the length on the last
                // pass, once all pieces are counted.
                if (index2 == altSlots.length) {
                    if (playerScore > rivalScore) {
                        gameWon = true;
                        gameLost = false;
                        drawResult = false;
                        setState(3);
                        return;
                    }

                    if (playerScore != rivalScore) {
                        gameWon = false;
                        gameLost = true;
                        drawResult = false;
                        setState(3);
                        return;
                    }

                    drawResult = true;
                    gameWon = false;
                    gameLost = false;
                    setState(3);
                }
            }

            return;
        }

        if (enemyCount != otherSide) {
            return;
        }

        for (int i = 0; i < bombs.length; i++) {
            if (bombs[i].state == -1) {
                index++;
            }

            if (index != bombs.length) {
                continue;
            }

            if (rivalScore > playerScore) {
                gameWon = false;
                gameLost = true;
                drawResult = false;
                setState(3);
                return;
            }

            if (playerScore != rivalScore) {
                gameWon = true;
                gameLost = false;
                drawResult = false;
                setState(3);
                return;
            }

            drawResult = true;
            gameWon = false;
            gameLost = false;
            setState(3);
        }
    }
    /**
     * Resets the aim and flight data of the side in turn. The player starts at 359 degrees with
     * power 6, the rival at 180 with power 5. aimRangeLeft is 6*7+6 = 48 and aimRangeRight is
     * 5*7+6 = 41.
     */
    private void resetTurn() {
        if (enemyCount == 0) {
            rewardPoints = 0;
            launchX0 = 0;
            launchY0 = 0;
            highScore = 0;
            bonusTimer = 6;
            angle1 = 359;
            aimRangeLeft = bonusTimer * 7 + 6;
            phase = 0;
        } else if (enemyCount == otherSide) {
            launchY1 = 0;
            blinkTimer = 0;
            healthBarWidth = 0;
            shotX2 = 0;
            hudX = 5;
            angle2 = 180;
            aimRangeRight = hudX * 7 + 6;
            // The rival's turn opens with the camera at the right edge.
            phase = designWidth - clipWidth;
        }

        level2 = 0;
        aiTicks = 0;
        idleCount = 0;
        flipX = true;
        moveTicks = 0;
        aiDelay = 0;
        aiPlanned = false;
        dragging = false;
        active = false;
        aiming = false;
        loadingDone = false;
        isLoading = false;
        // introActive starts the wait-then-pan camera intro in the run loop.
        introActive = true;
        dragY2 = 0;
        dragX = 0;
        dragY = 0;
        dragStartX = 0;
        explosions.removeAllElements();
        eventQueue.removeAllElements();
    }
    /**
     * The flight starts from the current piece position. The player's origin is moved 10 px up and
     * left of the piece, the rival's is not.
     */
    private void resetShotOrigin() {
        if (enemyCount == 0) {
            bombs[activeTower].state = 1;
            rewardPoints = bombs[activeTower].x - 10;
            launchX0 = rewardPoints;
            highScore = bombs[activeTower].y - 10;
            launchY0 = highScore;
            return;
        }

        if (enemyCount == otherSide) {
            altSlots[activeRock].state = 1;
            shotX2 = altSlots[activeRock].x;
            blinkTimer = shotX2;
            healthBarWidth = altSlots[activeRock].y;
            launchY1 = healthBarWidth;
        }
    }
    /**
     * Mode 0 starts the player's turn, mode 1 the rival's, and mode 4 launches the shot. Modes 2
     * and 3 are only stored, and the run loop turns them into 0 and 1 on the next frame.
     */
    private void setState2(int mode) {
        firing = false;

        switch (mode) {
            case 0:
                elapsed = 0;
                enemyCount = 0;

                // After the intro has ended, the piece that last fired is moved by (5, 2) before a
                // new one is chosen.
                if (!introActive) {
                    bombs[activeTower].setPosition(bombs[activeTower].x + 5, bombs[activeTower].y + 2);
                }

                {
                    // A random piece is tried. If it is already destroyed, returning here leaves
                    // actionMode unchanged, so the run loop calls this again next frame and
                    // retries the pick.
                    int index = randomBetween(0, bombs.length);

                    if (bombs[index].state == -1) {
                        return;
                    }

                    activeTower = index;
                    bombs[activeTower].state = 1;
                }

                resetTurn();
                // The player's turn also opens with the camera at the right edge, so the intro pan
                // shows the rival first.
                phase = designWidth - clipWidth;
                cameraY = 0;
                break;
            case 1:
                elapsed = 0;
                enemyCount = otherSide;
                resetTurn();

                if (level == 1 || level == 2) {
                    phase = 0;

                    // Same retry as for the player: a destroyed pick returns early and the next
                    // frame tries again.
                    int index = randomBetween(0, altSlots.length);

                    if (altSlots[index].state == -1) {
                        return;
                    }

                    activeRock = index;
                    altSlots[activeRock].state = 1;
                }

                cameraY = 0;
                break;
            case 4:
                switch (level) {
                    case 0:
                        if (enemyCount == 0) {
                            // Both sides use the same call, because resetShotOrigin itself checks
                            // whose turn it is.
                            resetShotOrigin();
                        } else if (enemyCount == otherSide) {
                            resetShotOrigin();
                        }
                        break;
                    case 1:
                        if (enemyCount == 0) {
                            resetShotOrigin();
                        } else if (enemyCount == otherSide) {
                            resetShotOrigin();
                        }
                        break;
                }
                break;
        }

        actionMode = mode;
    }
    private void setShotPower() {
        if (enemyCount == 0) {
            angle1 = angleBetween(dragX, dragY2, dragStartX, dragY);

            // For the player the angle stays in 310..360. With screen y growing downward, the sine
            // there is zero or negative, so the shot goes up and right.
            if (angle1 >= 360) {
                angle1 = 360;
            } else if (angle1 <= 360 - 50) {
                angle1 = 360 - 50;
            }

            bonusTimer = distanceAlongAxis(dragX, dragY2, dragStartX, dragY, angle1);
            // Power is 5 plus a random 0..4 plus a fifth of the drag length, capped at 12. A drag
            // of 20 gives 9..13, and 13 is cut to 12.
            bonusTimer = 5 + Math.abs(random.nextInt() % 5) + (bonusTimer / 5);

            if (bonusTimer > 12) {
                bonusTimer = 12;
            }

            return;
        }

        if (enemyCount == otherSide) {
            angle2 = angleBetween(dragX, dragY2, dragStartX, dragY);

            // The rival's angle stays in 180..230. Both sine and cosine are then zero or negative,
            // so its shot goes up and left.
            if (angle2 >= 230) {
                angle2 = 230;
            } else if (angle2 <= 180) {
                angle2 = 180;
            }

            hudX = distanceAlongAxis(dragX, dragY2, dragStartX, dragY, angle2);
            hudX = 5 + Math.abs(random.nextInt() % 5) + (hudX / 5);

            if (hudX > 12) {
                hudX = 12;
            }
        }
    }
    /**
     * The loop ends as soon as gameThread no longer refers to this thread. Any exception is
     * printed and only that frame is lost, so the loop keeps running.
     */
    public final void run() {
        Thread thread = Thread.currentThread();

        while (thread == gameThread) {
            frameStartMillis = System.currentTimeMillis();

            try {
                frameCounter++;
                elapsedTicks++;

                // Every 300 frames (about 9 s at 30 ms each) ads are loaded again, and only on
                // screen 0 past its first state.
                if (elapsedTicks > 300) {
                    elapsedTicks = 0;

                    if (screenState != 1 && screenState == 0 && gameState.state != 0) {
                        initAds();
                    }
                }

                advance();

                switch (screenState) {
                    case 0:
                        switch (gameState.state) {
                            case 0:
                                // The logo screen stays for more than 60 frames. Its images are
                                // then dropped before moving on.
                                if (gameState.owner.frameCounter > 60) {
                                    gameState.logoImage = null;
                                    gameState.backgroundImage = null;
                                    gameState.setState(1);
                                }
                                break;
                        }
                        break;
                    case 1:
                        animTick++;
                        elapsed++;

                        if (animTick > 20) {
                            animTick = 0;
                        }

                        if (bonusTimer >= 12) {
                            bonusTimer = 12;
                        }

                        if (hudX >= 12 && level == 1) {
                            hudX = 12;
                        }

                        switch (actionMode) {
                            case 0:
                                aiTicks++;
                                moveTargets();
                                updateAimMarker();

                                // The camera first waits at the far right showing the rival. After
                                // 30 idle frames it pans left 20 px per frame down to 0.
                                if (phase == designWidth - clipWidth && introActive) {
                                    idleCount++;

                                    if (idleCount > 30) {
                                        introActive = false;
                                        loadingDone = true;
                                    }
                                }

                                if (loadingDone) {
                                    if (phase > 20) {
                                        phase -= 20;
                                    } else {
                                        phase = 0;
                                        loadingDone = false;
                                    }
                                } else if (isLoading) {
                                    if (phase < designWidth - clipWidth - 20) {
                                        phase += 20;
                                    } else {
                                        phase = designWidth - clipWidth;
                                        isLoading = false;
                                    }
                                }
                                break;
                            case 1:
                                moveTargets();
                                updateAimMarker();

                                // On the rival's turn the camera waits at 0. After 30 frames it
                                // pans right to designWidth - clipWidth.
                                if (phase == 0 && introActive) {
                                    idleCount++;

                                    if (idleCount > 30) {
                                        introActive = false;
                                        isLoading = true;
                                    }
                                }

                                switch (level) {
                                    case 0:
                                        // The level 0 rival picks a random live piece on each
                                        // side. If either is destroyed, it tries again next frame.
                                        if (!aiPlanned) {
                                            int index2 = randomBetween(0, bombs.length);
                                            int index3 = randomBetween(0, altSlots.length);

                                            if (bombs[index2].state == -1 || altSlots[index3].state == -1) {
                                                aiPlanned = false;
                                            } else {
                                                int index = randomBetween(0, 10);

                                                if (index % 2 == 0) {
                                                    aiPlanned = true;
                                                    activeRock = index3;
                                                    altSlots[activeRock].state = 1;

                                                    // It aims at a point 250..280 px above the target.
                                                    // On an odd roll it aims a bit lower (245..270),
                                                    // adds 18..21 degrees, and uses less power.
                                                    angle2 = angleBetween(altSlots[index3].x, altSlots[index3].y + 90, bombs[index2].x, bombs[index2].y - randomBetween(250, 280));

                                                    System.out.println(new StringBuffer().append("rA:").append(angle2).toString());
                                                    hudX = randomBetween(12, 14);
                                                } else {
                                                    aiPlanned = true;
                                                    activeRock = index3;
                                                    altSlots[activeRock].state = 1;

                                                    angle2 = angleBetween(altSlots[index3].x, altSlots[index3].y + 90, bombs[index2].x, bombs[index2].y - randomBetween(245, 270));
                                                    angle2 += randomBetween(18, 21);
                                                    hudX = randomBetween(11, 13);
                                                }
                                            }
                                        }

                                        aiDelay++;

                                        // The rival holds its plan for more than 30 frames before
                                        // firing, so the pan can be seen.
                                        if (aiDelay > 30 && aiPlanned) {
                                            setState2(4);
                                        }
                                        break;
                                    case 1:
                                        aiTicks++;

                                        if (loadingDone) {
                                            if (phase > 20) {
                                                phase -= 20;
                                            } else {
                                                phase = 0;
                                                loadingDone = false;
                                            }
                                        } else if (isLoading) {
                                            if (phase < designWidth - clipWidth - 20) {
                                                phase += 20;
                                            } else {
                                                phase = designWidth - clipWidth;
                                                isLoading = false;
                                            }
                                        }
                                        break;
                                }
                                break;
                            case 2:
                                setState2(0);
                                break;
                            case 3:
                                setState2(1);
                                break;
                            case 4:
                                // The explosion runs frames 0..8 from -1. Until it ends, hits give
                                // no more points and leaving the screen does not end the turn.
                                if (aiming) {
                                    aimFrame++;

                                    if (aimFrame == 9) {
                                        aiming = false;
                                        aimFrame = -1;
                                    }
                                }

                                if (enemyCount == 0) {
                                    bombs[activeTower].setPosition(rewardPoints, highScore);
                                    updateProjectile();
                                    checkCollisions();
                                } else if (enemyCount == otherSide) {
                                    altSlots[activeRock].setPosition(shotX2, healthBarWidth);
                                    updateProjectile();
                                    checkCollisions();
                                }
                                break;
                        }

                        checkTurnEnd();
                        break;
                }

                repaint();
                frameStartMillis = System.currentTimeMillis() - frameStartMillis;

                // Each frame is kept to at least 30 ms: a frame that took 12 ms sleeps 18 ms.
                if (frameStartMillis < 30L) {
                    Thread.sleep(30L - frameStartMillis);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Idle pieces (state 0) of the side in turn move 1 px every third frame. They change direction
     * every 9 ticks for the player and every 8 for the rival.
     */
    private void moveTargets() {
        moveTicks++;

        if (enemyCount == 0) {
            if (moveTicks % 9 == 0) {
                flipX = !flipX;
            }

            if (flipX) {
                for (int i = 0; i < bombs.length; i++) {
                    if (bombs[i].state == 0 && frameCounter % 3 == 0) {
                        bombs[i].setPosition(bombs[i].x, bombs[i].y + 1);
                    }
                }
            } else if (!flipX) {
                for (int i = 0; i < bombs.length; i++) {
                    if (bombs[i].state == 0 && frameCounter % 3 == 0) {
                        bombs[i].setPosition(bombs[i].x, bombs[i].y - 1);
                    }
                }
            }
        } else if (enemyCount == otherSide) {
            if (moveTicks % 8 == 0) {
                flipX = !flipX;
            }

            if (flipX) {
                for (int i = 0; i < altSlots.length; i++) {
                    if (altSlots[i].state == 0 && frameCounter % 3 == 0) {
                        altSlots[i].setPosition(altSlots[i].x, altSlots[i].y + 1);
                    }
                }
            } else if (!flipX) {
                for (int i = 0; i < altSlots.length; i++) {
                    if (altSlots[i].state == 0 && frameCounter % 3 == 0) {
                        altSlots[i].setPosition(altSlots[i].x, altSlots[i].y - 1);
                    }
                }
            }
        }
    }
    /**
     * Adds the shot position of the side in turn as paired strings, x in explosions and y in
     * eventQueue. resetTurn clears both at the start of each turn.
     */
    private void recordTrail() {
        for (int step = 0; step <= 0; step++) {
            int projectileX = 0;
            int projectileY = 0;

            if (enemyCount == 0) {
                projectileX = rewardPoints;
                projectileY = highScore;
            } else if (enemyCount == otherSide) {
                projectileX = shotX2;
                projectileY = healthBarWidth;
            }

            explosions.addElement(Integer.toString(projectileX));
            eventQueue.addElement(Integer.toString(projectileY));
        }
    }
    /**
     * A hit counts only when the shot belongs to the launched piece (state 1) and the target is
     * idle (state 0). The shot piece and the target are then both marked destroyed.
     */
    private void checkCollisions() {
        if (enemyCount == 0) {
            for (int i = 0; i < altSlots.length; i++) {
                if (bombs[activeTower].shotSprite.collidesWith(altSlots[i].enemySprite, true)
                        && altSlots[i].state == 0
                        && bombs[activeTower].state == 1) {
                    System.out.println("explode BOMB");

                    // Points are scored once per explosion. A contact that lasts over several
                    // frames only restarts nothing while aiming is set.
                    if (!aiming) {
                        playerScore += 100;
                        bombs[activeTower].state = -1;
                        altSlots[i].state = -1;
                        playBombSound();
                        vibrate();
                    }

                    explodeAt(altSlots[i].enemySprite.getX(), altSlots[i].enemySprite.getY(), true);
                }
            }
        } else if (enemyCount == otherSide) {
            for (int i = 0; i < bombs.length; i++) {
                if (altSlots[activeRock].enemyShotSprite.collidesWith(bombs[i].sprite, true)
                        && bombs[i].state == 0
                        && altSlots[activeRock].state == 1) {
                    System.out.println("explode ROCK");

                    if (!aiming) {
                        rivalScore += 100;
                        altSlots[activeRock].state = -1;
                        bombs[i].state = -1;
                        playBombSound();
                        vibrate();
                    }

                    explodeAt(bombs[i].sprite.getX(), bombs[i].sprite.getY(), true);
                }
            }
        }
    }
    // Ballistic step at time level2; the sine values are in 14-bit fixed point.
    private void updateProjectile() {
        if (enemyCount == 0) {
            if (bonusTimer > 0) {
                level2++;
                rewardPoints = launchX0
                        + (((bonusTimer << 1) * (sinDegrees(90 - angle1) * level2)) >> 14);
                highScore = launchY0
                        + (((bonusTimer << 1) * (sinDegrees(angle1) * level2)) >> 14)
                        + (((10 * level2) * level2 / 25) >> 1);

                recordTrail();

                // Leaving the bottom (y > 640) or the right edge ends the shot. Mode 3 makes the
                // next frame start the rival's turn. While an explosion plays this is held back so
                // the blast finishes first.
                if (highScore > 640 || rewardPoints > designWidth) {
                    if (!aiming) {
                        bombs[activeTower].state = -1;
                        setState2(3);
                    }
                }

                updateCamera();
            } else {
                bombs[activeTower].state = 0;
                setState2(0);
            }

            return;
        }

        if (enemyCount == otherSide) {
            if (hudX > 0) {
                level2++;
                shotX2 = blinkTimer
                        + (((hudX << 1) * (sinDegrees(90 - angle2) * level2)) >> 14);
                healthBarWidth = launchY1
                        + (((hudX << 1) * (sinDegrees(angle2) * level2)) >> 14)
                        + (((10 * level2) * level2 / 25) >> 1);

                recordTrail();

                // The rival fires leftward, so its shot is lost past x < 0 rather than past the
                // right edge.
                if (healthBarWidth > 640 || shotX2 < 0) {
                    if (!aiming) {
                        altSlots[activeRock].state = -1;
                        setState2(2);
                    }
                }

                updateCamera();
            } else {
                altSlots[activeRock].state = 0;
                setState2(1);
            }
        }
    }
    /**
     * The view follows the shot horizontally, centred on it and kept within 0..designWidth -
     * clipWidth. Vertically it rises with the shot only while the shot is above y = 100 and
     * |cameraY| is under 320, and returns to 0 below that.
     */
    private void updateCamera() {
        if (enemyCount == 0) {
            if (rewardPoints < clipWidth >> 1) {
                phase = 0;
            } else if (rewardPoints > designWidth - (clipWidth >> 1)) {
                phase = designWidth - clipWidth;
            } else {
                phase = rewardPoints - (clipWidth >> 1);
            }

            if (highScore > 100) {
                cameraY = 0;
            } else if (Math.abs(cameraY) < 320) {
                cameraY = highScore - 100;
            }
        } else if (enemyCount == otherSide) {
            if (shotX2 > designWidth - (clipWidth >> 1)) {
                phase = designWidth - clipWidth;
            } else if (shotX2 < clipWidth >> 1) {
                phase = 0;
            } else {
                phase = shotX2 - (clipWidth >> 1);
            }

            if (healthBarWidth > 100) {
                cameraY = 0;
            } else if (Math.abs(cameraY) < 320) {
                cameraY = healthBarWidth - 100;
            }
        }
    }
    /**
     * A new explosion starts only when none is playing. The power flag is not used here.
     */
    private void explodeAt(int targetX, int targetY, boolean power) {
        if (!aiming) {
            aimX = targetX;
            aimY = targetY;
            aimFrame = -1;
            aiming = true;
        }
    }
    /**
     * The marker sits at fixed offsets from the active piece.
     */
    private void updateAimMarker() {
        if (enemyCount == 0) {
            markerX = bombs[activeTower].x + 1;
            markerY = bombs[activeTower].shotSprite.getY() - 53;
            return;
        }

        if (enemyCount == otherSide) {
            markerX = altSlots[activeRock].x - 55;
            markerY = altSlots[activeRock].y - 57;
        }
    }
    /**
     * The gauge is the angle past its base divided by 5, kept in 0..19. A player angle of 330
     * gives |360 - 330| / 5 = 6.
     */
    private void updatePowerGauge() {
        if (enemyCount == 0) {
            if (angle1 >= 360 - 50 && angle1 <= 360) {
                gaugeLevel = Math.abs(360 - angle1) / 5;
            }

            if (gaugeLevel >= 19) {
                gaugeLevel = 19;
                return;
            } else if (gaugeLevel <= 0) {
                gaugeLevel = 0;
                return;
            }

            return;
        }

        if (enemyCount == otherSide) {
            // An angle outside 180..230 leaves the last gauge value unchanged.
            if (angle2 >= 180 && angle2 <= 230) {
                gaugeLevel = Math.abs(180 - angle2) / 5;
            }

            if (gaugeLevel >= 19) {
                gaugeLevel = 19;
            } else if (gaugeLevel <= 0) {
                gaugeLevel = 0;
            }
        }
    }
}
