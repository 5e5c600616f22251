package game;

import java.io.IOException;
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

import unnamed.AdBanner;
import unnamed.AdListener;
import unnamed.DataListener;
import unnamed.Scroller;
import unnamed.Stage;
import unnamed.StateListener;

// Canvas that runs the game screen: banner ads, sound and vibration, result images,
// and the level and stage setup.
public final class GameCanvas extends Canvas implements AdListener, DataListener, Runnable, StateListener {

    public EarthMidlet midlet;
    MenuScreen gameState;
    private Thread gameThread;
    int screenState;
    int level;
    private int actionMode;

    private int clipWidth;

    private int clipHeight;

    private int designWidth;

    private int designHeight;
    int lastKey = 0;
    int keyRight = 6;
    int keyLeft = 7;
    int frameCounter;
    private int elapsedTicks;
    private int elapsed;
    int screenWidth;
    int screenHeight;
    private int phase;
    private int cameraY;
    private Random random;
    private Button backgroundLayer;
    private Image bottomBanner;
    private Image backgroundImage;
    private Image logoImage;
    private Button continueButton;
    private Button cancelButton;
    private Image winImage;
    private Image congImage;
    private Image loseImage;
    private Image tieImage;
    private Image coinImage;
    private Player bombPlayer;
    private int level2;
    private Image mobImage;
    private Image gameOverImage;
    private Image leftIconActive;
    private Image boxImage;
    private Image leftPanel;
    private Image arrowImage;
    private Image mobileTurnImage;
    private Image yourTurnImage;
    private Image paTurnImage;
    private Image pbTurnImage;
    private Image[] characterFrames;
    private Image[] blockImages;
    private Image angleImage;
    private Image background;
    private Image foreground;
    private Image[] bombImages;
    private Image[] bombBlastImages;
    private Image[] effectFrames;
    private Sprite[] sprites;
    private int level3;
    private boolean active = false;
    private boolean firing = false;
    private boolean dragging = false;
    private int gaugeLevel;
    private boolean aiming = false;
    private boolean loadingDone = false;
    private boolean isLoading = false;
    private boolean gameWon;
    private boolean gameLost;
    private boolean flipX = false;
    private int aiTicks;
    private int moveTicks;
    private int idleCount;
    private boolean introActive = false;
    private Vector receivedData;
    private Vector eventQueue;
    private int turnTicks;
    private int pauseTicks;
    private int aiDelay;
    private boolean aiPlanned;
    private Image centerImage;
    private Button activeWidget;
    private int stageIndex;
    Button adButton;
    Button bottomBanner2;
    private AdBanner adBanner;
    private boolean adShown;
    private boolean bannerLoading;
    private Stage adContainer;
    private Scroller adHandler;
    public Vector devices;

    public final void initAds() {
        // Positions any banners that already exist before the new ad request. bottomBanner2 below
        // starts at screenHeight - 41 until the next layout moves it.
        layoutBanners();

        this.adBanner = new AdBanner(this);
        adBanner.requestAd();

        if (bottomBanner2 == null) {
            bottomBanner2 = new Button(0, screenHeight - 41, "/res/ownAd0.png", "/res/ownAd1.png");
        }
    }

    public final void adReceived(Object object) {

        System.out.println("==========vservAdReceived==========");
        // Callbacks for any other banner object are ignored, but the layout below still runs.
        if (object == this.adBanner) {
            if (((AdBanner) object).getType().equals("image")) {
                Image image;
                Image image2;
                image2 = (Image) ((AdBanner) object).getContent();
                if (adButton == null) {
                    adButton = new Button((getWidth() - image2.getWidth()) >> 1, 0, image2, null);
                }

                // Highlighted version of the banner: the ad image with a red frame
                image = Image.createImage(adButton.width, adButton.height);
                Graphics g = image.getGraphics();
                g.drawImage(adButton.images[0], 0, 0, Graphics.TOP | Graphics.LEFT);
                g.setColor(0xff0000);
                g.drawRect(0, 0, adButton.width - 1, adButton.height - 1);
                adButton.images[1] = image;
                adButton.width = adButton.images[0].getWidth();
                adButton.height = adButton.images[0].getHeight();
                adButton.x = ((getWidth() - image2.getWidth()) >> 1);
                adButton.y = 0;
                System.out.println(new StringBuffer().append("Banner width:").append(image.getWidth()).toString());
                System.out.println(new StringBuffer().append("Banner height:").append(image.getHeight()).toString());

                adShown = true;
                bannerLoading = false;
            } else {
                if (((AdBanner) object).getType().equals("text")) {
                    ((AdBanner) object).getContent();
                }
            }
        }
        // Re-lays out on every callback, so a newly created banner takes the position for the
        // current screen.
        layoutBanners();
    }

