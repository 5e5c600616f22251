package game;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.AdContainer;
import unnamed.AdEventListener;
import unnamed.AdHandler;
import unnamed.ConnectionListener;
import unnamed.SearchListener;

public final class GameCanvas extends Canvas implements AdEventListener, SearchListener, Runnable, ConnectionListener {

    public EarthMidlet midlet;
    private static TextRenderer fontCache;
    MenuScreen gameState;
    private Thread gameThread;
    private long frameStartTime;
    int screenState;
    int level;
    private int actionMode;
    private int clipWidth;
    private int clipHeight;
    private int designWidth;
    private int designHeight;
    int lastKey = 0;
    int keyRight = 6;
    int gravity = 7;
    int splashTicks;
    private int stateTimer;
    private int actionTimer;
    int screenWidth;
    int screenHeight;
    private int cursor;
    private byte phase;
    /**
     * The MIDP constants 0, 1 and 16 are FACE_SYSTEM, STYLE_BOLD and SIZE_LARGE.
     */
    private Font font = Font.getFont(0, 1, 16);
    private Button backButton;
    private Image bottomBanner;
    private Image backImage;
    private Image logoImage;
    private Button continueButton;
    private Button cancelButton;
    private Image winImage;
    private Image congImage;
    private Image loseImage;
    private Image tieImage;
    private Image coinImage;
    private Image mobImage;
    private Image gameOverImage;
    private Image leftIconActive;
    private Image boxImage;
    private Image leftPanel;
    private Image arrowImage;
    private Image[] blockImages;
    private Image angleImage;
    private Image background;
    private Image foreground;
    private Image[] frameImages;
    private int level3;
    private Ray[] rays;
    private int enemyCount;
    private boolean firing = false;
    private boolean gameWon;
    private boolean gameLost;
    private boolean drawResult;
    private int leftScore;
    private int fadeAlpha;
    private int aimRangeLeft;
    private int angle1;
    private int aimRangeRight;
    private int angle2;
    private Image centerImage;
    Button adButton;
    Button bottomBanner2;
    private AdContainer adContainer;
    private AdHandler adHandler;
    public Vector devices;
    private Image buttonImage;
    private Image bluetoothImage;
    private Button buttonLeft;
    private Button buttonRight;
    private Button backButton2;
    private Button joinRoomButton;
    private static int instanceCounter;

