/*
 * Runs the game's menu screens as a small state machine: 0 after loadImages, 1 main menu, 2
 * options, 3 help, 4 about, 5 mode choice and 6 same-phone play. setState loads the images and
 * buttons a screen needs and then stores the state; pointerPressed and keyPressed both dispatch on
 * that state. Touch hits and the 5 key on the main menu end in activateSelection. It maps
 * menuIndex to another screen, to starting or continuing a game on the owning GameCanvas, or to
 * exit. The soundOn and vibrateOn flags are read outside this class, for example by
 * EarthMidlet.vibrate.
 */
package game;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class MenuScreen {

    GameCanvas owner;

    /**
     * Screen id 0 to 6 as listed in setState; pointerPressed and keyPressed branch on it.
     */
    int state;

    int screenWidth;

    int screenHeight;

    Image logoImage;

    Image gameLogoImage;

    Image backgroundImage;

    Image aboutLogo;

    //texts
    Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);


    /**
     * Set once a game is started from the mode screen; buildMenu then adds the continue entry at
     * index 0 and preselects it.
     */
    boolean expanded;


    boolean soundOn = true;
    boolean vibrateOn = true;

    Button continueButton;
    Button playButton;
    Button optionButton;
    Button helpButton;
    Button aboutButton;
    Button exitButton;

    Button soundOnButton;
    Button soundOffButton;
    Button vibrateOnButton;
    Button vibrateOffButton;
    Button helpScroll;


    /**
     * The 'homeButton' at the bottom right of the screen
     */
    Button homeButton;

    Image optionTopImage;
    Image helpTopImage;

    Image helpTextImage;

    Image upArrowImage, downArrowImage;


    /**
     * Main menu entry as used by activateSelection: 0 continue, 1 play, 2 options, 3 help, 4
     * about, 5 exit, 6 ad.
     */
    int menuIndex = 1;

    /**
     * Options cursor: 0 sound, 1 vibrate, 2 ad, the last reachable only when owner.adButton
     * exists.
     */
    byte optionCursor;
    byte modeCursor;

    Button singlePlayerButton;
    Button multiPlayerButton;
    Button samePhoneButton;


    /**
     * The textRenderer argument is not stored; the screen size is copied once, so owner must have
     * its size before this runs.
     */
    public MenuScreen(GameCanvas owner, TextRenderer textRenderer) {
        this.owner = owner;
        screenWidth = owner.screenWidth;
        screenHeight = owner.screenHeight;
    }

    /**
     * Failed loads are printed and leave the image null; the state is set directly without going
     * through setState.
     */
    public final void loadImages() {
        try {
            logoImage = Image.createImage("/res/menu/logo.png");
            backgroundImage = Image.createImage("/res/menu/splash.jpg");
        } catch (Exception e) {
            e.printStackTrace();
        }
        state = 0;
    }


    private void buildMenu() {
        // Background and game logo load only when backgroundImage is null, as after releaseImages;
        // otherwise the image already held, such as the one from loadImages, stays.
        if (backgroundImage == null) {
            try {
                gameLogoImage = Image.createImage("/res/menu/gamelogo.png");
                backgroundImage = Image.createImage("/res/menu/menuBg.jpg");
            } catch (IOException e) {
            }
        }
        try {
            optionTopImage = Image.createImage("/res/menu/optiontop.png");
            helpTopImage = Image.createImage("/res/menu/helptop.png");
        } catch (IOException e) {
        }

        // Buttons are created once, keyed on continueButton; releaseImages nulls it, so the next
        // build recreates the whole set, including the option and home buttons it did not release.
        if (continueButton == null) {
            continueButton = new Button(
                    0, 0,
                    "/res/menu/continue0.png", "/res/menu/continue1.png");

            playButton = new Button(
                    0, 0,
                    "/res/menu/play0.png", "/res/menu/play1.png");

            optionButton = new Button(
                    0, 0,
                    "/res/menu/option0.png", "/res/menu/option1.png");

            helpButton = new Button(
                    0, 0,
                    "/res/menu/help0.png", "/res/menu/help1.png");

            aboutButton = new Button(
                    0, 0,
                    "/res/menu/about0.png", "/res/menu/about1.png");

            exitButton = new Button(
                    0, 0,
                    "/res/menu/exit0.png", "/res/menu/exit1.png");

            soundOnButton = new Button(
                    90, 90,
                    "/res/menu/soundon0.png", "/res/menu/soundon1.png");

            soundOffButton = new Button(
                    90, 90,
                    "/res/menu/soundoff0.png", "/res/menu/soundoff1.png");

            vibrateOnButton = new Button(
                    69, 140,
                    "/res/menu/vibrateon0.png", "/res/menu/vibrateon1.png");

            vibrateOffButton = new Button(
                    69, 140,
                    "/res/menu/vibrateoff0.png", "/res/menu/vibrateoff1.png");

            homeButton = new Button(
                    screenWidth - 83, screenHeight - 40,
                    "/res/menu/homeIcon0.png", "/res/menu/homeIcon1.png");

        }

        // Buttons are centered on x 240, so a 100-wide image sits at x 190. With continue, six
        // rows start at y 55 and step 30 (55 to 205). Without it, five rows start at y 60 and step
        // 35 (60 to 200), and continue keeps its old position but is not hit-tested.
        if (expanded) {
            menuIndex = 0; // continue option

            continueButton.setPosition(
                    240 - (continueButton.width >> 1), 55);

            playButton.setPosition(
                    240 - (playButton.width >> 1),
                    continueButton.y + 30);

            optionButton.setPosition(
                    240 - (optionButton.width >> 1),
                    playButton.y + 30);

            helpButton.setPosition(
                    240 - (helpButton.width >> 1),
                    optionButton.y + 30);

            aboutButton.setPosition(
                    240 - (aboutButton.width >> 1),
                    helpButton.y + 30);

            exitButton.setPosition(
                    240 - (exitButton.width >> 1),
                    aboutButton.y + 30);
        } else {

            menuIndex = 1; // play option

            playButton.setPosition(
                    240 - (playButton.width >> 1), 60);

            optionButton.setPosition(
                    240 - (optionButton.width >> 1),
                    playButton.y + 35);

            helpButton.setPosition(
                    240 - (helpButton.width >> 1),
                    optionButton.y + 35);

            aboutButton.setPosition(
                    240 - (aboutButton.width >> 1),
                    helpButton.y + 35);

            exitButton.setPosition(
                    240 - (exitButton.width >> 1),
                    aboutButton.y + 35);
        }

        // Every rebuild returns to the main menu and calls owner.initAds again.
        state = 1;
        owner.initAds();
    }

    /**
     * Drops references so the System.gc that callers run next can reclaim them before the game
     * starts; the sound, vibrate, home, help and mode buttons are kept.
     */
    private void releaseImages() {
        if (gameLogoImage != null) gameLogoImage = null;
        if (backgroundImage != null) backgroundImage = null;
        if (optionTopImage != null) optionTopImage = null;
        if (helpTopImage != null) helpTopImage = null;
        continueButton = null;
        playButton = null;
        optionButton = null;
        helpButton = null;
        aboutButton = null;
        exitButton = null;
    }

    /**
     * The load step runs before this.state is assigned, so a screen's images and buttons exist
     * before its state is seen. State 2 loads nothing because its buttons come from buildMenu.
     */
    public final void setState(int state) {
        switch (state) {
            case 0:
                loadImages();
                break;
            case 1:
                buildMenu();
                break;
            case 2:
                break;
            case 3:
                try {
                    // The help text image is kept between visits, while the arrows are reloaded
                    // each time.
                    if (helpTextImage == null) {
                        helpTextImage = Image.createImage("/res/menu/helpText.png");
                    }
                    upArrowImage = Image.createImage("/res/menu/upArrow.png");
                    downArrowImage = Image.createImage("/res/menu/downArrow.png");
                } catch (Exception e) {
                }

                if (helpScroll == null) {
                    try {
                        if (helpScroll == null) {
                            // The scroll area is the help image's width and 152 pixels tall,
                            // centered on x 160; colors of -1 stop paint from filling it. Its
                            // textY serves as the image's scroll offset, starting at the top edge
                            // y.
                            helpScroll = new Button(
                                    160 - (helpTextImage.getWidth() >> 1), 58,
                                    helpTextImage.getWidth(), 152, -1, -1
                            );
                            helpScroll.selected = true;
                            helpScroll.textX = helpScroll.x;
                            helpScroll.textY = helpScroll.y;
                            helpScroll.label = null;
                            helpScroll.images = null;
                        }
                    } catch (Exception e) {
                    }
                }
                // Each visit to help starts the text scrolled back to the top.
                helpScroll.textY = helpScroll.y;
                break;
            case 4:
                try {
                    aboutLogo = Image.createImage("/res/menu/aboutLogo.png");
                } catch (Exception e) {
                }
                break;
            case 5:
                modeCursor = 0;
                // Mode buttons are made once, while the same-phone button below is recreated on
                // each visit to state 6.
                if (singlePlayerButton == null) {
                    singlePlayerButton = new Button(1 + 51, 75, "/res/menu/singleplayer0.png", "/res/menu/singleplayer1.png");
                    multiPlayerButton = new Button(1 + 59, 135, "/res/menu/multiplayer0.png", "/res/menu/multiplayer1.png");
                }
                break;
            case 6:
                modeCursor = 0;
                samePhoneButton = new Button(1 + 63, 150, "/res/menu/samephone0.png", "/res/menu/samephone1.png");
                break;
        }
        this.state = state;
    }


    /**
     * Hits are found with Button.release, which returns true only when an earlier press left the
     * button pressed and the point is still inside it.
     */
    protected final void pointerPressed(int x, int y) {
        boolean pressed;
        switch (state) {
            case 0:
                return;
            case 1:
                // Exit is tested first and returns at once.
                if (pressed = exitButton.release(x, y)) {
                    menuIndex = 5;
                    activateSelection();
                    return;
                }
                if (expanded) {
                    // Continue does not return; setting pressed skips the other main menu buttons
                    // below.
                    if (pressed = continueButton.release(x, y)) {
                        menuIndex = 0;
                        activateSelection();
                    }
                }
                if (!pressed) {
                    if (pressed = playButton.release(x, y)) {
                        menuIndex = 1;
                        activateSelection();
                        return;
                    }
                    if (pressed = optionButton.release(x, y)) {
                        menuIndex = 2;
                        activateSelection();
                        return;
                    }
                    if (pressed = helpButton.release(x, y)) {
                        menuIndex = 3;
                        activateSelection();
                        return;
                    }
                    if (pressed = aboutButton.release(x, y)) {
                        menuIndex = 4;
                        activateSelection();
                        return;
                    }
                }
                break;
            case 2:
                // Only the button matching the current flag is tested, since each on/off pair
                // shares one position, so a tap flips the flag once.
                if (soundOn) {
                    if ((pressed = soundOnButton.release(x, y))) {
                        soundOn = false;
                    }
                } else {
                    if ((pressed = soundOffButton.release(x, y))) {
                        soundOn = true;
                    }
                }
                if (vibrateOn) {
                    if (pressed = vibrateOnButton.release(x, y)) {
                        vibrateOn = false;
                    }
                } else if (pressed = vibrateOffButton.release(x, y)) {
                    vibrateOn = true;
                }
                // Home from options rebuilds the menu, while the help, about and mode screens
                // below just set state 1 and keep the current layout.
                if (!pressed) {
                    if ((pressed = homeButton.release(x, y))) {
                        buildMenu();
                        return;
                    }
                }
                break;
            case 3:
                if (pressed = homeButton.release(x, y)) {
                    state = 1;
                    return;
                }

                helpScroll.release(x, y);
                break;
            case 4:
                if (pressed = homeButton.release(x, y)) {
                    state = 1;
                    return;
                }
                break;
            case 5:
                // Both mode buttons set gameMode before owner.initGame and set expanded, so the
                // next main menu offers continue.
                if (pressed = singlePlayerButton.release(x, y)) {
                    modeCursor = 0;
                    owner.gameMode = owner.LEVEL_MAIN;
                    owner.initGame();
                    expanded = true;
                    return;
                }
                if (pressed = multiPlayerButton.release(x, y)) {
                    modeCursor = 1;
                    modeCursor = 0;
                    owner.gameMode = owner.LEVEL_MULTIPLAYER;
                    owner.initGame();
                    expanded = true;
                    return;
                }
                if (pressed = homeButton.release(x, y)) {
                    state = 1;
                    return;
                }
                break;
            case 6:
                if (pressed = samePhoneButton.release(x, y)) {
                    modeCursor = 0;
                    owner.gameMode = owner.LEVEL_MULTIPLAYER;
                    owner.initGame();
                    expanded = true;
                    return;
                }

                if (pressed = homeButton.release(x, y)) {
                    state = 1;
                }
                break;
        }
    }

    /**
     * Entries 1 to 4 only move to another screen through setState; entry 1 opens the mode choice
     * rather than starting a game.
     */
    private void activateSelection() {
        switch (menuIndex) {
            case 0:
                // Continue frees the menu images first, then owner.prepareContinue runs before the
                // canvas is switched to STATE_GAME.
                releaseImages();
                System.gc();
                owner.prepareContinue();
                owner.screenState = owner.STATE_GAME;
                break;

            case 1:
                setState(5);
                break;

            case 2:
                setState(2);
                break;

            case 3:
                setState(3);
                break;

            case 4:
                setState(4);
                break;

            case 5:
                owner.midlet.exit();
                break;
            case 6:
                owner.openAd();
                break;
        }
    }

    public final void keyPressed(int keycode) {
        // Left soft key or star opens the store on the main, options and mode screens, but only
        // while owner.ownAdButton exists.
        if ((keycode == owner.leftSoftKey || keycode == Canvas.KEY_STAR)) {
            if (owner.ownAdButton != null) {
                switch (state) {
                    case 1: //Main Menu
                    case 2:  // Options Menu
                    case 5:  //Mode menu
                        GameCanvas.openStore();
                        break;
                }
            }
            owner.lastKey = 0;
        } else if (keycode == owner.rightSoftKey || keycode == Canvas.KEY_POUND) { // back to menu
            switch (state) {
                case 2:  //Options menu
                case 3:  //Help
                case 4:  //About
                case 5:  //Mode menu
                    if (helpTextImage != null) {
                        helpTextImage = null;
                    }
                    if (aboutLogo != null) {
                        aboutLogo = null;
                    }
                    buildMenu();
            }
        } else if (keycode == Canvas.KEY_NUM2) {   //key 2: move up
            if (state > 0) {
                if (state == 1) {
                    if (expanded) {
                        // Adding n-1 modulo n steps back one with wraparound. With no ad button n
                        // is 6, so 0 becomes 5 (exit); with one, n is 7 and 0 becomes 6.
                        menuIndex = (menuIndex + (owner.adButton == null ? 5 : 6)) % (owner.adButton == null ? 6 : 7);
                    } else {
                        // Without continue the range is 1 to 5, or 6 with an ad button, so
                        // stepping up from 1 wraps to the last entry.
                        menuIndex--;
                        if (menuIndex == 0) {
                            menuIndex = owner.adButton == null ? 5 : 6;
                        }
                    }
                } else if (state == 2) { // option
                    if (optionCursor == 0) {
                        // With an ad entry the upward cycle is 0, 2, 1, 0; without it, 0 and 1
                        // swap.
                        optionCursor = (byte) (owner.adButton == null ? 1 : 2);
                    } else if (optionCursor == 1) {
                        optionCursor = 0;
                    } else if (optionCursor == 2) {
                        optionCursor = 1;
                    }
                } else if (state == 3) { // help
                    if (helpScroll.selected) {
                        // Moving up raises textY toward y, which is the top limit.
                        helpScroll.textY += 20;
                        if (helpScroll.textY > helpScroll.y) {
                            helpScroll.textY = helpScroll.y;
                        }
                    }
                } else if (state == 5) {
                    // Mode cursor: 0 single, 1 multi, 2 ad. Index 2 is reached only when adButton
                    // exists.
                    if (modeCursor == 0) {
                        modeCursor = (byte) (owner.adButton == null ? 1 : 2);
                    } else if (modeCursor == 1) {
                        modeCursor = 0;
                    } else if (modeCursor == 2) {
                        modeCursor = 1;
                    }
                }
            }
            owner.lastKey = 0;
        } else if (keycode == Canvas.KEY_NUM8) {   //key 8: move down
            if (state > 0) {
                if (state == 1) {
                    if (expanded) {
                        // Down with continue wraps from the last entry to 0.
                        menuIndex = (menuIndex + 1) % (owner.adButton == null ? 6 : 7);
                    } else {
                        menuIndex++;
                        // Without continue, stepping past the last entry wraps to 1, skipping the
                        // hidden continue slot.
                        if (menuIndex == (owner.adButton == null ? 6 : 7)) {
                            menuIndex = 1;
                        }
                    }
                } else if (state == 2) { // option
                    if (optionCursor == 0) {
                        optionCursor = 1;
                    } else if (optionCursor == 1) {
                        optionCursor = (byte) (owner.adButton == null ? 0 : 2);
                    } else if (optionCursor == 2) {
                        optionCursor = 0;
                    }
                } else if (state == 3) { // help

                    if (helpScroll.selected) {
                        helpScroll.textY -= 20;
                        // The lower limit keeps the image's bottom at the area's bottom: a
                        // 400-pixel image in the 152-pixel area at y 58 stops at textY 58 - 248 =
                        // -190.
                        if (helpScroll.textY < helpScroll.y - (helpTextImage.getHeight() - helpScroll.height)) {
                            helpScroll.textY = helpScroll.y - (helpTextImage.getHeight() - helpScroll.height);
                        }
                    }
                } else if (state == 5) {
                    if (modeCursor == 0) {
                        modeCursor = 1;
                    } else if (modeCursor == 1) {
                        // Downward the mode cursor visits 0, 1, then 2 only when an ad button
                        // exists.
                        modeCursor = (byte) (owner.adButton == null ? 0 : 2);
                    } else if (modeCursor == 2) {
                        modeCursor = 0;
                    }
                }
            }
            owner.lastKey = 0;
        } else if (keycode == Canvas.KEY_NUM5) { //key 5: select
            switch (state) {
                case 1: //Main Menu
                    activateSelection();
                    break;
                case 2:  // Options Menu
                    if (optionCursor == 0) {
                        soundOn = !soundOn;
                    } else if (optionCursor == 1) {
                        vibrateOn = !vibrateOn;
                    } else if (optionCursor == 2) {
                        if (owner.adButton != null) {
                            owner.openAd();
                        }
                    }
                    break;
                case 3:  //Help
                    break;
                case 4:  //About
                    break;
                case 5:  //Mode menu
                    // The key path frees the menu images before initGame, and the chosen mode is
                    // stored in owner.gameMode first.
                    if (modeCursor == 0) {
                        releaseImages();
                        System.gc();
                        modeCursor = 0;
                        owner.gameMode = owner.LEVEL_MAIN;
                        owner.initGame();
                        expanded = true;
                    } else if (modeCursor == 1) {
                        releaseImages();
                        System.gc();
                        modeCursor = 0;
                        owner.gameMode = owner.LEVEL_MULTIPLAYER;
                        owner.initGame();
                        expanded = true;
                    } else if (modeCursor == 2) {
                        owner.openAd();
                    }
                    break;
                case 6:
                    // On the same-phone screen the 5 key always starts multiplayer.
                    modeCursor = 0;
                    owner.gameMode = owner.LEVEL_MULTIPLAYER;
                    owner.initGame();
                    expanded = true;
                    break;
            }

        }
        // clear the last key
        owner.lastKey = 0;
    }


}