    public final void adFailed() {
        System.out.println("==========vservAdFailed==========");

    }

    private void layoutBanners() {

        if (adButton != null) {
            // The ad banner is centred at the top only on stage 4, or on stage 0 while the menu
            // shows screens 1 to 4. Anywhere else it keeps its last position. For example,
            // clipWidth 360 with a 320-wide banner gives x = 20.
            if (stageIndex == 0) {
                if (gameState.currentScreen == 1) {
                    adButton.setPosition((clipWidth - adButton.width) >> 1, 0);
                } else if (stageIndex != 4) {
                    if (stageIndex == 0) {
                        if (gameState.currentScreen == 2) {
                            adButton.setPosition((clipWidth - adButton.width) >> 1, 0);
                        } else if (gameState.currentScreen == 3 || gameState.currentScreen == 4) {
                            adButton.setPosition((clipWidth - adButton.width) >> 1, 0);

                        }
                    }
                }
            } else if (stageIndex == 4) {
                adButton.setPosition((clipWidth - adButton.width) >> 1, 0);
            }
        }

        // The own-ad banner is pinned to the bottom-left edge in the same cases. It is placed by
        // its own height, so it sits flush with the bottom whatever its image size.
        if (bottomBanner2 != null) {
            if (stageIndex == 4) {
                bottomBanner2.setPosition(0, clipHeight - bottomBanner2.height);
            } else if (stageIndex == 0) {
                if (gameState.currentScreen == 2) {
                    bottomBanner2.setPosition(0, clipHeight - bottomBanner2.height);
                } else if (gameState.currentScreen == 3) {
                    bottomBanner2.setPosition(0, clipHeight - bottomBanner2.height);
                } else if (gameState.currentScreen == 4) {
                    bottomBanner2.setPosition(0, clipHeight - bottomBanner2.height);
                }
            }
            if (stageIndex == 0) {
                if (gameState.currentScreen == 1) {
                    bottomBanner2.setPosition(0, clipHeight - bottomBanner2.height);
                }
            }
        }
    }

    public final void openAd() {
        try {
            // Opens only a banner that has finished loading. Any failure is ignored.
            if (adBanner != null && adBanner.loaded) {
                adBanner.open();
            }
        } catch (Exception e) {
        }
    }

    // Opens the store page; quits when the platform needs the midlet closed first.
    public static void openStore() {
        try {
            String status = "http://store.ovi.mobi/content/260044";
            if (status != null && !status.equals("")) {
                // platformRequest returns true when the platform cannot handle the request until
                // the MIDlet exits, so the app quits in that case.
                boolean b = EarthMidlet.instance.platformRequest(status);
                System.out.println(new StringBuffer().append("platformRequest - the midlet should be close? ").append(b).toString());
                if (b) {
                    EarthMidlet.quitApp();
                }
            }
        } catch (Exception e) {
        }
    }

    private void playBombSound() {
        if (gameState.soundOn) {
            try {
                // The player is created once and reused. The first sound is realized, prefetched
                // and set to volume 70 on the 0 to 100 scale, but it only starts while screenState
                // is 1.
                if (bombPlayer == null) {
                    bombPlayer = Manager.createPlayer(getClass().getResourceAsStream("/res/sounds/bomb1.wav"), "audio/X-wav");
                    if (bombPlayer.getState() != Player.STARTED) {
                        bombPlayer.realize();
                        bombPlayer.prefetch();
                        VolumeControl volumeControl = (VolumeControl) bombPlayer.getControl("VolumeControl");
                        volumeControl.setLevel(70);
                        if (screenState == 1) {
                            bombPlayer.start();
                        }
                    }
                } else {
                    // A bomb that is still playing is not restarted, so overlapping explosions do
                    // not cut each other off.
                    if (bombPlayer.getState() != Player.STARTED) {
                        bombPlayer.start();
                    }
                }
            } catch (Exception e1) {
            }
        }
        // Vibration runs even when sound is off or playback failed.
        vibrate();
    }