    /**
     * Drawing depends on screenState: 0 is the menu, 1 and 5 are play with the HUD, 3 is the
     * result screen, 4 shows two buttons over the banner, and 10 is the connection screen. Other
     * values leave only the black fill.
     */
    public final void paint(Graphics graphics) {
        // The design area is cleared to black every frame so that nothing from the previous frame
        // shows where images do not cover it.
        graphics.setColor(0);
        graphics.fillRect(0, 0, this.designWidth, this.designHeight);
        graphics.setFont(font);
        switch (this.screenState) {
            case 0:
                MenuScreen current = this.gameState;
                Graphics menuGraphics = graphics;
                MenuScreen menu = current;
                menuGraphics.setFont(menu.font);
                switch (menu.state) {
                    case 0://logo
                        // For the first 40 splash ticks, the logo is shown centred on white. After
                        // that, only the menu background is drawn.
                        if (menu.owner.splashTicks < 40) {
                            menuGraphics.setColor(0x00FFFFFF);
                            menuGraphics.fillRect(0, 0, menu.screenWidth, menu.screenHeight);
                            // Anchor 3 is HCENTER | VCENTER, so the image is centred on the given
                            // point. Anchor 20, used elsewhere, is TOP | LEFT.
                            menuGraphics.drawImage(menu.logoImage, menu.screenWidth >> 1, menu.screenHeight >> 1, 3);
                            break;
                        } else {
                            menuGraphics.drawImage(menu.backgroundImage, 0, 0, 20);
                            break;
                        }
                    case 1:
                        menuGraphics.drawImage(menu.backgroundImage, 0, 0, 20);

                        menuGraphics.drawImage(menu.gameLogoImage,27,46, 20);

                        if (menu.expanded) {
                            menu.continueButton.paint(menuGraphics);
                        }

                        menu.playButton.paint(menuGraphics);
                        menu.optionButton.paint(menuGraphics);
                        menu.helpButton.paint(menuGraphics);
                        menu.aboutButton.paint(menuGraphics);
                        menu.exitButton.paint(menuGraphics);
                        switch (menu.menuIndex) {
                            case 0:
                                if (menu.expanded) {
                                    // A button is shown as focused by setting its state to 1,
                                    // painting it again over the normal drawing, and then putting
                                    // 0 back, so the stored state is unchanged after the frame.
                                    // The check for state 0 skips this when the button is already
                                    // in another state, for example while it is pressed. The same
                                    // pattern is used for every highlighted button below.
                                    if (menu.continueButton.state == 0) {
                                        menu.continueButton.state = 1;
                                        menu.continueButton.paint(menuGraphics);
                                        menu.continueButton.state = 0;
                                    }
                                }
                                break;
                            case 1:
                                if (menu.playButton.state == 0) {
                                    menu.playButton.state = 1;
                                    menu.playButton.paint(menuGraphics);
                                    menu.playButton.state = 0;
                                }
                                break;
                            case 2:
                                if (menu.optionButton.state == 0) {
                                    menu.optionButton.state = 1;
                                    menu.optionButton.paint(menuGraphics);
                                    menu.optionButton.state = 0;
                                }

                                break;
                            case 3:
                                if (menu.helpButton.state == 0) {
                                    menu.helpButton.state = 1;
                                    menu.helpButton.paint(menuGraphics);
                                    menu.helpButton.state = 0;
                                }
                                break;
                            case 4:
                                if (menu.aboutButton.state == 0) {
                                    menu.aboutButton.state = 1;
                                    menu.aboutButton.paint(menuGraphics);
                                    menu.aboutButton.state = 0;
                                }
                                break;
                            case 5:
                                if (menu.exitButton.state == 0) {
                                    menu.exitButton.state = 1;
                                    menu.exitButton.paint(menuGraphics);
                                    menu.exitButton.state = 0;
                                }
                                break;

                        }
                        break;


                    case 2:
                        menuGraphics.drawImage(menu.backgroundImage, 0, 0, 20);
                        // 160 is the middle of a 320-wide layout, so an image 120 wide starts at x
                        // 40.
                        menuGraphics.drawImage(menu.optionTopImage, 160 - (menu.optionTopImage.getWidth() >> 1), 55, 20);

                        if (menu.soundOn) {
                            menu.soundOnButton.paint(menuGraphics);
                        } else {
                            menu.soundOffButton.paint(menuGraphics);
                        }
                        if (menu.vibrateOn) {
                            menu.vibrateOnButton.paint(menuGraphics);
                        } else {
                            menu.vibrateOffButton.paint(menuGraphics);
                        }

                        switch (menu.helpCursor) {

                            case 0:
                                if (menu.soundOn) {
                                    if (menu.soundOnButton.state == 0) {
                                        menu.soundOnButton.state = 1;
                                        menu.soundOnButton.paint(menuGraphics);
                                        menu.soundOnButton.state = 0;
                                    }
                                } else {
                                    if (menu.soundOffButton.state == 0) {
                                        menu.soundOffButton.state = 1;
                                        menu.soundOffButton.paint(menuGraphics);
                                        menu.soundOffButton.state = 0;
                                    }
                                }
                                break;

                            case 1:

                                if (menu.vibrateOn) {
                                    if (menu.vibrateOnButton.state == 0) {
                                        menu.vibrateOnButton.state = 1;
                                        menu.vibrateOnButton.paint(menuGraphics);
                                        menu.vibrateOnButton.state = 0;
                                    }
                                } else {
                                    if (menu.vibrateOffButton.state == 0) {
                                        menu.vibrateOffButton.state = 1;
                                        menu.vibrateOffButton.paint(menuGraphics);
                                        menu.vibrateOffButton.state = 0;
                                    }
                                }
                                break;
                        }

                        menu.homeButton.paint(menuGraphics);
                        break;
                    case 3:
                        menuGraphics.drawImage(menu.backgroundImage, 0, 0, 20);
                        int anchor = 20;
                        menuGraphics.drawImage(menu.helpTopImage, 160 - (menu.helpTopImage.getWidth() >> 1), 33, 20);
                        // The help text is one tall image. Clipping to the scroll viewport shows
                        // only the part of it that is currently scrolled into view.
                        menuGraphics.setClip(menu.helpScroll.left, menu.helpScroll.top, menu.helpScroll.viewWidth, menu.helpScroll.viewHeight);
                        menuGraphics.drawImage(menu.helpTextImage, menu.helpScroll.imageX, menu.helpScroll.imageY, anchor);
                        // The full clip is restored before the arrows and the home button are
                        // drawn; otherwise they would be cut to the help viewport.
                        menuGraphics.setClip(0, 0, menu.screenWidth, menu.screenHeight);
                        // The up arrow shows once the text has been scrolled above the viewport
                        // top.
                        if (menu.helpScroll.imageY < menu.helpScroll.top) {
                            menuGraphics.drawImage(menu.upArrowImage, (menu.screenWidth >> 1) - 15, menu.screenHeight - menu.upArrowImage.getHeight() - 1, 3);
                        }
                        // The down arrow stays visible while the bottom of the text image is still
                        // below the bottom of the viewport, since imageY + imageHeight -
                        // viewHeight > top is the same as imageY + imageHeight > top + viewHeight.
                        // With top 40, viewHeight 150 and an image 400 high, it shows while imageY
                        // > -210.
                        if (menu.helpScroll.imageY + (menu.helpTextImage.getHeight() - menu.helpScroll.viewHeight) > menu.helpScroll.top) {
                            menuGraphics.drawImage(menu.downArrowImage, (menu.screenWidth >> 1) - 5, menu.screenHeight - menu.downArrowImage.getHeight() - 1, 20);
                        }
                        menu.homeButton.paint(menuGraphics);
                        break;
                    case 4:
                        menuGraphics.drawImage(menu.backgroundImage, 0, 0, 20);

                        // aboutLogo may be null, and then only the background and the home button
                        // are drawn.
                        if (menu.aboutLogo != null) {
                            menuGraphics.drawImage(menu.aboutLogo, 160 - (menu.aboutLogo.getWidth() >> 1), 35, 20);
                        }

                        menu.homeButton.paint(menuGraphics);
                        break;

                    case 5:
                        menuGraphics.drawImage(menu.backgroundImage, 0, 0, 20);
                        menu.singlePlayerButton.paint(menuGraphics);
                        menu.multiPlayerButton.paint(menuGraphics);

                        // modeCursor 0 highlights single player. The else branch covers every
                        // other cursor value.
                        if (menu.modeCursor == 0) {
                            if (menu.singlePlayerButton.state == 0) {
                                menu.singlePlayerButton.state = 1;
                                menu.singlePlayerButton.paint(menuGraphics);
                                menu.singlePlayerButton.state = 0;
                            }
                        } else if (menu.multiPlayerButton.state == 0) {
                            menu.multiPlayerButton.state = 1;
                            menu.multiPlayerButton.paint(menuGraphics);
                            menu.multiPlayerButton.state = 0;
                        }

                        menu.homeButton.paint(menuGraphics);
                        break;

                    case 6://游戏模式
                        menuGraphics.drawImage(menu.backgroundImage, 0, 0, 20);
                        menu.samePhoneButton.paint(menuGraphics);
                        if (menu.modeCursor == 0) {
                            if (menu.samePhoneButton.state == 0) {
                                menu.samePhoneButton.state = 1;
                                menu.samePhoneButton.paint(menuGraphics);
                                menu.samePhoneButton.state = 0;
                            }
                        }
                        menu.homeButton.paint(menuGraphics);
                        break;
                }

                // The clip is reset to the full screen before the ad overlays, because the help
                // screen leaves a narrower clip in some frames.
                graphics.setClip(0, 0, screenWidth, screenHeight);
                if (gameState.state != 0) {

                    if (adButton != null) {
                        // The ad button and the banner are drawn only for menu states 1 and 2 and
                        // for the state equal to level.
                        if ((gameState.state == 1) || (gameState.state == 2) || (gameState.state == level)) {
                            System.out.println("buttonAd.x = " + adButton.x + " buttonAd.y = " + adButton.y);
                            graphics.setClip(0, 0, 320, 240);
                            adButton.paint(graphics);
                            /*
                             * 屏幕中处于以下场景中的，必然是需要设置高亮
                             */
                            if (((gameState.menuIndex == 6) && (gameState.state == 1)) || ((gameState.modeCursor == 2) && (gameState.state == 5)) || ((gameState.helpCursor == 2) && (gameState.state == 2))) {
                                if (adButton.state == 0) {
                                    adButton.state = 1;
                                    adButton.paint(graphics);
                                    adButton.state = 0;
                                }
                            }
                        }
                    }

                    if (bottomBanner2 != null) {
                        if ((gameState.state == 1) || (gameState.state == 2) || (gameState.state == level)) {
                            bottomBanner2.paint(graphics);
                        }
                    }
                }
                return;
            case 1:
            case 5:
                drawWorld(graphics);
                Graphics hudGraphics = graphics;
                GameCanvas canvas = this;
                hudGraphics.setColor(0x00314474);
                // In MIDP, drawRect covers width + 1 by height + 1 pixels, so a size of 1 draws a
                // two-pixel line. These lines divide the top bar and the bottom strip of the HUD.
                hudGraphics.drawRect(0, 26, canvas.screenWidth, 1);
                hudGraphics.drawRect(53, 0, 1, 26);
                hudGraphics.drawRect(153, 0, 1, 26);
                hudGraphics.drawRect(117, 218, 1, 34);
                hudGraphics.drawRect(243, 218, 1, 34);

                hudGraphics.drawImage(canvas.angleImage, 4, 4, 20);
                hudGraphics.drawImage(canvas.coinImage, 249, 6, 20);
                hudGraphics.drawImage(canvas.background, 58, 6, 20);
                // enemyCount 0 selects the first angle and gauge, and any other value selects the
                // second. The first is shown as 360 - angle1 and the second as 180 - angle2, so
                // angle1 300 shows as 60.
                if (canvas.enemyCount == 0) {
                    canvas.fontCache.drawText((new StringBuffer()).append("").append(360 - canvas.angle1).toString(), hudGraphics, 26, 6, 0, 0);
                    // The gauge is revealed by clipping. Only aimRangeLeft pixels of the
                    // 16-pixel-high foreground bar are drawn over the background bar, so a value
                    // of 40 fills 40 pixels.
                    hudGraphics.setClip(58, 6, canvas.aimRangeLeft, 16);
                    hudGraphics.drawImage(canvas.foreground, 58, 6, 20);
                    // This clip is large enough to cover the whole screen, which in effect removes
                    // the gauge clip before the rest of the HUD is drawn.
                    hudGraphics.setClip(0, -1000, 5000, 5000);
                } else {
                    canvas.fontCache.drawText((new StringBuffer()).append("").append(180 - canvas.angle2).toString(), hudGraphics, 26, 6, 0, 0);
                    hudGraphics.setClip(58, 6, canvas.aimRangeRight, 16);
                    hudGraphics.drawImage(canvas.foreground, 58, 6, 20);
                    hudGraphics.setClip(0, -1000, 5000, 5000);
                }
                //右上角:当前关卡数
                canvas.fontCache.drawText((new StringBuffer()).append("").append(canvas.level3).toString(), hudGraphics, 301, 7, 2, 0);
                // level 0 uses one pair of HUD icons and any other level uses another. The two
                // numbers are drawn the same way in both branches.
                if (canvas.level == 0) {
                    hudGraphics.drawImage(canvas.gameOverImage, 7, 223, 20);
                    hudGraphics.drawImage(canvas.mobImage, 128, 223, 20);
                    canvas.fontCache.drawText((new StringBuffer()).append("").append(canvas.leftScore).toString(), hudGraphics, 65, 222, 2, 0);
                    canvas.fontCache.drawText((new StringBuffer()).append("").append(canvas.fadeAlpha).toString(), hudGraphics, 187, 222, 2, 0);
                } else {
                    hudGraphics.drawImage(canvas.leftIconActive, 7, 223, 20);
                    hudGraphics.drawImage(canvas.boxImage, 128, 223, 20);
                    canvas.fontCache.drawText((new StringBuffer()).append("").append(canvas.leftScore).toString(), hudGraphics, 65, 222, 2, 0);
                    canvas.fontCache.drawText((new StringBuffer()).append("").append(canvas.fadeAlpha).toString(), hudGraphics, 187, 222, 2, 0);
                }

                // Screen state 5 draws the same world and HUD as state 1, with the logo image
                // centred on top.
                if (screenState == 5) {
                    graphics.drawImage(logoImage, screenWidth >> 1, screenHeight >> 1, 3);
                }

                break;

            case 3:
                graphics.drawImage(bottomBanner, 0, screenHeight - bottomBanner.getHeight(), 20);
                // Above level 18, the layout moves up and a win shows the congratulation image
                // instead of the win image. centerImage is hidden on a tie up to level 18. Past
                // that, it is hidden only when gameWon and drawResult are both set.
                if (level3 <= 18) {
                    if (!drawResult) {
                        graphics.drawImage(centerImage, screenWidth >> 1, 70, 3);
                    }
                }
                else if (!(gameWon && drawResult)) {
                    graphics.drawImage(centerImage, screenWidth >> 1, 30, 3);
                }

                // level 0 draws the one-player result with the ad overlays. Any other level draws
                // two side-by-side results, centred at x 80 and 240, the middle of each half of a
                // 320-wide layout.
                if (level == 0) {
                if (level3 <= 18) {
                    System.out.println(new StringBuffer().append("lvl:").append(level3).toString());
                    if (gameWon) {
                        graphics.drawImage(winImage, 160 - (winImage.getWidth() >> 1), 85, 20);
                    } else if (drawResult) {
                        graphics.drawImage(tieImage, 160 - (tieImage.getWidth() >> 1), 85, 20);
                    } else if (gameLost) {
                        graphics.drawImage(loseImage, 160 - (loseImage.getWidth() >> 1), 85, 20);
                    }


                    // The score is centred by assuming 25 pixels per digit. Multiplication binds
                    // tighter than the shift, so 1234 gives (4 * 25) >> 1 = 50 and x = 110.
                    fontCache.drawText((new StringBuffer()).append("").append(leftScore).toString(), graphics, 160 - ((Integer.toString(leftScore)).length() * 25 >> 1), 130, 1, 0);
                } else {
                    if (gameWon) {
                        graphics.drawImage(congImage, 160 - (congImage.getWidth() >> 1), 75, 20);
                    } else if (drawResult) {
                        graphics.drawImage(tieImage, 160 - (tieImage.getWidth() >> 1), 75, 20);
                    } else if (gameLost) {
                        graphics.drawImage(loseImage, 160 - (loseImage.getWidth() >> 1), 75, 20);
                    }


                    fontCache.drawText((new StringBuffer()).append("").append(leftScore).toString(), graphics, 160 - ((Integer.toString(leftScore)).length() * 25 >> 1), 100, 1, 0);
                }

                graphics.setClip(0, 0, clipWidth, clipHeight);

                if (adButton != null && screenState == 3) {
                    adButton.paint(graphics);
                }
                if (bottomBanner2 != null && screenState == 3) {
                    bottomBanner2.paint(graphics);
                }
                // 如果先获得焦点，则被其他按钮覆盖了颜色
                if (cursor == 1) {
                    if (adButton != null && adButton.state == 0) {
                        adButton.state = 1;
                        adButton.paint(graphics);
                        adButton.state = 0;
                    }
                }
                } else { //双人模式
                    graphics.drawImage(leftPanel, 80 - (leftPanel.getWidth() >> 1), 50, 20);
                    graphics.drawImage(arrowImage, 240 - (arrowImage.getWidth() >> 1), 50, 20);

                    // When gameWon is set, the win image goes on the left and the lose image on
                    // the right. When gameLost is set, they are swapped. A tie shows one centred
                    // image.
                    if (gameWon) {
                        graphics.drawImage(winImage, 90 - (winImage.getWidth() >> 1), 93, 20);
                        graphics.drawImage(loseImage, 240 - (loseImage.getWidth() >> 1), 85, 20);
                    } else if (drawResult) {
                        graphics.drawImage(tieImage, 160 - (tieImage.getWidth() >> 1), 105, 20);
                    } else if (gameLost) {
                        graphics.drawImage(loseImage, 80 - (loseImage.getWidth() >> 1), 85, 20);
                        graphics.drawImage(winImage, 240 - (winImage.getWidth() >> 1), 93, 20);
                    }
                    // On a tie only leftScore is shown, centred. Otherwise each side shows its own
                    // score under its half.
                    if (drawResult) {
                        fontCache.drawText((new StringBuffer()).append("").append(leftScore).toString(), graphics, 160 - ((Integer.toString(leftScore)).length() * 25 >> 1), 130, 1, 0);
                    } else {
                        fontCache.drawText((new StringBuffer()).append("").append(leftScore).toString(), graphics,80 - ((Integer.toString(leftScore)).length() * 25 >> 1), 125, 1, 0);
                        fontCache.drawText((new StringBuffer()).append("").append(fadeAlpha).toString(), graphics, 240 - ((Integer.toString(fadeAlpha)).length() * 25 >> 1), 125, 1, 0);
                    }
                }
                graphics.setClip(0, 0, clipWidth, clipHeight);


                this.cancelButton.paint(graphics);
                this.continueButton.paint(graphics);


                System.out.println("sselectIndex:"+this.cursor);
                System.out.println("buttonPlayAgain.buttonState:"+continueButton.state);
                // The continue button is focused when cursor is 0. It is painted again after the
                // cancel button so the highlight stays on top.
                if (this.continueButton.state == 0 && this.cursor == 0) {
                    this.continueButton.state = 1;
                    this.continueButton.paint(graphics);
                    System.out.println("buttonPlayAgain.buttonState11111:"+continueButton.state);
                    this.continueButton.state = 0;

                }
                break;
            case 4:
                graphics.drawImage(bottomBanner, 0, screenHeight - bottomBanner.getHeight(), 20);

                this.continueButton.paint(graphics);
                this.cancelButton.paint(graphics);
                break;
            case 10:
                // The static instanceCounter picks the connection sub-screen: 0 shows the two
                // choice buttons, and 1 shows the device list.
                switch (instanceCounter) {
                    case 0:
                        graphics.drawImage(this.gameState.backgroundImage, 0, 0, 20);
                        graphics.drawImage(bluetoothImage, 440 - (bluetoothImage.getWidth() >> 1), 45, 20);

                        graphics.drawImage(buttonImage, 300, 100, 20);
                        graphics.drawImage(buttonImage, 460, 100, 20);

                        buttonLeft.paint(graphics);
                        buttonRight.paint(graphics);
                        backButton.paint(graphics);
                        break;
                    case 1:
                        graphics.drawImage(this.gameState.backgroundImage, 0, 0, 20);
                        graphics.drawImage(bluetoothImage, 440 - (bluetoothImage.getWidth() >> 1), 45, 20);
                        graphics.drawImage(buttonImage, 300, 115, 20);
                        graphics.drawImage(buttonImage, 460, 115, 20);
                        // When devices is null, nothing is drawn beyond the backgrounds. When the
                        // list is empty, the SEARCHING text is shown instead of rows.
                        if (devices != null) {
                            if (devices.size() > 0) {
                                // One button object is reused for every device row. For each row,
                                // its label, position, text offsets and focus state are rewritten,
                                // and then it is painted. Rows start at clipHeight - 285 and are
                                // spaced by the button height plus 2. For example, with clipHeight
                                // 640 and height 40, the rows are at 355, 397, 439, and so on.
                                joinRoomButton.y = clipHeight - 240 - 45;

                                for (byte index = 0; index < devices.size(); index++) {
                                    this.joinRoomButton.label = this.devices.elementAt(index).toString();
                                    this.joinRoomButton.y = clipHeight - 240 - 45 + index * (this.joinRoomButton.height + 2);
                                    // Subtraction binds tighter than the shift, so the label is
                                    // centred within the button. A 200-wide button with an 80-wide
                                    // label gives textX = x + 60.
                                    this.joinRoomButton.textX = this.joinRoomButton.x + (this.joinRoomButton.width - this.font.stringWidth(this.joinRoomButton.label) >> 1);
                                    this.joinRoomButton.textY = this.joinRoomButton.y + (this.joinRoomButton.height - this.font.getHeight() >> 1);

                                    // Only the row whose index matches the cursor is drawn
                                    // focused. After the loop the button keeps the state of the
                                    // last row.
                                    if (this.cursor == index) {
                                        this.joinRoomButton.state = 1;
                                    } else {
                                        this.joinRoomButton.state = 0;
                                    }
                                    joinRoomButton.paint(graphics);
                                }
                            } else {
                                // 255 is pure blue in the 0xRRGGBB form used by setColor.
                                graphics.setColor(255);
                                graphics.drawString("SEARCHING", (screenWidth - font.stringWidth("SEARCHING")) >> 1, 315, 20);

                                this.backButton2.paint(graphics);
                            }
                        }
                }
                break;
        }

    }


}