    private void vibrate() {
        if (gameState.vibrateOn) {
            try {
                // Vibrates for 300 ms. Devices without vibration support are tolerated by ignoring
                // the exception.
                midlet.display.vibrate(300);
            } catch (Exception e2) {
            }
        }
    }

    public final void prepareContinue() {
        // Frees the game images and runs the collector before reloading, so old and new image sets
        // are not held at once.
        releaseImages();

        System.gc();

        // The prompt image is reloaded unless the one held is 529 pixels wide. Any other width,
        // including the 457-wide start prompt, is replaced.
        if (logoImage == null || (logoImage != null && logoImage.getWidth() != 529)) {
            try {
                logoImage = Image.createImage("/res/touchToContinue.png");

            } catch (Exception e) {
            }
        }
        loadImages();
        loadScoreImages();

    }

    public final void initGame2() {
        System.out.println("initGame()");

        if (logoImage == null || (logoImage != null && logoImage.getWidth() != 457)) {
            try {
                logoImage = Image.createImage("/res/touchToStart.png");

            } catch (Exception e) {
            }
        }
        setState(5);
        // Unlike initLevel, this restarts from level 1. Both methods reset the same per-round
        // state.
        level3 = 1;
        level2 = 0;
        phase = 0;
        cameraY = 0;
        gameWon = false;
        gameLost = false;
        turnTicks = 0;
        pauseTicks = 0;
        active = false;
        firing = false;
        dragging = false;
        aiming = false;
        loadingDone = false;
        introActive = true;
        isLoading = false;
        receivedData = new Vector();
        eventQueue = new Vector();
        aiPlanned = false;
        flipX = true;
        aiDelay = 0;
        gaugeLevel = 0;
        aiTicks = 0;
        moveTicks = 0;
        idleCount = 0;
        loadLevel();
        setState2(0);
    }

    private void initLevel() {
        System.out.println("initLevel)");
        if (logoImage == null || (logoImage != null && logoImage.getWidth() != 457)) {
            try {
                logoImage = Image.createImage("/res/touchToStart.png");
            } catch (Exception e) {
            }
        }
        // Keeps level3, so the next round plays the level chosen on the result screen.
        setState(5);
        level2 = 0;
        phase = 0;
        cameraY = 0;
        gameWon = false;
        gameLost = false;
        turnTicks = 0;
        pauseTicks = 0;
        active = false;
        firing = false;
        dragging = false;
        aiming = false;
        introActive = true;
        loadingDone = false;
        isLoading = false;
        receivedData = new Vector();
        eventQueue = new Vector();
        aiPlanned = false;
        flipX = true;
        aiDelay = 0;
        gaugeLevel = 0;
        aiTicks = 0;
        moveTicks = 0;
        idleCount = 0;

        loadLevel();
        setState2(0);
    }

    private void startThread() {
        // Each call starts a new thread on this canvas. It does not stop one that is already
        // running.
        gameThread = new Thread(this);
        gameThread.start();
    }

    private void loadImages() {
        // The arrays are reallocated on every load. The single loop of 20 fills each array up to
        // its own size: 2, 5, 8 and 10.
        sprites = new Sprite[20];
        bombImages = new Image[10];
        characterFrames = new Image[8];
        blockImages = new Image[2];
        bombBlastImages = new Image[5];
        effectFrames = new Image[5];
        try {
            for (int loopIndex = 0; loopIndex < 20; loopIndex++) {
                sprites[loopIndex] = new Sprite(Image.createImage(new StringBuffer().append("/res/game/arrow/arrow").append(loopIndex).append(".png").toString()));

                if (loopIndex < 2) {
                    blockImages[loopIndex] = Image.createImage(new StringBuffer().append("/res/game/bomb").append(loopIndex).append(".png").toString());

                }
                if (loopIndex < 5) {
                    bombBlastImages[loopIndex] = Image.createImage(new StringBuffer().append("/res/game/trail/").append(loopIndex).append(".png").toString());
                    effectFrames[loopIndex] = Image.createImage(new StringBuffer().append("/res/game/trail2/").append(loopIndex).append(".png").toString());

                }
                if (loopIndex < 8) {
                    characterFrames[loopIndex] = Image.createImage(new StringBuffer().append("/res/game/stone").append(loopIndex).append(".png").toString());
                }
                if (loopIndex < 10) {
                    bombImages[loopIndex] = Image.createImage(new StringBuffer().append("/res/game/explode/").append(loopIndex).append(".png").toString());

                }
            }
            bottomBanner = Image.createImage("/res/game/earth.png");
            backgroundImage = Image.createImage("/res/game/space.jpg");
            mobileTurnImage = Image.createImage("/res/game/mobileturn.png");
            yourTurnImage = Image.createImage("/res/game/yourturn.png");
            paTurnImage = Image.createImage("/res/game/paturn.png");
            pbTurnImage = Image.createImage("/res/game/pbturn.png");
            coinImage = Image.createImage("/res/game/level.png");
            mobImage = Image.createImage("/res/game/mob.png");
            gameOverImage = Image.createImage("/res/game/player.png");
            leftIconActive = Image.createImage("/res/game/p1.png");
            boxImage = Image.createImage("/res/game/p2.png");
            leftPanel = Image.createImage("/res/game/playerA.png");
            arrowImage = Image.createImage("/res/game/playerB.png");
            angleImage = Image.createImage("/res/game/angle.png");
            background = Image.createImage("/res/game/power0.png");
            foreground = Image.createImage("/res/game/power1.png");

        } catch (IOException ioException1) {
        }
    }

    private void releaseImages() {
        if (bottomBanner != null) {
            try {
                // bottomBanner is the marker that the game images are loaded. It is cleared first,
                // so after this method it is always null and the next load check always reloads.
                bottomBanner = null;
                for (int loopIndex = 0; loopIndex < 20; loopIndex++) {
                    // Sprites are rebuilt from their files here rather than cleared, so releasing
                    // does file I/O. An IOException stops the release part-way and leaves the
                    // remaining fields set.
                    sprites[loopIndex] = new Sprite(Image.createImage(new StringBuffer().append("/res/game/arrow/arrow").append(loopIndex).append(".png").toString()));
                    if (loopIndex < 2) {
                        blockImages[loopIndex] = (Image) null;
                    }
                    if (loopIndex < 5) {
                        bombBlastImages[loopIndex] = null;
                        effectFrames[loopIndex] = null;
                    }
                    if (loopIndex < 8) {
                        characterFrames[loopIndex] = null;
                    }
                    if (loopIndex < 10) {
                        bombImages[loopIndex] = null;
                    }
                }

                bottomBanner = null;
                backgroundImage = null;
                mobileTurnImage = null;
                paTurnImage = null;
                pbTurnImage = null;
                coinImage = null;
                leftPanel = null;
                arrowImage = null;
                angleImage = null;
                // Clearing centerImage is what makes loadScoreImages reload the score and result
                // images next time, since it checks only that field.
                centerImage = null;
                winImage = null;
                congImage = null;
                loseImage = null;
                tieImage = null;
            } catch (IOException ioException) {
            }
        }
        System.gc();
    }

    private void loadScoreImages() {
        try {
            // Only centerImage is checked. If a later image in this group fails, centerImage stays
            // set, so the failed images are not retried.
            if (centerImage == null) {
                centerImage = Image.createImage("/res/score.png");
                winImage = Image.createImage("/res/win.png");
                congImage = Image.createImage("/res/cong.png");
                loseImage = Image.createImage("/res/lose.png");
                tieImage = Image.createImage("/res/tie.png");
            }
        } catch (IOException ioException) {
        }
    }

    private void setState(int state) {
        switch (state) {
            case 0:
                // Leaving the game frees its images before handing control to menu state 1.
                releaseImages();
                gameState.setState(1);
                break;
            case 3:
                releaseImages();
                // releaseImages always leaves bottomBanner null, so this branch always runs. It
                // reloads only the earth, both player panels and the score images that the result
                // screen needs.
                if (bottomBanner == null) {
                    try {
                        bottomBanner = Image.createImage("/res/game/earth.png");
                        leftPanel = Image.createImage("/res/game/playerA.png");
                        arrowImage = Image.createImage("/res/game/playerB.png");
                        loadScoreImages();
                    } catch (Exception e2) {
                    }
                }
                frameCounter = 0;
                phase = 0;
                // Every branch of this inner switch returns, so case 3 never falls into case 4 or
                // reaches the shared tail below.
                switch (level) {
                    case 0:
                        // Levels up to 18 offer "next level" on a win. Past 18, or on a loss, the
                        // button becomes "play again".
                        if (level3 <= 18) {
                            if (gameWon) {
                                level3++;
                                continueButton = new Button(100, 155, "/res/nextlevel0.png", "/res/nextlevel1.png");
                            } else {
                                continueButton = new Button(88, 155, "/res/playAgain0.png", "/res/playAgain1.png");
                                // Centres the button on x = 160. For example, a width of 120 gives
                                // x = 160 - 60 = 100, replacing the x passed to the constructor.
                                continueButton.setPosition((160 - (continueButton.width >> 1)), 155);
                            }
                        } else {    //level3 >18
                            if (gameWon) {
                                continueButton = new Button(88, 155, "/res/playAgain0.png", "/res/playAgain1.png");
                                continueButton.setPosition((160 - (continueButton.width >> 1)), 155);

                            } else {
                                continueButton = new Button(88, 170, "/res/playAgain0.png", "/res/playAgain1.png");
                                continueButton.setPosition((160 - (continueButton.width >> 1)), 155);
                            }
                        }
                        // Reaching level 19 overrides the choice above, so after the last advance
                        // the player always gets "play again".
                        if (level3 == 19) {
                            continueButton = new Button(88, 155, "/res/playAgain0.png", "/res/playAgain1.png");
                            continueButton.setPosition((160 - (continueButton.width >> 1)), 155);
                        }
                        // stageIndex must be set before layoutBanners, because the layout reads
                        // it.
                        stageIndex = state;
                        layoutBanners();
                        screenState = state;
                        return;
                    case 1:
                        // In this mode level3 advances on a win and on a loss alike.
                        if (level3 <= 18) {
                            if (gameWon) {
                                level3++;
                                continueButton = new Button(100, 170, "/res/nextlevel0.png", "/res/nextlevel1.png");
                            } else {
                                level3++;
                                continueButton = new Button(100, 170, "/res/nextlevel0.png", "/res/nextlevel1.png");
                            }
                        } else {    //level3 >18
                            if (gameWon) {
                                continueButton = new Button(88, 170, "/res/playAgain0.png", "/res/playAgain1.png");
                                continueButton.setPosition((160 - (continueButton.width >> 1)), 170);

                            } else if (gameLost) {
                                continueButton = new Button(88, 170, "/res/playAgain0.png", "/res/playAgain1.png");
                                continueButton.setPosition((160 - (continueButton.width >> 1)), 170);
                            }
                        }
                        if (level3 == 19) {
                            continueButton = new Button(88, 170, "/res/playAgain0.png", "/res/playAgain1.png");
                            continueButton.setPosition((160 - (continueButton.width >> 1)), 170);
                        }
                        stageIndex = state;
                        layoutBanners();
                        screenState = state;
                        return;
                    default:
                        stageIndex = state;
                        layoutBanners();
                        screenState = state;
                        return;
                }
            case 4:
                Math.abs(random.nextInt() % 4);
                frameCounter = 0;
                break;
            case 5:
                releaseImages();
                System.gc();
                cancelButton = new Button(screenWidth - 83, screenHeight - 40, "/res/menu/homeIcon0.png", "/res/menu/homeIcon1.png");
                // The second home button is created only once, while the cancel button is rebuilt
                // on every entry.
                if (backgroundLayer == null) {
                    backgroundLayer = new Button(screenWidth - 60, screenHeight - 60, "/res/menu/homeIcon0.png", "/res/menu/homeIcon1.png");
                }
                // Always true after releaseImages above, so every entry to state 5 reloads the
                // full game image set and the score images.
                if (bottomBanner == null) {
                    activeWidget = new Button(62, 340, "/res/yesButton0.png", "/res/yesButton1.png");
                    new Button(clipWidth - 144, activeWidget.y, "/res/noButton0.png", "/res/noButton1.png");
                    loadImages();
                    loadScoreImages();
                }
                frameCounter = 0;
                lastKey = 0;
                break;
        }
        // Same ordering as the early returns: layoutBanners reads stageIndex, so it is assigned
        // first.
        stageIndex = state;
        layoutBanners();
        screenState = state;
    }

}
