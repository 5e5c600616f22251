package game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;
import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.ServiceRecord;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;


import unnamed.AdBanner;
import unnamed.AdManager;
import unnamed.Client;
import unnamed.ConnectionListener;
import unnamed.DataListener;
import unnamed.Listener;
import unnamed.Scroller;
import unnamed.Server;

/**
 * Game canvas.
 */
public final class GameCanvas extends Canvas implements Listener, DataListener, Runnable, ConnectionListener {
    // modes in gameMode, and the screenState of play
    static final int LEVEL_MAIN = 0;
    static final int LEVEL_MULTIPLAYER = 1;
    /**
     * setState(STATE_GAME) shows the start prompt over the freshly loaded level. Actual play runs
     * in screenState 1, which handleKey enters when key 5 arrives on the prompt; a pointer release
     * on the prompt produces that key as well.
     */
    static final int STATE_GAME = 5;
    /**
     * Used for the display when vibrating. openStore is static and reaches the midlet through
     * EarthMidlet.instance instead of this field.
     */
    public EarthMidlet midlet;
    /**
     * Static, so a single renderer is shared by every GameCanvas. The constructor creates it only
     * when none exists yet, and paint uses it for the angle, level and score digits.
     */
    private static TextRenderer textRenderer;

    /**
     * Owns the menu pages and their buttons. paint and pointerPressed read its state, cursor
     * fields and buttons directly, and keys pressed in screenState 0 are forwarded to it by
     * handleKey.
     */
    MenuScreen menuScreen;
    /**
     * run keeps looping only while the thread executing it is still the one stored here.
     */
    private Thread gameThread;
    /**
     * Holds the frame's start time, then is overwritten with the frame's duration, so run can
     * sleep for whatever remains of the 30-millisecond budget.
     */
    private long frameStartMillis;
    /**
     * Selects what run updates and what paint draws: 0 menus, 1 play, 3 round result, 4 earth with
     * two buttons, 5 start prompt over the level, 10 Bluetooth lobby. setState and
     * resetBluetoothMode assign it, and onReceive sets 5 directly without going through setState.
     */
    int screenState;
    /**
     * 0 (LEVEL_MAIN) makes run plan and fire the rival side's shots. 1 (LEVEL_MULTIPLAYER) takes
     * keys and touches for both sides instead. sendCommand transmits only for values other than 0
     * and 1, and some touch and turn checks also test for 2.
     */
    int gameMode;
    /**
     * Phase of the current turn: 0 the first side chooses and aims, 1 the rival side does, 4 a
     * shot is in flight, and 2 and 3 are one-frame hand-overs that run turns into setActionMode(0)
     * and setActionMode(1). Only setActionMode stores it.
     */
    private int actionMode;
    /**
     * clipWidth and clipHeight describe the 320 by 240 layout that the camera, the banners and the
     * result screen are computed against, independent of the real screen size.
     */
    private int clipWidth;
    private int clipHeight;
    /**
     * World size set by loadLevel, 1200 wide for every level. The rival side sits near
     * designWidth, and designWidth - clipWidth is the rightmost camera position: 880 with a
     * 320-wide clip.
     */
    private int designWidth;
    private int designHeight;
    /**
     * The one pending key. keyPressed stores a normalised code, handleKey acts on it and usually
     * clears it, and keyReleased clears it too. A key held while aiming is not cleared by
     * handleKey, so its angle or power step repeats every frame until release.
     */
    int lastKey = 0;
    /**
     * Marker values lastKey takes for the soft keys. keyPressed maps raw codes 6 and 21 to
     * leftSoftKey and 7 and 22 to rightSoftKey, so these two fields must keep values no other
     * mapped key produces.
     */
    int leftSoftKey = 6;
    int rightSoftKey = 7;
    /**
     * Incremented once per run frame. setState resets it for states 3, 4 and 5 so handleKey can
     * wait a few frames before accepting key 5, and moveTargets and the power keys use its
     * remainder to slow their steps down.
     */
    int frameCounter;
    /**
     * Counts frames between ad requests. Past 300 it resets, which at 30 milliseconds per frame is
     * at least nine seconds between requests.
     */
    private int adRefreshTicks;
    /**
     * Frames since the current turn began in setActionMode(0) or setActionMode(1). Key 5 arms
     * aiming only once it passes 40, about 1.2 seconds at full frame rate.
     */
    private int elapsed;
    int screenWidth; // game screen width
    int screenHeight; // game screen height
    /**
     * World scroll. drawWorld translates by minus cameraX and minus cameraY, so cameraX 0 shows
     * the first side and designWidth - clipWidth shows the rival side. cameraY goes negative when
     * a shot climbs above y 100.
     */
    private int cameraX;
    private int cameraY;
    /**
     * Selection on the result screen (0 continue, 1 the ad) and in the lobby (0 join, 1 new, or a
     * device row). -1 means nothing is selected.
     */
    private int cursor;
    /**
     * Counts 0 to 20 and wraps during play.
     */
    private byte animTick;
    /**
     * Used for the random part of the shot power in setShotPower. Piece choices, rock types and
     * the rival's aim go through aiRandom in randomBetween instead.
     */
    private Random random;
    private Font font = Font.getFont(0, 1, 16); // default font
    private Button lobbyHomeButton;
    private Image earthImage;
    private Image backgroundImage;
    private Image promptImage;
    /**
     * Rebuilt by setState(3) as either a next-level or a play-again button. paint highlights it
     * while cursor is 0.
     */
    private Button continueButton;
    /**
     * Home button drawn over play, the result screen and screen state 4. setState(5) rebuilds it
     * near the bottom-right corner of the real screen on every entry.
     */
    private Button cancelButton;
    private Image winImage;
    private Image congImage;
    private Image loseImage;
    private Image tieImage;
    private Image levelImage;
    /**
     * Built by the first playBombSound call made with sound on, which can be the constructor's own
     * call, and restarted by later calls unless it is already playing.
     */
    private Player bombPlayer;
    /**
     * Time step of the shot in flight. updateProjectile adds one per frame and resetTurn sets it
     * back to 0. The trail is drawn only once it passes 4, so the first few steps show no trail.
     */
    private int flightTicks;
    private Image mobImage, playerImage;
    private Image p1Image, p2Image, playerAImage;
    private Image playerBImage, mobileTurnImage, yourTurnImage, paTurnImage, pbTurnImage;
    /**
     * stoneImages holds eight frames: rock type t, from 0 to 3, uses entries t and t + 4.
     * bombImages holds the two frames every bomb shares.
     */
    private Image[] stoneImages, bombImages;
    private Image angleImage;
    private Image power0Image;
    private Image power1Image;
    /**
     * explodeImages has ten frames, of which drawWorld shows 0 to 8. trailImages follows the first
     * side's shot and trail2Images the rival's, five frames each.
     */
    private Image[] explodeImages, trailImages, trail2Images;
    /**
     * Twenty aim arrows, one per 5-degree step of the aiming range. updateArrowFrame picks the
     * index, and drawWorld mirrors the sprite for the rival.
     */
    private Sprite[] arrowSprites;
    /**
     * Current level, 1 to 18. setState(3) adds one after a win in gameMode 0, or after any
     * finished round in gameMode 1, while it is at most 18. The value 19 means the last level is
     * done, and only play-again is offered.
     */
    private int stage;
    /**
     * Pieces of the first side. Block.state is 0 for an idle piece, 1 for the selected or flying
     * one and -1 for a destroyed one. drawWorld paints only states 0 and 1, and moveTargets moves
     * only state 0.
     */
    private Block[] bombs;
    /**
     * Pieces of the rival side, mirrored across the world from bombs by index and using the same
     * state values.
     */
    private Block[] rocks;
    /**
     * 0 while the first side acts, rivalTurn while the rival side acts. Most game methods branch
     * on exactly these two values and do nothing for any other.
     */
    private int turn;
    private int menuState = 0;
    /**
     * Value turn takes for the rival side. Every comparison reads this field, so changing it
     * changes which turn value counts as the rival's everywhere.
     */
    private int rivalTurn = 1;
    /**
     * Set once a piece is picked for aiming, by key 5 or by a touch on a piece. The next key 5 or
     * pointer release then fires it through setActionMode(4). resetTurn clears it.
     */
    private boolean active = false;
    /**
     * True from a touch-down in play until its release. setActionMode clears it as well, and
     * pointerReleased checks it before cancelling a pan or tapping through a hand-over.
     */
    private boolean firing = false;
    /**
     * Controls whether drawWorld shows the aim arrow.
     */
    private boolean dragging = false;
    /**
     * Neighbour list index used by moveCursor, 0 to 3. The fields dirRight, dirDown and dirLeft
     * hold 1, 2 and 3, and the key switch in moveCursor assigns one of the four values.
     */
    private int direction = 0;
    private int optionsState = 0;
    private int dirRight = 1;
    private int dirDown = 2;
    private int dirLeft = 3;
    /**
     * Touch aiming: dragStartX and dragY hold where the touch started, dragX and dragY2 where the
     * pointer is now. All four are -1 when the touch picked no piece, and setShotPower measures
     * from the current point back to the start.
     */
    private int dragStartX;
    private int dragY;
    private int dragX;
    private int dragY2;
    /**
     * Top-left of the aim arrow in world coordinates, set by updateAimMarker.
     */
    private int markerX;
    private int markerY;
    /**
     * Index into arrowSprites, kept within 0 to 19 by updateArrowFrame.
     */
    private int arrowFrame;
    /**
     * -1 right after explodeAt, then 0 to 8 as run advances it once per frame; reaching 9 ends the
     * explosion and sets it back to -1.
     */
    private int explosionFrame;
    private int aimAngle;
    private int aimPower;
    private int aimTimer;
    /**
     * True while an explosion plays. It stops a second hit from scoring, and it holds back the
     * turn hand-over when the shot leaves the world.
     */
    private boolean exploding = false;
    /**
     * panningLeft moves the camera 20 pixels per frame toward 0, and panningRight toward
     * designWidth - clipWidth, until that end is reached and the flag clears itself.
     */
    private boolean panningLeft = false;
    private boolean panningRight = false;
    /**
     * Round result written by checkTurnEnd. Whenever it ends a round, exactly one of gameWon,
     * gameLost and drawResult is true, and paint and setState(3) read them.
     */
    private boolean gameWon;
    private boolean gameLost;
    private boolean drawResult;
    /**
     * Direction of the idle pieces' bob: true moves them down one pixel at a time, false up.
     */
    private boolean bobDown = false;
    private int shotX;
    private int shotY;
    private int targetX;
    private int targetY;
    /**
     * While true, a camera resting at the starting end counts idleCount and then pans to the other
     * end once. Key 5, a tap during the pan, or the pan's own start clear it.
     */
    private boolean cameraIntro = false;
    /**
     * Recent shot positions as decimal strings, the x in trailX and the y in trailY at matching
     * indexes.
     */
    private Vector trailX;
    private Vector trailY;
    /**
     * Points of the first side and the rival side, 100 for each destroyed pair.
     */
    private int playerScore;
    private int rivalScore;
    /**
     * The first side's shot: current position (shotX1, shotY1), launch point (launchX0, launchY0),
     * power1 and angle1. The rival's counterparts are shotX2, shotY2, launchX1, launchY1, power2
     * and angle2; note that launchX1 and launchY1 belong to the rival.
     */
    private int shotX1;
    private int shotY1;
    private int power1;
    /**
     * Index into rocks of the rival's selected or flying piece. activeBomb plays the same part for
     * bombs, and both must stay below the piece count of the current level.
     */
    private int activeRock;
    private int launchX1;
    private int shotX2;
    private int shotY2;
    private int power2;
    /**
     * Frames of the rival phase in gameMode 0. The planned shot fires on the first frame where it
     * exceeds 30 and a plan exists.
     */
    private int aiDelay;
    private int explosionX;
    private int explosionY;
    /**
     * Counts frames of a phase. drawWorld shows the turn banner while it is below 12.
     */
    private int aiTicks;
    /**
     * Counts moveTargets calls. Every 9th call on the first side's turn, or every 8th on the
     * rival's, flips bobDown.
     */
    private int moveTicks;
    /**
     * Frames the camera has waited at its starting end during cameraIntro. Once it passes 30 the
     * pan starts.
     */
    private int idleCount;
    /**
     * Horizontal drag distance, dragStartX minus the current x, written by pointerDragged and read
     * by pointerReleased to decide whether to pan.
     */
    private int cellX;
    private int activeBomb;
    /**
     * Pixel width of the first side's power gauge, power1 * 7 + 6. powerBarWidth2 is the rival's,
     * built from power2 the same way.
     */
    private int powerBarWidth1;
    private int launchX0;
    private int launchY0;
    private int angle1;
    private int powerBarWidth2;
    private int launchY1;
    private int angle2;
    private int score;
    private int moves;
    private int bestMoves;
    private int levelTimer;
    private int scrollX;
    private int scrollY;
    private int selectedIndex;
    private int lastSelected;
    private boolean aiPlanned;
    private Image scoreImage;
    private Button yesButton;
    /**
     * Key navigation graphs, one per level, from neighborsA for level 1 to neighborsR for level
     * 18. Each has one row per piece of that level, for example twelve rows for level 1's twelve
     * pieces, and each row holds four candidate lists indexed by direction 0 to 3.
     */
    private int[][][] neighborsA, neighborsB, neighborsC, neighborsD, neighborsE, neighborsF, neighborsG, neighborsH,
            neighborsI, neighborsJ, neighborsK, neighborsL, neighborsM, neighborsN, neighborsO, neighborsP, neighborsQ,
            neighborsR;
    /**
     * Copy of the last state passed to setState. layoutBanners places the banners from it together
     * with menuScreen.state, so it must be assigned before layoutBanners runs.
     */
    private int layoutState;
    /**
     * Third-party banner wrapped in a button, built when the first image ad arrives. images[0] is
     * the ad and images[1] a copy framed in red, used as the highlight.
     */
    Button adButton;
    /**
     * House banner created once by initAds, shown beside the third-party one.
     */
    Button ownAdButton;
    private AdBanner adBanner;
    private boolean adShown;
    private String[] storeUrls;
    private boolean bannerLoading;
    /**
     * Bluetooth links. The hosting side keeps server and writes through scroller, which connectTo
     * creates; the joining side writes through client. isServer picks which one sendCommand uses.
     */
    private Server server;
    private boolean isServer;
    private Client client;
    private Scroller scroller;
    /**
     * Device entries for lobby page 1. paint shows each with toString, and selecting one passes it
     * to server.connect as a String, so every element must be a String.
     */
    public Vector devices;
    /**
     * Guards for onReceive, onReceiveData and sendCommand. A packet arriving while either is set
     * is dropped, and no send starts during a receive.
     */
    private boolean receivingInProgress;
    /**
     * Set by requestDisconnect and by the lobby's cancel button. resetBluetoothMode closes the
     * links when it finds it set and clears it; a pointer on the start prompt also tests it.
     */
    private boolean disconnectRequested;
    private boolean sendingInProgress;
    public String playerName;
    private Image phoneImage;
    private Image bluetoothImage;
    /**
     * Lobby controls, all built the first time resetBluetoothMode runs; buttonLeft being non-null
     * is the sign that they exist.
     */
    private Button buttonLeft;
    private Button buttonRight;
    private Button backButton;
    private Button joinRoomButton;
    private Button listItem;
    /**
     * Lobby sub-screen: 0 chooses join or new game, 1 lists devices. It is static, so its value is
     * shared by every instance.
     */
    private static int lobbyPage;
    /**
     * Source for randomBetween: level rock types, the random piece at the start of a turn and the
     * rival's aim in gameMode 0.
     */
    private Random aiRandom;
    // sine of 0..90 degrees, scaled by 16384
    private static short[] sinTable = {0, 286, 572, 857, 1143, 1428, 1713, 1997, 2280, 2563, 2845, 3126, 3406, 3686, 3964,
            4240, 4516, 4790, 5063, 5334, 5604, 5872, 6138, 6402, 6664, 6924, 7182, 7438, 7692, 7943, 8192, 8438, 8682,
            8923, 9162, 9397, 9630, 9860, 10087, 10311, 10531, 10749, 10963, 11174, 11381, 11585, 11786, 11982, 12176,
            12365, 12551, 12733, 12911, 13085, 13255, 13421, 13583, 13741, 13894, 14044, 14189, 14330, 14466, 14598,
            14726, 14849, 14968, 15082, 15191, 15296, 15396, 15491, 15582, 15668, 15749, 15826, 15897, 15964, 16026,
            16083, 16135, 16182, 16225, 16262, 16294, 16322, 16344, 16362, 16374, 16382, 16384};
    // tangent of 0..45 degrees, scaled by 1024
    private static short[] tanTable = {0, 18, 36, 54, 72, 90, 108, 126, 144, 162, 181, 199, 218, 236, 255, 274, 294, 313,
            333, 353, 373, 393, 414, 435, 456, 477, 499, 522, 544, 568, 591, 615, 640, 665, 691, 717, 744, 772, 800,
            829, 859, 890, 922, 955, 989, 1024};

    /**
     * Builds the navigation tables and sets up the menus, then starts the game thread, so run is
     * already looping before the constructor returns.
     */
    public GameCanvas(EarthMidlet midlet) {
        // Row n lists, for each direction, the pieces the cursor may move to from piece n, in the
        // order moveCursor tries them. An empty list means no move in that direction.
        neighborsA = new int[][][] {
                { { 1, 10, 9, 11 }, { 5, 3, 7 }, { 2, 6, 4, 3 }, { 8, 7, 9 } },
                { { 10, 9, 11 }, { 0, 5, 2, 7 }, { 6, 2, 11 }, { 9, 8, 7 } },
                { { 11, 1, 6, 10 }, { 3, 4, 0, 5 }, { 6, 4 }, { 1, 0, 7, 9, 8 } },
                { { 2, 11, 0, 1, 9, 10 }, new int[] {}, { 4, 6 }, { 5, 7, 0, 8 } },
                { { 6, 2, 11, 10, 9 }, { 3 }, new int[] {}, { 3, 5, 2, 0, 7, 1, 8 } },
                { { 0, 1, 9, 10, 11 }, new int[] {}, { 3, 4, 2, 6 }, { 7, 8, 9 } },
                { { 11 }, { 4, 3, 5 }, new int[] {}, { 2, 11, 1, 10, 0, 8, 9, 7 } },
                { { 8, 0, 1, 9, 10, 11 }, { 5 }, { 5, 3, 4, 0, 2, 6 }, { 8 } },
                { { 9, 10 }, { 7, 5 }, { 1, 0, 2, 11, 6, 4, 3 }, new int[] {} },
                { { 10 }, { 8, 1, 0, 7, 5 }, { 10, 1, 11, 6, 2, 3, 4 }, { 8, 7 } },
                { new int[] {}, { 1, 9, 11, 2, 0, 3, 5, 7 }, { 11, 6, 2, 4 }, { 8, 7, 9 } },
                { new int[] {}, { 2, 6, 4, 3, 5 }, { 6, 4 }, { 10, 1, 0, 9, 8, 7, 2 } } };
        // Eleven rows for level 2's eleven pieces. Every index inside a list must stay below the
        // row count, because moveCursor uses it directly on bombs and rocks.
        neighborsB = new int[][][] { { { 6, 4, 3, 10, 2, 5, 1 }, new int[] {}, { 7, 9 }, { 4, 8 } },
                { new int[] {}, { 3, 7, 9, 10, 6, 0, 8, 4 }, new int[] {}, { 10, 2, 5 } },
                { { 5, 10 }, { 4, 6, 7, 0, 8, 9 }, { 10, 6, 3, 7, 1 }, { 5 } },
                { { 1, 10 }, { 7, 9, 6, 0, 8 }, new int[] {}, { 10, 6, 2, 4, 5 } },
                { { 2, 6, 10, 5, 1 }, { 8, 0, 9 }, { 6, 0, 3, 7 }, new int[] {} },
                { new int[] {}, { 2, 4, 8, 6, 0, 9, 7 }, { 1, 10, 3, 6, 7 }, new int[] {} },
                { { 10, 1, 5 }, { 0, 8, 9 }, { 3, 7 }, { 2, 4 } },
                { { 3, 6, 1, 10, 5 }, { 9, 0, 8 }, new int[] {}, { 6, 0, 4, 2 } },
                { { 0, 6, 4, 10, 2, 5, 3, 1 }, new int[] {}, { 0, 7, 9 }, new int[] {} },
                { { 7, 0, 6, 3, 10, 1, 2, 5 }, new int[] {}, new int[] {}, { 0, 8, 4, 6 } },
                { { 1, 5 }, { 6, 4, 7, 0, 8, 9 }, { 3, 7, 1 }, { 2, 5, 4 } } };
        // neighborsC to neighborsG have ten rows each, one per piece of levels 3 to 7.
        neighborsC = new int[][][] { { { 5, 1 }, { 9 }, { 4, 6, 7, 9, 2, 3, 8, 1 }, new int[] {} },
                { { 8 }, { 4, 6, 9, 0 }, { 3, 2, 6, 7 }, { 5, 0 } },
                { { 8 }, { 7, 9 }, new int[] {}, { 3, 1, 5, 6, 4, 0 } },
                { { 8 }, { 6, 4, 9, 7 }, { 2, 7 }, { 1, 5, 4, 0 } },
                { { 1, 8, 3, 5 }, { 9 }, { 6, 7, 3, 2 }, { 0, 5 } },
                { { 8 }, { 0, 4, 9 }, { 1, 3, 2, 4, 6, 7 }, new int[] {} },
                { { 3, 2, 8, 1 }, { 9 }, { 7 }, { 4, 0, 1, 5 } },
                { { 2, 3, 8 }, { 9 }, new int[] {}, { 6, 4, 0, 3, 1, 5 } },
                { new int[] {}, { 3, 6, 1, 4, 9, 7, 0 }, { 2, 3 }, { 5, 1 } },
                { { 6, 4, 3, 1, 8, 5, 2 }, new int[] {}, { 6, 7 }, { 4, 0 } } };
        neighborsD = new int[][][] { { { 1, 3, 4, 9, 5, 8, 7 }, new int[] {}, { 1 }, { 3, 5, 2, 6, 7 } },
                { { 9, 4 }, { 0, 3 }, new int[] {}, { 4, 3, 5, 8, 2, 6, 7 } },
                { { 5, 6, 8, 7, 9, 4 }, new int[] {}, { 3, 0, 1 }, { 6, 7 } },
                { { 4, 5, 1, 8, 7, 9 }, { 0, 2 }, { 1, 0, 4 }, { 5, 2, 6, 7 } },
                { { 9, 8 }, { 1, 3, 5, 0, 2 }, { 1, 9 }, { 8, 5, 6, 7 } },
                { { 8, 4, 7, 9 }, { 3, 2, 6, 0 }, { 4, 3, 1 }, { 6, 7 } },
                { { 7, 8, 9 }, { 2 }, { 5, 3, 4, 1, 0 }, { 7 } },
                { new int[] {}, { 6, 5, 2, 3, 0 }, { 8, 4, 9, 1 }, new int[] {} },
                { { 9 }, { 5, 3, 6, 2, 0 }, { 4, 9, 1 }, { 7, 6 } },
                { new int[] {}, { 1, 4, 3, 0, 5, 2 }, new int[] {}, { 4, 8, 7, 5, 6 } } };
        neighborsE = new int[][][] { { { 3, 7, 8, 2 }, new int[] {}, { 9, 6, 5, 4, 1 }, new int[] {} },
                { { 2, 8 }, { 4 }, new int[] {}, { 4, 5, 8, 7, 6, 3, 9, 0 } },
                { new int[] {}, { 1, 4, 5, 6, 9, 0 }, new int[] {}, { 8, 5, 7, 3 } },
                { new int[] {}, { 6, 9, 0, 4 }, { 7, 8, 5, 2, 1 }, { 0 } },
                { { 1, 5, 2, 8, 7, 3 }, new int[] {}, { 1 }, { 5, 6, 9, 0 } },
                { { 8, 7 }, { 6, 9, 0 }, { 4, 1, 2 }, { 7, 6, 3, 9, 0 } },
                { { 7, 8, 3, 5, 2 }, new int[] {}, { 5, 4, 1 }, { 9, 0 } },
                { new int[] {}, { 5, 6, 9, 4, 0 }, { 8, 2, 1 }, { 3 } },
                { new int[] {}, { 5, 4, 6, 9, 0 }, { 2, 1 }, { 7, 3 } },
                { { 3, 7, 5, 8, 2 }, new int[] {}, { 6, 5, 4, 1 }, { 0 } } };
        neighborsF = new int[][][] { { { 6, 5, 9, 1, 7, 3, 8, 2 }, new int[] {}, { 4, 1, 2 }, { 6, 3 } },
                { { 8, 7, 3, 9, 2 }, { 4, 0 }, { 2 }, { 5, 9, 6 } },
                { new int[] {}, { 4, 0 }, new int[] {}, { 1, 8, 5, 9, 7, 6, 3, 4, 0 } },
                { new int[] {}, { 6, 9, 5, 4, 0 }, { 7, 8, 2, 1 }, new int[] {} },
                { { 5, 1, 9, 8, 7, 3 }, { 0 }, { 1, 2 }, { 0, 6 } }, { { 9, 7, 3, 8 }, { 4, 0 }, { 1, 2 }, { 6 } },
                { { 3, 7, 9 }, { 0, 4 }, { 9, 5, 1, 8, 2, 4 }, new int[] {} },
                { new int[] {}, { 9, 5, 6, 4, 0 }, { 8, 2, 1 }, { 3 } },
                { new int[] {}, { 1, 5, 4, 0, 2 }, { 2 }, { 7, 9, 3, 6 } },
                { { 7, 3, 8 }, { 5, 4, 6, 0 }, { 1, 8, 2 }, { 3, 6 } } };
        neighborsG = new int[][][] { { { 9, 7, 8, 3, 2 }, new int[] {}, { 4, 5, 1 }, { 6 } },
                { { 8, 2, 7 }, { 4, 5, 0 }, new int[] {}, { 9, 3, 6 } },
                { new int[] {}, { 5, 1, 4, 9, 0, 6 }, new int[] {}, { 8, 7, 3, 6 } },
                { new int[] {}, { 6, 0, 4, 5 }, { 7, 8, 9, 1, 2 }, new int[] {} },
                { { 1, 9, 8, 7, 3, 2 }, new int[] {}, { 5 }, { 0, 6 } },
                { { 1, 2, 8, 7, 3 }, new int[] {}, new int[] {}, { 4, 1, 9, 0, 6, 3 } },
                { { 3, 7, 8, 2 }, new int[] {}, { 0, 9, 1, 4, 5, 2 }, new int[] {} },
                { new int[] {}, { 9, 4, 0, 6, 5, 1 }, { 8, 2 }, { 3 } },
                { new int[] {}, { 1, 4, 9, 5, 0, 6 }, { 2 }, { 7, 3, 6 } },
                { { 7, 8, 2, 3 }, { 4, 0, 5, 6 }, { 1, 2, 5 }, { 3, 6 } } };
        // neighborsH to neighborsL have nine rows each, one per piece of levels 8 to 12.
        neighborsH = new int[][][] { { { 8, 1, 2, 3 }, new int[] {}, { 4, 7, 5 }, { 6, 3 } },
                { new int[] {}, { 8, 4, 7, 0, 5, 6 }, { 2, 5 }, { 3, 6 } },
                { { 1 }, { 5, 7, 4, 0 }, new int[] {}, { 8, 1, 6, 3, 0 } },
                { new int[] {}, { 6, 0, 4 }, { 8, 1, 2, 5, 7 }, new int[] {} },
                { { 8, 1, 2, 3 }, new int[] {}, { 7, 5, 2 }, { 0, 6, 3 } },
                { { 2, 1 }, { 7, 4 }, new int[] {}, { 7, 8, 0, 6, 3, 1, 4 } },
                { { 3, 1 }, { 0 }, { 0, 4, 8, 7, 5, 2 }, new int[] {} },
                { { 5, 2, 8, 1, 3 }, new int[] {}, { 5, 2 }, { 4, 8, 0, 6, 3 } },
                { { 1, 2 }, { 4, 7, 0 }, { 5, 2, 7 }, { 3, 6, 0 } } };
        neighborsI = new int[][][] { { { 2, 5 }, { 1, 3 }, new int[] {}, { 1, 2, 4, 5, 3, 7, 6, 8 } },
                { { 2, 4, 5, 7, 8 }, { 3 }, { 0 }, { 3, 4, 6, 8 } },
                { { 5 }, { 1, 0, 4, 3, 6 }, { 0 }, { 5, 4, 7, 8 } },
                { { 4, 6, 5, 7, 8, 2 }, new int[] {}, { 1, 0 }, { 6, 8 } },
                { { 5, 2, 7 }, { 3, 1, 6 }, { 0 }, { 8 } },
                { new int[] {}, { 4, 2, 7, 1, 6, 3 }, { 2, 0 }, { 7, 8 } },
                { { 4, 7, 2, 5 }, { 3 }, { 4, 3, 1, 0 }, { 8 } },
                { { 5 }, { 4, 6, 3, 1, 8 }, { 5, 4, 2, 0 }, { 8 } },
                { { 7, 5, 2 }, { 6, 3, 1 }, { 7, 6, 4, 5, 3, 1, 2, 0 }, new int[] {} } };
        neighborsJ = new int[][][] { { new int[] {}, { 3, 8, 1, 4, 5, 7 }, { 6, 2, 7 }, { 3, 8 } },
                { { 8, 3, 0, 6, 2 }, new int[] {}, { 4, 5, 7 }, { 8 } },
                { { 6, 0 }, { 7, 5, 4, 1, 8 }, { 7 }, { 6, 0, 3, 8 } },
                { { 0, 6 }, { 8, 1, 4, 5 }, { 0, 6, 2, 7 }, { 8 } },
                { { 6, 0, 2, 3, 7 }, new int[] {}, { 5, 7 }, { 1, 8 } },
                { { 2, 6, 7, 0, 3 }, { 4 }, { 7 }, { 4, 1, 8, 3 } },
                { new int[] {}, { 4, 5, 1, 7, 3 }, { 2, 7 }, { 0, 3, 8 } },
                { { 2, 6, 0 }, { 5, 4, 1 }, new int[] {}, { 8, 3, 1 } },
                { { 3, 0, 6 }, { 1, 4 }, { 7, 2, 5 }, new int[] {} } };
        neighborsK = new int[][][] { { { 1, 3, 8, 5, 6, 7 }, { 4 }, new int[] {}, { 2, 5 } },
                { { 3, 8, 7 }, { 0, 4, 2 }, new int[] {}, { 5, 2, 6, 7 } },
                { { 5, 6, 7, 1, 3, 8 }, { 4 }, { 0 }, new int[] {} }, { { 8 }, { 1, 0, 4, 2, 5 }, new int[] {}, { 6, 7, 5 } },
                { { 0, 1, 3, 8, 2, 5, 6, 7 }, new int[] {}, { 0 }, { 2 } }, { { 6, 7, 8 }, { 2, 4, 0 }, { 1, 3, 0 }, new int[] {} },
                { { 7 }, { 5, 2, 4, 0 }, { 3, 8, 1 }, new int[] {} }, { new int[] {}, { 6, 5, 2, 4, 0, 1 }, { 8, 3 }, new int[] {} },
                { new int[] {}, { 3, 1, 0, 4, 2, 5 }, new int[] {}, { 7, 6 } } };
        neighborsL = new int[][][] { { { 1, 7 }, { 4, 5, 2 }, { 3, 8 }, { 2, 6 } },
                { new int[] {}, { 0, 4, 2, 3, 8, 5 }, { 3 }, { 7, 6 } }, { { 7, 1, 0 }, { 4, 5 }, { 0, 3, 8, 5 }, { 6 } },
                { { 1, 7 }, { 8, 5, 4 }, { 8 }, { 0, 2, 6, 7 } }, { { 0, 1, 2, 3 }, new int[] {}, { 5, 8 }, { 2, 6, 7 } },
                { { 3, 0, 8, 1, 7 }, new int[] {}, { 8 }, { 4, 2, 6 } },
                { { 7 }, { 2, 4 }, { 0, 3, 1, 8, 5 }, new int[] {} }, { new int[] {}, { 6, 2, 4, 5 }, { 1, 0, 3, 8 }, { 6 } },
                { { 3, 1, 7 }, { 5, 4 }, new int[] {}, { 3, 5, 1, 0, 2, 7, 6 } } };
        // Eight rows, one per piece of level 13.
        neighborsM = new int[][][] { { { 4, 5, 6, 1 }, new int[] {}, { 2, 7, 1, 6 }, { 3 } }, { { 6, 5 }, { 7, 2, 0 }, new int[] {}, { 5, 2, 4, 0, 3, 7 } },
                { { 5, 6, 4 }, { 7, 0 }, { 1, 6, 7 }, { 4, 0, 3 } },
                { { 4, 5, 6 }, { 0, 7 }, { 4, 0, 5, 2, 7, 6, 1 }, new int[] {} }, { { 5, 6 }, { 0, 2, 7 }, { 5, 2, 6, 1 }, { 3 } },
                { { 6 }, { 2, 1, 7, 4, 0, 3 }, { 6, 1 }, { 4, 0, 3 } }, { new int[] {}, { 1, 5, 2, 7, 4, 0, 3 }, new int[] {}, { 5, 4, 3 } },
                { { 2, 5, 1, 6, 4 }, new int[] {}, { 1 }, { 0, 4, 3 } } };
        // Seven rows for level 14, whose pieces take the first seven positions of level 13.
        neighborsN = new int[][][] { { { 4, 3, 5, 6 }, new int[] {}, { 2, 1, 6 }, { 3 } }, { { 6, 5 }, { 2, 0 }, new int[] {}, { 5, 2, 4, 0, 3 } },
                { { 5, 6, 1, 4 }, { 0 }, { 1 }, { 4, 0, 3 } },
                { { 4, 5, 6 }, { 0 }, { 4, 0, 2, 1 }, new int[] {} }, { { 5, 6 }, { 0, 2, 3 }, { 2, 1 }, { 3 } },
                { { 6 }, { 2, 1, 4, 0, 3 }, { 6, 1 }, { 4, 0, 3 } }, { new int[] {}, { 1, 2, 4, 0, 3 }, new int[] {}, { 5, 4, 3 } } };
        // Six rows, one per piece of level 15.
        neighborsO = new int[][][] { { new int[] {}, { 4, 5, 1, 3, 2 }, new int[] {}, { 1, 2 } }, { { 0 }, { 3, 4, 5, 2 }, { 0, 4 }, { 2 } },
                { { 1, 0 }, { 3, 5 }, { 1, 3, 4 }, new int[] {} }, { { 1, 4, 0, 2 }, { 5 }, { 4, 5 }, { 2 } },
                { { 0, 1 }, { 5, 3 }, new int[] {}, { 1, 3, 2 } }, { { 4, 3, 1, 0 }, new int[] {}, new int[] {}, { 3, 2 } } };
        // Five rows, one per piece of level 16.
        neighborsP = new int[][][] { { { 4 }, { 3 }, new int[] {}, { 1, 2 } }, { { 4 }, { 3 }, { 0 }, { 2 } },
                { { 4 }, { 3 }, { 1, 4, 3, 0 }, new int[] {} }, { { 1, 4 }, new int[] {}, { 0 }, { 2 } },
                { new int[] {}, { 1, 3 }, { 0 }, { 2 } } };
        // Four rows, one per piece of level 17.
        neighborsQ = new int[][][] { { new int[] {}, { 1, 3 }, new int[] {}, { 2 } }, { { 0, 2 }, new int[] {}, new int[] {}, { 3 } },
                { new int[] {}, { 3, 1 }, { 0 }, new int[] {} }, { { 2, 0 }, new int[] {}, { 1 }, new int[] {} } };
        // Three rows, one per piece of level 18.
        neighborsR = new int[][][] { { { 1 }, { 2 }, new int[] {}, { 1, 2 } }, { new int[] {}, { 2, 0 }, { 0 }, new int[] {} },
                { { 1, 0 }, new int[] {}, { 0 }, new int[] {} } };
        adShown = false;
        storeUrls = new String[] {
                "http://store.ovi.mobi/content/259031",
                "http://store.ovi.mobi/content/255396",
                "http://store.ovi.mobi/content/264213" };
        isServer = false;
        devices = new Vector();
        aiRandom = new Random();

        setFullScreenMode(true); // set this true to remove canvas title bar
        this.midlet = midlet;
        // Real screen size as reported at construction. The game layout itself is computed for the
        // fixed clipWidth by clipHeight area.
        screenWidth = getWidth();
        screenHeight = getHeight();
        clipWidth = 320;
        clipHeight = 240;

        // In a new object menuScreen is always null here, so it is always created; textRenderer is
        // reused if an earlier canvas already made it.
        if (menuScreen == null) {
            if (textRenderer == null)
                textRenderer = new TextRenderer();
            menuScreen = new MenuScreen(this, textRenderer);
        }

        // Menu images are loaded before the thread starts, because run and paint read menuScreen
        // from the very first frame.
        menuScreen.loadImages();
        // The game thread starts here, so the fields assigned after this line, such as random, are
        // written while run is already looping.
        startThread();
        random = new Random();
        // With screenState still 0, this first call only builds and prefetches the sound player
        // when sound is on, so a later hit does not wait for loading. It also vibrates if
        // vibration is enabled.
        playBombSound();

        // An AdManager is created with a Hashtable holding one appId entry; the instance is not
        // kept in a field.
        Hashtable h = new Hashtable();
        h.put("appId", "YOUR_APP_ID");
        new AdManager(midlet, h);
    }


    /**
     * Requests a new banner ad and makes sure the house banner exists. run calls it periodically
     * while the menus show a page other than the logo.
     */
    public final void initAds() {
        // Positions any banners that already exist before the new ad request. ownAdButton below
        // starts at screenHeight - 41 until the next layout moves it.
        layoutBanners();

        // Each call makes a new AdBanner and asks it for an ad. adReceived compares the callback's
        // object with this field, so replies from an older banner no longer match and are not
        // shown.
        this.adBanner = new AdBanner(this);
        adBanner.requestAd();

        if (ownAdButton == null) {
            ownAdButton = new Button(0, screenHeight - 41, "/res/ownAd0.png", "/res/ownAd1.png");
        }
    }

    /**
     * Callback for a banner that finished loading. An image ad replaces adButton's images and
     * moves it to the top centre of the real screen; a text ad's content is read and not shown.
     */
    public final void adReceived(Object object) {

        System.out.println("==========vservAdReceived==========");
        if (object == this.adBanner) {
            if (((AdBanner) object).getType().equals("image")) {
                Image adImage = (Image) ((AdBanner) object).getContent();
                if (adButton == null) {
                    // Created once, centred on the real screen width. Later ads reuse the same
                    // button and only swap its images and size.
                    adButton = new Button((getWidth() - adImage.getWidth()) >> 1, 0, adImage, null);
                }
                adButton.images[0] = adImage;
                adButton.width = adButton.images[0].getWidth();
                adButton.height = adButton.images[0].getHeight();

                // Highlighted version of the banner: the ad image with a red frame
                Image image = Image.createImage(adButton.width, adButton.height);
                Graphics g = image.getGraphics();
                g.drawImage(adButton.images[0], 0, 0, Graphics.TOP | Graphics.LEFT);
                g.setColor(0xff0000);
                // drawRect spans width + 1 pixels, so width - 1 and height - 1 keep the red
                // frame's right and bottom edges inside the image.
                g.drawRect(0, 0, adButton.width - 1, adButton.height - 1);
                adButton.images[1] = image;
                // Centred on getWidth(), the real screen; the layoutBanners call at the end
                // re-centres it on clipWidth when the current screen asks for that. A 240-wide ad
                // on a 320-wide screen gets x 40.
                adButton.x = ((getWidth() - adImage.getWidth()) >> 1);
                adButton.y = 0;
                System.out.println("Banner width:" + image.getWidth());
                System.out.println("Banner height:" + image.getHeight());

                // adShown and bannerLoading change only when an image ad arrives.
                adShown = true;
                bannerLoading = false;
            } else {
                if (((AdBanner) object).getType().equals("text")) {
                    ((AdBanner) object).getContent();
                }
            }
        }
        // Runs for every callback, including ones for older banners and text ads.
        layoutBanners();
    }

    /**
     * Only logs the failure; adButton keeps its previous image if it had one.
     */
    public final void adFailed() {
        System.out.println("==========vservAdFailed==========");

    }

    /**
     * Places adButton at the top centre and ownAdButton at the bottom-left of the 320 by 240
     * layout, depending on layoutState and the menu page. Buttons not covered by a case keep their
     * last position.
     */
    private void layoutBanners() {

        if (adButton != null) {
            // The ad banner is centred at the top only in layoutState 4, or in layoutState 0 while
            // the menu shows screens 1 to 4. Anywhere else it keeps its last position. For
            // example, clipWidth 360 with a 320-wide banner gives x = 20.
            if (layoutState == 0) {
                if (menuScreen.state == 1) {
                    adButton.setPosition((clipWidth - adButton.width) >> 1, 0);
                } else if (layoutState != 4) {
                    if (layoutState == 0) {
                        if (menuScreen.state == 2) {
                            adButton.setPosition((clipWidth - adButton.width) >> 1, 0);
                        } else if (menuScreen.state == 3 || menuScreen.state == 4) {
                            adButton.setPosition((clipWidth - adButton.width) >> 1, 0);

                        }
                    }
                }
            } else if (layoutState == 4) {
                adButton.setPosition((clipWidth - adButton.width) >> 1, 0);
            }
        }

        // ownAdButton sits flush with the bottom of the clip in layoutState 4, and in layoutState
        // 0 while the menu shows pages 1 to 4. A 41-high button gets y 240 - 41 = 199.
        if (ownAdButton != null) {
            if (layoutState == 4) {
                ownAdButton.setPosition(0, clipHeight - ownAdButton.height);
            } else if (layoutState == 0) {
                if (menuScreen.state == 2) {
                    ownAdButton.setPosition(0, clipHeight - ownAdButton.height);
                } else if (menuScreen.state == 3) {
                    ownAdButton.setPosition(0, clipHeight - ownAdButton.height);
                } else if (menuScreen.state == 4) {
                    ownAdButton.setPosition(0, clipHeight - ownAdButton.height);
                }
            }
            if (layoutState == 0) {
                if (menuScreen.state == 1) {
                    ownAdButton.setPosition(0, clipHeight - ownAdButton.height);
                }
            }
        }
    }

    /**
     * Opens the banner's target only once the banner reports loaded. Any exception is swallowed,
     * so a failed open leaves the screen unchanged.
     */
    public final void openAd() {
        try {
            if (adBanner != null && adBanner.loaded) {
                adBanner.open();
            }
        } catch (Exception e) {
        }
    }

    // Opens the store page; quits when the platform needs the midlet closed first.
    public static void openStore() {
        try {
            String url = "http://store.ovi.mobi/content/260044";
            if (url != null && !url.equals("")) {
                // platformRequest returns true when the platform must close the midlet before it
                // can handle the request, and quitApp runs only in that case.
                boolean mustExit = EarthMidlet.instance.platformRequest(url);
                System.out.println("platformRequest - the midlet should be close? " + mustExit);
                if (mustExit) {
                    EarthMidlet.quitApp();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Plays the explosion sound when sound is enabled, creating the player on first use, then
     * vibrates in every case.
     */
    private void playBombSound() {
        if (menuScreen.soundOn) {
            try {
                if (bombPlayer == null) {
                    // The player is built once from the bundled WAV resource and reused; later
                    // calls only restart it.
                    bombPlayer = Manager.createPlayer(getClass().getResourceAsStream("/res/sounds/bomb1.wav"), "audio/X-wav");
                    if (bombPlayer.getState() != Player.STARTED) {
                        bombPlayer.realize();
                        bombPlayer.prefetch();
                        VolumeControl volumeControl = (VolumeControl) bombPlayer.getControl("VolumeControl");
                        // Sets level 70 on VolumeControl's 0 to 100 scale.
                        volumeControl.setLevel(70);
                        // Starts only during play. A player created from another screen, as in the
                        // constructor, stays prefetched until the next hit.
                        if (screenState == 1) {
                            bombPlayer.start();
                        }
                    }
                } else {
                    if (bombPlayer.getState() != Player.STARTED) {
                        bombPlayer.start();
                    }
                }
            } catch (Exception e1) {
            }
        }
        // Runs even with sound off. checkCollisions calls vibrate again right after this method,
        // so a hit requests vibration twice.
        vibrate();
    }

    /**
     * Vibrates for 300 milliseconds when the menu's vibrate option is on; platform errors are
     * ignored.
     */
    private void vibrate() {
        if (menuScreen.vibrateOn) {
            try {
                midlet.display.vibrate(300);
            } catch (Exception e2) {
            }
        }
    }

    /**
     * Used when the peer sends command 0. Drops the game images, loads the continue prompt, then
     * reloads the game and score images; onReceive then sets screenState 5 directly rather than
     * through setState.
     */
    public final void prepareContinue() {
        releaseImages();

        System.gc();

        // promptImage is reused only when its width is already 529; any other width, or no image,
        // loads the continue prompt. initGame and initLevel use width 457 the same way for the
        // start prompt.
        if (promptImage == null || (promptImage != null && promptImage.getWidth() != 529)) {
            try {
                promptImage = Image.createImage("/res/touchToContinue.png");

            } catch (Exception e) {
            }
        }
        // Runs after releaseImages, so every game image is reloaded; loadImages also replaces the
        // arrays themselves.
        loadImages();
        loadScoreImages();

    }

    /**
     * Starts from level 1 with both scores at 0. It is called from the lobby, from the peer's
     * command 5 and from the result screen past level 18.
     */
    public final void initGame() {
        System.out.println("initGame()");

        // Same width test as in prepareContinue, here keeping or loading the start prompt.
        if (promptImage == null || (promptImage != null && promptImage.getWidth() != 457)) {
            try {
                promptImage = Image.createImage("/res/touchToStart.png");

            } catch (Exception e) {
            }
        }
        // Must come before loadLevel: state 5 releases and reloads the game images, and loadLevel
        // hands bombImages and stoneImages to every Block. It also sets screenState 5, so the
        // prompt shows until key 5 starts play.
        setState(STATE_GAME);
        // Setting stage to 1 is the only reset initGame makes that initLevel does not.
        stage = 1;
        flightTicks = 0;
        cameraX = 0;
        cameraY = 0;
        gameWon = false;
        gameLost = false;
        playerScore = 0;
        rivalScore = 0;
        active = false;
        firing = false;
        dragging = false;
        exploding = false;
        panningLeft = false;
        // cameraIntro is set before setActionMode(0), so that call leaves the active bomb's
        // position alone; it nudges the active bomb only when no intro is pending.
        cameraIntro = true;
        panningRight = false;
        // New vectors must exist before loadLevel, whose resetTurn clears them.
        trailX = new Vector();
        trailY = new Vector();
        aiPlanned = false;
        bobDown = true;
        aiDelay = 0;
        arrowFrame = 0;
        aiTicks = 0;
        moveTicks = 0;
        idleCount = 0;
        // loadLevel calls resetTurn with turn still holding its last value; setActionMode(0) then
        // sets turn to 0 and resets again for the first side.
        loadLevel();
        setActionMode(0);
    }

    /**
     * Same resets as initGame without touching stage. The result screen's continue button calls
     * it, so it replays or advances whatever level setState(3) left.
     */
    private void initLevel() {
        System.out.println("initLevel)");
        if (promptImage == null || (promptImage != null && promptImage.getWidth() != 457)) {
            try {
                promptImage = Image.createImage("/res/touchToStart.png");
            } catch (Exception e) {
            }
        }
        // Keeps stage, so the next round plays the level chosen on the result screen.
        setState(STATE_GAME);
        flightTicks = 0;
        cameraX = 0;
        cameraY = 0;
        gameWon = false;
        gameLost = false;
        playerScore = 0;
        rivalScore = 0;
        active = false;
        firing = false;
        dragging = false;
        exploding = false;
        cameraIntro = true;
        panningLeft = false;
        panningRight = false;
        trailX = new Vector();
        trailY = new Vector();
        aiPlanned = false;
        bobDown = true;
        aiDelay = 0;
        arrowFrame = 0;
        aiTicks = 0;
        moveTicks = 0;
        idleCount = 0;

        loadLevel();
        setActionMode(0);
    }

    /**
     * Starts run on a new thread and records it, so run's loop condition sees itself as the
     * current game thread.
     */
    private void startThread() {
        gameThread = new Thread(this);
        gameThread.start();
    }

    /**
     * Allocates fresh arrays and loads every game image from resources in one pass. The loop runs
     * 20 times for the arrows and fills each smaller array while the index is below its size: 2
     * bombs, 5 of each trail, 8 stones and 10 explosion frames. An IOException stops loading,
     * leaving later entries and fields null.
     */
    private void loadImages() {
        arrowSprites = new Sprite[20];
        explodeImages = new Image[10];
        stoneImages = new Image[8];
        bombImages = new Image[2];
        trailImages = new Image[5];
        trail2Images = new Image[5];
        try {
            for (int loopIndex = 0; loopIndex < 20; loopIndex++) {
                // Each arrow image is wrapped in a Sprite so drawWorld can mirror it for the rival
                // with setTransform.
                arrowSprites[loopIndex] = new Sprite(Image.createImage("/res/game/arrow/arrow" + loopIndex + ".png"));

                if (loopIndex < 2) {
                    bombImages[loopIndex] = Image.createImage("/res/game/bomb" + loopIndex + ".png");

                }
                if (loopIndex < 5) {
                    trailImages[loopIndex] = Image.createImage("/res/game/trail/" + loopIndex + ".png");
                    trail2Images[loopIndex] = Image.createImage("/res/game/trail2/" + loopIndex + ".png");

                }
                if (loopIndex < 8) {
                    stoneImages[loopIndex] = Image.createImage("/res/game/stone" + loopIndex + ".png");
                }
                if (loopIndex < 10) {
                    explodeImages[loopIndex] = Image.createImage("/res/game/explode/" + loopIndex + ".png");

                }
            }
            // earthImage is the first of the single images. releaseImages and setState(5) treat it
            // as the sign that this set is loaded.
            earthImage = Image.createImage("/res/game/earth.png");
            backgroundImage = Image.createImage("/res/game/space.jpg");
            mobileTurnImage = Image.createImage("/res/game/mobileturn.png");
            yourTurnImage = Image.createImage("/res/game/yourturn.png");
            paTurnImage = Image.createImage("/res/game/paturn.png");
            pbTurnImage = Image.createImage("/res/game/pbturn.png");
            levelImage = Image.createImage("/res/game/level.png");
            mobImage = Image.createImage("/res/game/mob.png");
            playerImage = Image.createImage("/res/game/player.png");
            p1Image = Image.createImage("/res/game/p1.png");
            p2Image = Image.createImage("/res/game/p2.png");
            playerAImage = Image.createImage("/res/game/playerA.png");
            playerBImage = Image.createImage("/res/game/playerB.png");
            angleImage = Image.createImage("/res/game/angle.png");
            power0Image = Image.createImage("/res/game/power0.png");
            power1Image = Image.createImage("/res/game/power1.png");

        } catch (IOException ioException1) {
        }
    }

    /**
     * Drops the game and result images so the garbage collector can reclaim them before another
     * screen loads its own.
     */
    private void releaseImages() {
        if (earthImage != null) {
            try {
                // earthImage is the marker that the game images are loaded. It is cleared first,
                // so after this method it is always null and the next load check always reloads.
                earthImage = null;
                for (int loopIndex = 0; loopIndex < 20; loopIndex++) {
                    // The arrow sprites are rebuilt from their resources rather than cleared, so
                    // this step can throw; an IOException skips the clears that follow it.
                    arrowSprites[loopIndex] = new Sprite(Image.createImage("/res/game/arrow/arrow" + loopIndex + ".png"));
                    if (loopIndex < 2) {
                        bombImages[loopIndex] = null;
                    }
                    if (loopIndex < 5) {
                        trailImages[loopIndex] = null;
                        trail2Images[loopIndex] = null;
                    }
                    if (loopIndex < 8) {
                        stoneImages[loopIndex] = null;
                    }
                    if (loopIndex < 10) {
                        explodeImages[loopIndex] = null;
                    }
                }

                earthImage = null;
                backgroundImage = null;
                mobileTurnImage = null;
                paTurnImage = null;
                pbTurnImage = null;
                levelImage = null;
                playerAImage = null;
                playerBImage = null;
                angleImage = null;
                // Clearing scoreImage is what makes loadScoreImages reload the score and result
                // images next time, since it checks only that field.
                scoreImage = null;
                winImage = null;
                congImage = null;
                loseImage = null;
                tieImage = null;
            } catch (IOException ioException) {
            }
        }
        // Runs whether or not anything was released.
        System.gc();
    }

    private void loadScoreImages() {
        try {
            // Only scoreImage is checked. If a later image in this group fails, scoreImage stays
            // set, so the failed images are not retried.
            if (scoreImage == null) {
                scoreImage = Image.createImage("/res/score.png");
                winImage = Image.createImage("/res/win.png");
                congImage = Image.createImage("/res/cong.png");
                loseImage = Image.createImage("/res/lose.png");
                tieImage = Image.createImage("/res/tie.png");
            }
        } catch (IOException ioException) {
        }
    }

    /**
     * Switches screens. Each state first adjusts images and buttons, then layoutState is assigned,
     * the banners are laid out and screenState is set, in that order.
     */
    private void setState(int state) {
        switch (state) {
            // Back to the menus: the game images are dropped and the menu shows its main page.
            case 0:
                releaseImages();
                menuScreen.setState(1);
                break;
            // Round result screen, reached from checkTurnEnd once one side is wiped out.
            case 3:
                releaseImages();
                // releaseImages always leaves earthImage null, so this branch always runs. It
                // reloads only the earth, both player panels and the score images that the result
                // screen needs.
                if (earthImage == null) {
                    try {
                        earthImage = Image.createImage("/res/game/earth.png");
                        playerAImage = Image.createImage("/res/game/playerA.png");
                        playerBImage = Image.createImage("/res/game/playerB.png");
                        loadScoreImages();
                    } catch (Exception e2) {
                    }
                }
                // frameCounter and cameraX restart for the result screen.
                frameCounter = 0;
                cameraX = 0;
                switch (gameMode) {
                    case LEVEL_MAIN:
                        // In gameMode 0 stage advances only on a win. Winning level 18 makes stage
                        // 19, which the check below turns into a play-again button; a loss or draw
                        // keeps stage, so continue replays the same level.
                        if (stage <= 18) {
                            if (gameWon) {
                                stage++;
                                continueButton = new Button(100, 155, "/res/nextlevel0.png", "/res/nextlevel1.png");
                            } else {
                                continueButton = new Button(88, 155, "/res/playAgain0.png", "/res/playAgain1.png");
                                // Centres the button on x 160, the middle of the 320-wide layout;
                                // a 96-wide button lands at x 112.
                                continueButton.setPosition((160 - (continueButton.width >> 1)), 155);
                            }
                        } else {    //stage >18
                            if (gameWon) {
                                continueButton = new Button(88, 155, "/res/playAgain0.png", "/res/playAgain1.png");
                                continueButton.setPosition((160 - (continueButton.width >> 1)), 155);

                            } else {
                                continueButton = new Button(88, 170, "/res/playAgain0.png", "/res/playAgain1.png");
                                continueButton.setPosition((160 - (continueButton.width >> 1)), 155);
                            }
                        }
                        // Overrides whatever was chosen above once stage has reached 19.
                        if (stage == 19) {
                            continueButton = new Button(88, 155, "/res/playAgain0.png", "/res/playAgain1.png");
                            continueButton.setPosition((160 - (continueButton.width >> 1)), 155);
                        }
                        // layoutState must be set before layoutBanners, because the layout reads
                        // it.
                        layoutState = state;
                        layoutBanners();
                        screenState = state;
                        return;
                    case LEVEL_MULTIPLAYER:
                        // In this mode stage advances on a win and on a loss alike.
                        if (stage <= 18) {
                            if (gameWon) {
                                stage++;
                                continueButton = new Button(100, 170, "/res/nextlevel0.png", "/res/nextlevel1.png");
                            } else {
                                stage++;
                                continueButton = new Button(100, 170, "/res/nextlevel0.png", "/res/nextlevel1.png");
                            }
                        } else {    //stage >18
                            if (gameWon) {
                                continueButton = new Button(88, 170, "/res/playAgain0.png", "/res/playAgain1.png");
                                continueButton.setPosition((160 - (continueButton.width >> 1)), 170);

                            } else if (gameLost) {
                                continueButton = new Button(88, 170, "/res/playAgain0.png", "/res/playAgain1.png");
                                continueButton.setPosition((160 - (continueButton.width >> 1)), 170);
                            }
                        }
                        // Stage 19 is reached by finishing level 18 in either outcome, and this
                        // branch then always offers play-again.
                        if (stage == 19) {
                            continueButton = new Button(88, 170, "/res/playAgain0.png", "/res/playAgain1.png");
                            continueButton.setPosition((160 - (continueButton.width >> 1)), 170);
                        }
                        layoutState = state;
                        layoutBanners();
                        screenState = state;
                        return;
                    // Any other gameMode only switches the screen, keeping whatever continueButton
                    // held before.
                    default:
                        layoutState = state;
                        layoutBanners();
                        screenState = state;
                        return;
                }
            // Earth screen: the counter restarts so handleKey ignores key 5 for its first 50
            // frames.
            case 4:
                Math.abs(random.nextInt() % 4);
                frameCounter = 0;
                break;
            // Start prompt: reloads every game and score image and resets the frame counter and
            // the pending key.
            case 5:
                releaseImages();
                System.gc();
                // Placed 83 pixels from the right and 40 from the bottom of the real screen, and
                // rebuilt on every entry.
                cancelButton = new Button(screenWidth - 83, screenHeight - 40, "/res/menu/homeIcon0.png", "/res/menu/homeIcon1.png");
                // lobbyHomeButton is created here or in resetBluetoothMode, whichever runs first,
                // and kept afterwards.
                if (lobbyHomeButton == null) {
                    lobbyHomeButton = new Button(screenWidth - 60, screenHeight - 60, "/res/menu/homeIcon0.png", "/res/menu/homeIcon1.png");
                }
                if (earthImage == null) {
                    // releaseImages has just cleared earthImage, so this branch always runs and
                    // loadImages refills every game image array.
                    yesButton = new Button(62, 340, "/res/yesButton0.png", "/res/yesButton1.png");
                    new Button(clipWidth - 144, yesButton.y, "/res/noButton0.png", "/res/noButton1.png");
                    loadImages();
                    loadScoreImages();
                }
                frameCounter = 0;
                // The key that led here is cleared; together with handleKey's frameCounter > 2
                // test, the prompt waits for a fresh press of key 5.
                lastKey = 0;
                break;
        }
        // Same ordering as the early returns: layoutBanners reads layoutState, so it is assigned
        // first.
        layoutState = state;
        layoutBanners();
        screenState = state;
    }


    // Builds the blocks of the current level; each alternate slot mirrors a block across designWidth
    private void loadLevel() {
        // A stage outside 1 to 18 matches no case. In that case bombs, rocks and the design
        // size keep what they held before, and resetTurn is not called.
        switch (stage) {
            case 1: {
                // designWidth must be assigned before the rocks loop, because the mirrored x
                // positions are computed from it.
                designWidth = 1200;
                designHeight = 720;
                int[] xs = new int[]{116, 90, 103, 142, 120, 145, 86, 132, 103, 73, 57, 63};
                int[] ys = new int[]{118, 119, 93, 87, 64, 115, 61, 142, 154, 145, 119, 87};
                // Level 1's bombs lie between x 57 and 145, so the whole first side fits in the
                // leftmost screen of the world.
                bombs = new Block[12];
                for (int i = 0; i < bombs.length; i++) {
                    // Bombs take type -1 and only the two block images, with null for both
                    // character frames. bombImages must hold at least two entries before
                    // loadLevel runs.
                    bombs[i] = new Block(xs[i], ys[i], 0, 0, -1, bombImages[0], bombImages[1], null, null);
                }
                int[] xs2 = new int[]{116, 90, 103, 142, 120, 145, 86, 132, 103, 73, 57, 63};
                int[] ys2 = new int[]{118, 119, 93, 87, 64, 115, 61, 142, 154, 145, 119, 87};
                rocks = new Block[12];
                // randomBetween(0, 4) returns 0 to 3, so type + 4 reaches at most 7, the last of
                // the eight stoneImages entries loadImages fills.
                for (int i = 0; i < rocks.length; i++) {
                    // type indexes stoneImages twice, at type and at type + 4. stoneImages
                    // must therefore reach the largest value randomBetween(0, 4) can return, plus
                    // four. A new type is drawn for every slot on every load, so reloading a level
                    // gives different types at the same positions.
                    int type = randomBetween(0, 4);
                    // The x position is mirrored across designWidth, with an extra 15 subtracted.
                    // For level 1, x 116 becomes 1200 - 116 - 15 = 1069. The y value is kept, so
                    // rocks[i] sits opposite bombs[i] at the same height.
                    rocks[i] = new Block(designWidth - xs2[i] - 15, ys2[i], 1, 0, type, null, null, stoneImages[type], stoneImages[type + 4]);
                }
                // resetTurn clears trailX and trailY, so both must already exist; initGame and
                // initLevel create them before calling loadLevel.
                resetTurn();
                break;
            }
            // Level 2: eleven pieces per side, navigated with neighborsB's eleven rows. The first
            // rock lands at 1200 - 124 - 15 = 1061.
            case 2: {
                designWidth = 1200;
                designHeight = 720;
                int[] xs = new int[]{124, 43, 86, 74, 115, 53, 94, 103, 148, 138, 64};
                int[] ys = new int[]{94, 99, 138, 88, 124, 154, 106, 76, 108, 66, 120};
                bombs = new Block[11];
                for (int i = 0; i < bombs.length; i++) {
                    bombs[i] = new Block(xs[i], ys[i], 0, 0, -1, bombImages[0], bombImages[1], null, null);
                }
                int[] xs2 = new int[]{124, 43, 86, 74, 115, 53, 94, 103, 148, 138, 64};
                int[] ys2 = new int[]{94, 99, 138, 88, 124, 154, 106, 76, 108, 66, 120};
                rocks = new Block[11];
                for (int i = 0; i < rocks.length; i++) {
                    int type = randomBetween(0, 4);
                    rocks[i] = new Block(designWidth - xs2[i] - 15, ys2[i], 1, 0, type, null, null, stoneImages[type], stoneImages[type + 4]);
                }
                resetTurn();
                break;
            }
            // Level 3: ten pieces per side, navigated with neighborsC. The first rock lands at
            // 1200 - 101 - 15 = 1084.
            case 3: {
                designWidth = 1200;
                designHeight = 720;
                int[] xs = new int[]{101, 66, 64, 65, 99, 67, 99, 99, 45, 124};
                int[] ys = new int[]{163, 129, 62, 95, 127, 163, 94, 61, 114, 112};
                bombs = new Block[10];
                for (int i = 0; i < bombs.length; i++) {
                    bombs[i] = new Block(xs[i], ys[i], 0, 0, -1, bombImages[0], bombImages[1], null, null);
                }
                int[] xs2 = new int[]{101, 66, 64, 65, 99, 67, 99, 99, 45, 124};
                int[] ys2 = new int[]{163, 129, 62, 95, 127, 163, 94, 61, 114, 112};
                rocks = new Block[10];
                for (int i = 0; i < rocks.length; i++) {
                    int type = randomBetween(0, 4);
                    rocks[i] = new Block(designWidth - xs2[i] - 15, ys2[i], 1, 0, type, null, null, stoneImages[type], stoneImages[type + 4]);
                }
                resetTurn();
                break;
            }
            // Level 4: ten pieces per side, navigated with neighborsD. The first rock lands at
            // 1200 - 134 - 15 = 1051.
            case 4: {
                designWidth = 1200;
                designHeight = 720;
                int[] xs = new int[]{134, 97, 132, 113, 74, 93, 102, 61, 59, 48};
                int[] ys = new int[]{73, 60, 130, 95, 88, 118, 147, 153, 119, 73};
                bombs = new Block[10];
                for (int i = 0; i < bombs.length; i++) {
                    bombs[i] = new Block(xs[i], ys[i], 0, 0, -1, bombImages[0], bombImages[1], null, null);
                }
                int[] xs2 = new int[]{134, 97, 132, 113, 74, 93, 102, 61, 59, 48};
                int[] ys2 = new int[]{73, 60, 130, 95, 88, 118, 147, 153, 119, 73};
                rocks = new Block[10];
                for (int i = 0; i < rocks.length; i++) {
                    int type = randomBetween(0, 4);
                    rocks[i] = new Block(designWidth - xs2[i] - 15, ys2[i], 1, 0, type, null, null, stoneImages[type], stoneImages[type + 4]);
                }
                resetTurn();
                break;
            }
            // Level 5: ten pieces per side, navigated with neighborsE. The first rock lands at
            // 1200 - 125 - 15 = 1060.
            case 5: {
                designWidth = 1200;
                designHeight = 720;
                int[] xs = new int[]{125, 92, 60, 62, 112, 88, 109, 62, 62, 123};
                int[] ys = new int[]{187, 61, 62, 151, 82, 108, 131, 122, 94, 161};
                bombs = new Block[10];
                for (int i = 0; i < bombs.length; i++) {
                    bombs[i] = new Block(xs[i], ys[i], 0, 0, -1, bombImages[0], bombImages[1], null, null);
                }
                int[] xs2 = new int[]{125, 92, 60, 62, 112, 88, 109, 62, 62, 123};
                int[] ys2 = new int[]{187, 61, 62, 151, 82, 108, 131, 122, 94, 161};
                rocks = new Block[10];
                for (int i = 0; i < rocks.length; i++) {
                    int type = randomBetween(0, 4);
                    rocks[i] = new Block(designWidth - xs2[i] - 15, ys2[i], 1, 0, type, null, null, stoneImages[type], stoneImages[type + 4]);
                }
                resetTurn();
                break;
            }
            // Level 6: ten pieces per side, navigated with neighborsF. The first rock lands at
            // 1200 - 144 - 15 = 1041.
            case 6: {
                designWidth = 1200;
                designHeight = 720;
                int[] xs = new int[]{144, 97, 82, 50, 129, 104, 110, 56, 65, 83};
                int[] ys = new int[]{131, 89, 61, 154, 109, 117, 155, 125, 92, 125};
                bombs = new Block[10];
                for (int i = 0; i < bombs.length; i++) {
                    bombs[i] = new Block(xs[i], ys[i], 0, 0, -1, bombImages[0], bombImages[1], null, null);
                }
                int[] xs2 = new int[]{144, 97, 82, 50, 129, 104, 110, 56, 65, 83};
                int[] ys2 = new int[]{131, 89, 61, 154, 109, 117, 155, 125, 92, 125};
                rocks = new Block[10];
                for (int i = 0; i < rocks.length; i++) {
                    int type = randomBetween(0, 4);
                    rocks[i] = new Block(designWidth - xs2[i] - 15, ys2[i], 1, 0, type, null, null, stoneImages[type], stoneImages[type + 4]);
                }
                resetTurn();
                break;
            }
            // Level 7: ten pieces per side, navigated with neighborsG. The first rock lands at
            // 1200 - 120 - 15 = 1065.
            case 7: {
                designWidth = 1200;
                designHeight = 720;
                int[] xs = new int[]{120, 89, 56, 55, 120, 120, 120, 55, 56, 89};
                int[] ys = new int[]{118, 82, 58, 153, 89, 59, 153, 118, 89, 107};
                bombs = new Block[10];
                for (int i = 0; i < bombs.length; i++) {
                    bombs[i] = new Block(xs[i], ys[i], 0, 0, -1, bombImages[0], bombImages[1], null, null);
                }
                int[] xs2 = new int[]{120, 89, 56, 55, 120, 120, 120, 55, 56, 89};
                int[] ys2 = new int[]{118, 82, 58, 153, 89, 59, 153, 118, 89, 107};
                rocks = new Block[10];
                for (int i = 0; i < rocks.length; i++) {
                    int type = randomBetween(0, 4);
                    rocks[i] = new Block(designWidth - xs2[i] - 15, ys2[i], 1, 0, type, null, null, stoneImages[type], stoneImages[type + 4]);
                }
                resetTurn();
                break;
            }
            // Level 8: nine pieces per side, navigated with neighborsH. The first rock lands at
            // 1200 - 119 - 15 = 1066.
            case 8: {
                designWidth = 1200;
                designHeight = 720;
                int[] xs = new int[]{119, 56, 74, 78, 125, 101, 105, 118, 90};
                int[] ys = new int[]{148, 110, 54, 175, 112, 51, 175, 78, 110};
                bombs = new Block[9];
                for (int i = 0; i < bombs.length; i++) {
                    bombs[i] = new Block(xs[i], ys[i], 0, 0, -1, bombImages[0], bombImages[1], null, null);
                }
                int[] xs2 = new int[]{119, 56, 74, 78, 125, 101, 105, 118, 90};
                int[] ys2 = new int[]{148, 110, 54, 175, 112, 51, 175, 78, 110};
                rocks = new Block[9];
                for (int i = 0; i < rocks.length; i++) {
                    int type = randomBetween(0, 4);
                    rocks[i] = new Block(designWidth - xs2[i] - 15, ys2[i], 1, 0, type, null, null, stoneImages[type], stoneImages[type + 4]);
                }
                resetTurn();
                break;
            }
            // Level 9: nine pieces per side, navigated with neighborsI. The first rock lands at
            // 1200 - 102 - 15 = 1083.
            case 9: {
                designWidth = 1200;
                designHeight = 720;
                int[] xs = new int[]{102, 130, 74, 151, 102, 56, 130, 75, 102};
                int[] ys = new int[]{55, 87, 87, 124, 124, 124, 154, 154, 186};
                bombs = new Block[9];
                for (int i = 0; i < bombs.length; i++) {
                    bombs[i] = new Block(xs[i], ys[i], 0, 0, -1, bombImages[0], bombImages[1], null, null);
                }
                int[] xs2 = new int[]{102, 130, 74, 151, 102, 56, 130, 75, 102};
                int[] ys2 = new int[]{55, 87, 87, 124, 124, 124, 154, 154, 186};
                rocks = new Block[9];
                for (int i = 0; i < rocks.length; i++) {
                    int type = randomBetween(0, 4);
                    rocks[i] = new Block(designWidth - xs2[i] - 15, ys2[i], 1, 0, type, null, null, stoneImages[type], stoneImages[type + 4]);
                }
                resetTurn();
                break;
            }
            // Level 10: nine pieces per side, navigated with neighborsJ. The first rock lands at
            // 1200 - 46 - 15 = 1139.
            case 10: {
                designWidth = 1200;
                designHeight = 720;
                int[] xs = new int[]{46, 153, 67, 73, 158, 141, 43, 106, 116};
                int[] ys = new int[]{146, 154, 70, 172, 111, 75, 106, 55, 177};
                bombs = new Block[9];
                for (int i = 0; i < bombs.length; i++) {
                    bombs[i] = new Block(xs[i], ys[i], 0, 0, -1, bombImages[0], bombImages[1], null, null);
                }
                int[] xs2 = new int[]{46, 153, 67, 73, 158, 141, 43, 106, 116};
                int[] ys2 = new int[]{146, 154, 70, 172, 111, 75, 106, 55, 177};
                rocks = new Block[9];
                for (int i = 0; i < rocks.length; i++) {
                    int type = randomBetween(0, 4);
                    rocks[i] = new Block(designWidth - xs2[i] - 15, ys2[i], 1, 0, type, null, null, stoneImages[type], stoneImages[type + 4]);
                }
                resetTurn();
                break;
            }
            // Level 11: nine pieces per side, navigated with neighborsK. The first rock lands at
            // 1200 - 130 - 15 = 1055.
            case 11: {
                designWidth = 1200;
                designHeight = 720;
                int[] xs = new int[]{130, 104, 127, 77, 147, 102, 78, 52, 51};
                int[] ys = new int[]{84, 83, 115, 85, 99, 123, 130, 137, 88};
                bombs = new Block[9];
                for (int i = 0; i < bombs.length; i++) {
                    bombs[i] = new Block(xs[i], ys[i], 0, 0, -1, bombImages[0], bombImages[1], null, null);
                }
                int[] xs2 = new int[]{130, 104, 127, 77, 147, 102, 78, 52, 51};
                int[] ys2 = new int[]{84, 83, 115, 85, 99, 123, 130, 137, 88};
                rocks = new Block[9];
                for (int i = 0; i < rocks.length; i++) {
                    int type = randomBetween(0, 4);
                    rocks[i] = new Block(designWidth - xs2[i] - 15, ys2[i], 1, 0, type, null, null, stoneImages[type], stoneImages[type + 4]);
                }
                resetTurn();
                break;
            }
            // Level 12: nine pieces per side, navigated with neighborsL. The first rock lands at
            // 1200 - 90 - 15 = 1095.
            case 12: {
                designWidth = 1200;
                designHeight = 720;
                int[] xs = new int[]{90, 60, 101, 87, 124, 131, 79, 61, 110};
                int[] ys = new int[]{103, 92, 135, 70, 109, 70, 154, 137, 52};
                bombs = new Block[9];
                for (int i = 0; i < bombs.length; i++) {
                    bombs[i] = new Block(xs[i], ys[i], 0, 0, -1, bombImages[0], bombImages[1], null, null);
                }
                int[] xs2 = new int[]{90, 60, 101, 87, 124, 131, 79, 61, 110};
                int[] ys2 = new int[]{103, 92, 135, 70, 109, 70, 154, 137, 52};
                rocks = new Block[9];
                for (int i = 0; i < rocks.length; i++) {
                    int type = randomBetween(0, 4);
                    rocks[i] = new Block(designWidth - xs2[i] - 15, ys2[i], 1, 0, type, null, null, stoneImages[type], stoneImages[type + 4]);
                }
                resetTurn();
                break;
            }
            // Level 13: eight pieces per side, navigated with neighborsM. The first rock lands at
            // 1200 - 120 - 15 = 1065.
            case 13: {
                designWidth = 1200;
                designHeight = 720;
                int[] xs = new int[]{120, 84, 105, 102, 83, 64, 48, 132};
                int[] ys = new int[]{130, 68, 98, 160, 129, 100, 69, 85};
                bombs = new Block[8];
                for (int i = 0; i < bombs.length; i++) {
                    bombs[i] = new Block(xs[i], ys[i], 0, 0, -1, bombImages[0], bombImages[1], null, null);
                }
                int[] xs2 = new int[]{120, 84, 105, 102, 83, 64, 48, 132};
                int[] ys2 = new int[]{130, 68, 98, 160, 129, 100, 69, 85};
                rocks = new Block[8];
                for (int i = 0; i < rocks.length; i++) {
                    int type = randomBetween(0, 4);
                    rocks[i] = new Block(designWidth - xs2[i] - 15, ys2[i], 1, 0, type, null, null, stoneImages[type], stoneImages[type + 4]);
                }
                resetTurn();
                break;
            }
            // Level 14: the first seven positions of level 13, navigated with neighborsN's seven
            // rows.
            case 14: {
                designWidth = 1200;
                designHeight = 720;
                int[] xs = new int[]{120, 84, 105, 102, 83, 64, 48};
                int[] ys = new int[]{130, 68, 98, 160, 129, 100, 69};
                bombs = new Block[7];
                for (int i = 0; i < bombs.length; i++) {
                    bombs[i] = new Block(xs[i], ys[i], 0, 0, -1, bombImages[0], bombImages[1], null, null);
                }
                int[] xs2 = new int[]{120, 84, 105, 102, 83, 64, 48};
                int[] ys2 = new int[]{130, 68, 98, 160, 129, 100, 69};
                rocks = new Block[7];
                for (int i = 0; i < rocks.length; i++) {
                    int type = randomBetween(0, 4);
                    rocks[i] = new Block(designWidth - xs2[i] - 15, ys2[i], 1, 0, type, null, null, stoneImages[type], stoneImages[type + 4]);
                }
                resetTurn();
                break;
            }
            // Level 15: six pieces per side, navigated with neighborsO. The first rock lands at
            // 1200 - 54 - 15 = 1131.
            case 15: {
                designWidth = 1200;
                designHeight = 720;
                int[] xs = new int[]{54, 75, 103, 116, 95, 131};
                int[] ys = new int[]{91, 113, 140, 105, 81, 76};
                bombs = new Block[6];
                for (int i = 0; i < bombs.length; i++) {
                    bombs[i] = new Block(xs[i], ys[i], 0, 0, -1, bombImages[0], bombImages[1], null, null);
                }
                int[] xs2 = new int[]{54, 75, 103, 116, 95, 131};
                int[] ys2 = new int[]{91, 113, 140, 105, 81, 76};
                rocks = new Block[6];
                for (int i = 0; i < rocks.length; i++) {
                    int type = randomBetween(0, 4);
                    rocks[i] = new Block(designWidth - xs2[i] - 15, ys2[i], 1, 0, type, null, null, stoneImages[type], stoneImages[type + 4]);
                }
                resetTurn();
                break;
            }
            // Level 16: five pieces per side, navigated with neighborsP. The first rock lands at
            // 1200 - 88 - 15 = 1097.
            case 16: {
                designWidth = 1200;
                designHeight = 720;
                int[] xs = new int[]{88, 88, 88, 117, 55};
                int[] ys = new int[]{66, 112, 159, 113, 113};
                bombs = new Block[5];
                for (int i = 0; i < bombs.length; i++) {
                    bombs[i] = new Block(xs[i], ys[i], 0, 0, -1, bombImages[0], bombImages[1], null, null);
                }
                int[] xs2 = new int[]{88, 88, 88, 117, 55};
                int[] ys2 = new int[]{66, 112, 159, 113, 113};
                rocks = new Block[5];
                for (int i = 0; i < rocks.length; i++) {
                    int type = randomBetween(0, 4);
                    rocks[i] = new Block(designWidth - xs2[i] - 15, ys2[i], 1, 0, type, null, null, stoneImages[type], stoneImages[type + 4]);
                }
                resetTurn();
                break;
            }
            // Level 17: four pieces per side, navigated with neighborsQ. The first rock lands at
            // 1200 - 57 - 15 = 1128.
            case 17: {
                designWidth = 1200;
                designHeight = 720;
                int[] xs = new int[]{57, 108, 56, 106};
                int[] ys = new int[]{77, 78, 112, 112};
                bombs = new Block[4];
                for (int i = 0; i < bombs.length; i++) {
                    bombs[i] = new Block(xs[i], ys[i], 0, 0, -1, bombImages[0], bombImages[1], null, null);
                }
                int[] xs2 = new int[]{57, 108, 56, 106};
                int[] ys2 = new int[]{77, 78, 112, 112};
                rocks = new Block[4];
                for (int i = 0; i < rocks.length; i++) {
                    int type = randomBetween(0, 4);
                    rocks[i] = new Block(designWidth - xs2[i] - 15, ys2[i], 1, 0, type, null, null, stoneImages[type], stoneImages[type + 4]);
                }
                resetTurn();
                break;
            }
            // Level 18: three pieces per side, navigated with neighborsR, and the only level whose
            // designHeight is 600 rather than 720.
            case 18: {
                designWidth = 1200;
                designHeight = 600;
                int[] xs = new int[]{72, 46, 96};
                int[] ys = new int[]{84, 114, 114};
                bombs = new Block[3];
                for (int i = 0; i < bombs.length; i++) {
                    bombs[i] = new Block(xs[i], ys[i], 0, 0, -1, bombImages[0], bombImages[1], null, null);
                }
                int[] xs2 = new int[]{72, 46, 96};
                int[] ys2 = new int[]{84, 114, 114};
                rocks = new Block[3];
                for (int i = 0; i < rocks.length; i++) {
                    int type = randomBetween(0, 4);
                    rocks[i] = new Block(designWidth - xs2[i] - 15, ys2[i], 1, 0, type, null, null, stoneImages[type], stoneImages[type + 4]);
                }
                resetTurn();
                break;
            }

        }
    }

    // Moves the selection to the first free neighbour in the chosen direction and marks it.
    private void moveCursor() {
        // Number keys 2, 4, 6 and 8 pick the direction.
        switch(lastKey) {
            // Key 2 gives direction 2 (dirDown) for either side, and every direction key also
            // zeroes cellX.
            case Canvas.KEY_NUM2:
                // If turn is neither 0 nor rivalTurn, no branch of this key switch runs, and
                // direction keeps whatever it held before.
                if(turn == 0) {
                    cellX = 0;
                    direction = dirDown;
                } else if(turn == rivalTurn) {
                    cellX = 0;
                    direction = dirDown;
                }
                break;
            // Key 4 gives direction 0 for the first side but 1 for the rival. The
            // horizontal pair is mirrored between the two sides.
            case Canvas.KEY_NUM4:
                if(turn == 0) {
                    cellX = 0;
                    direction = 0;
                } else if(turn == rivalTurn) {
                    cellX = 0;
                    direction = dirRight;
                }
                break;
            // Key 6 mirrors key 4: direction 1 for the first side and 0 for the rival.
            case Canvas.KEY_NUM6:
                if(turn == 0) {
                    cellX = 0;
                    direction = dirRight;
                } else if(turn == rivalTurn) {
                    cellX = 0;
                    direction = 0;
                }
                break;
            // Key 8 gives direction 3 (dirLeft) for either side.
            case Canvas.KEY_NUM8:
                if(turn == 0) {
                    cellX = 0;
                    direction = dirLeft;
                } else if(turn == rivalTurn) {
                    cellX = 0;
                    direction = dirLeft;
                }
        }

        // The level picks the table. Every case runs the same search, moving activeBomb through
        // bombs on turn 0 and activeRock through rocks on the rival's turn; a stage outside 1 to
        // 18 moves nothing.
        switch(stage) {
            // Level 1 reads neighborsA, so activeBomb and activeRock must be below its 12 rows.
            // Because rocks[i] mirrors bombs[i], the same rows serve both sides, and the key
            // switch above swaps directions 0 and 1 for the rival to match the mirror.
            case 1:
                // First side: the search runs over bombs and moves activeBomb.
                if(turn == 0) {
                    if(direction == dirDown) {
                        // An empty candidate list leaves activeBomb where it is, and the current
                        // slot is still marked below.
                        if(neighborsA[activeBomb][direction].length != 0) {
                            // Candidates are tried in table order, and the first with state 0 is
                            // taken. If every candidate is marked, activeBomb does not change.
                            // Example: with candidates {4, 7}, bombs[4].state 1 and bombs[7].state
                            // 0, the cursor moves to 7.
                            for(int i = 0; i < neighborsA[activeBomb][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsA[activeBomb][direction][i]].state == 0) {
                                    activeBomb = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeBomb].state = 1;
                    } else if(direction == dirLeft) {
                        if(neighborsA[activeBomb][direction].length != 0) {
                            for(int i = 0; i < neighborsA[activeBomb][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsA[activeBomb][direction][i]].state == 0) {
                                    activeBomb = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeBomb].state = 1;
                    } else if(direction == 0) {
                        if(neighborsA[activeBomb][direction].length != 0) {
                            for(int i = 0; i < neighborsA[activeBomb][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsA[activeBomb][direction][i]].state == 0) {
                                    activeBomb = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeBomb].state = 1;
                    } else if(direction == dirRight) {
                        if(neighborsA[activeBomb][direction].length != 0) {
                            for(int i = 0; i < neighborsA[activeBomb][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsA[activeBomb][direction][i]].state == 0) {
                                    activeBomb = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeBomb].state = 1;
                    }
                } else if(turn == rivalTurn) {
                    // Other side: the same search runs over rocks and moves activeRock, still
                    // reading neighborsA. Its rows are indexed by activeRock here.
                    if(direction == dirDown) {
                        if(neighborsA[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsA[activeRock][direction].length; ++i) {
                                int next;
                                // The state is read from rocks, not bombs, so the two sides'
                                // marks never block each other.
                                if(rocks[next = neighborsA[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        // Marks the current rocks entry even when no free candidate was found.
                        rocks[activeRock].state = 1;
                    } else if(direction == dirLeft) {
                        if(neighborsA[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsA[activeRock][direction].length; ++i) {
                                int next;
                                if(rocks[next = neighborsA[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        rocks[activeRock].state = 1;
                    } else if(direction == 0) {
                        if(neighborsA[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsA[activeRock][direction].length; ++i) {
                                int next;
                                if(rocks[next = neighborsA[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        rocks[activeRock].state = 1;
                    } else if(direction == dirRight) {
                        if(neighborsA[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsA[activeRock][direction].length; ++i) {
                                int next;
                                if(rocks[next = neighborsA[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        rocks[activeRock].state = 1;
                    }
                }
                break;
            // Level 2 reads neighborsB, whose eleven rows bound activeBomb and activeRock to 0
            // through 10.
            case 2:
                // Example: from piece 1, direction 0 (key 4 on this side) has an empty list, so
                // activeBomb stays 1 and is marked again.
                if(turn == 0) {
                    if(direction == dirDown) {
                        if(neighborsB[activeBomb][direction].length != 0) {
                            for(int i = 0; i < neighborsB[activeBomb][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsB[activeBomb][direction][i]].state == 0) {
                                    activeBomb = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeBomb].state = 1;
                    } else if(direction == dirLeft) {
                        if(neighborsB[activeBomb][direction].length != 0) {
                            for(int i = 0; i < neighborsB[activeBomb][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsB[activeBomb][direction][i]].state == 0) {
                                    activeBomb = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeBomb].state = 1;
                    } else if(direction == 0) {
                        if(neighborsB[activeBomb][direction].length != 0) {
                            for(int i = 0; i < neighborsB[activeBomb][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsB[activeBomb][direction][i]].state == 0) {
                                    activeBomb = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeBomb].state = 1;
                    } else if(direction == dirRight) {
                        if(neighborsB[activeBomb][direction].length != 0) {
                            for(int i = 0; i < neighborsB[activeBomb][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsB[activeBomb][direction][i]].state == 0) {
                                    activeBomb = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeBomb].state = 1;
                    }
                } else if(turn == rivalTurn) {
                    // rocks side for level 2, moving activeRock.
                    if(direction == dirDown) {
                        if(neighborsB[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsB[activeRock][direction].length; ++i) {
                                int next;
                                if(rocks[next = neighborsB[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        rocks[activeRock].state = 1;
                    } else if(direction == dirLeft) {
                        if(neighborsB[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsB[activeRock][direction].length; ++i) {
                                int next;
                                if(rocks[next = neighborsB[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        rocks[activeRock].state = 1;
                    } else if(direction == 0) {
                        if(neighborsB[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsB[activeRock][direction].length; ++i) {
                                int next;
                                if(rocks[next = neighborsB[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        rocks[activeRock].state = 1;
                    } else if(direction == dirRight) {
                        if(neighborsB[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsB[activeRock][direction].length; ++i) {
                                int next;
                                if(rocks[next = neighborsB[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        rocks[activeRock].state = 1;
                    }
                }
                break;
            // Level 3 reads neighborsC, ten rows.
            case 3:
                // Example: from piece 0, key 2 selects direction 2, whose candidates are tried as
                // 4, 6, 7, 9, 2, 3, 8, 1; the first with state 0 becomes activeBomb.
                if(turn == 0) {
                    if(direction == dirDown) {
                        if(neighborsC[activeBomb][direction].length != 0) {
                            for(int i = 0; i < neighborsC[activeBomb][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsC[activeBomb][direction][i]].state == 0) {
                                    activeBomb = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeBomb].state = 1;
                    } else if(direction == dirLeft) {
                        if(neighborsC[activeBomb][direction].length != 0) {
                            for(int i = 0; i < neighborsC[activeBomb][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsC[activeBomb][direction][i]].state == 0) {
                                    activeBomb = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeBomb].state = 1;
                    } else if(direction == 0) {
                        if(neighborsC[activeBomb][direction].length != 0) {
                            for(int i = 0; i < neighborsC[activeBomb][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsC[activeBomb][direction][i]].state == 0) {
                                    activeBomb = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeBomb].state = 1;
                    } else if(direction == dirRight) {
                        if(neighborsC[activeBomb][direction].length != 0) {
                            for(int i = 0; i < neighborsC[activeBomb][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsC[activeBomb][direction][i]].state == 0) {
                                    activeBomb = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeBomb].state = 1;
                    }
                } else if(turn == rivalTurn) {
                    // rocks side for level 3.
                    if(direction == dirDown) {
                        if(neighborsC[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsC[activeRock][direction].length; ++i) {
                                int next;
                                if(rocks[next = neighborsC[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        rocks[activeRock].state = 1;
                    } else if(direction == dirLeft) {
                        if(neighborsC[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsC[activeRock][direction].length; ++i) {
                                int next;
                                if(rocks[next = neighborsC[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        rocks[activeRock].state = 1;
                    } else if(direction == 0) {
                        if(neighborsC[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsC[activeRock][direction].length; ++i) {
                                int next;
                                if(rocks[next = neighborsC[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        rocks[activeRock].state = 1;
                    } else if(direction == dirRight) {
                        if(neighborsC[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsC[activeRock][direction].length; ++i) {
                                int next;
                                if(rocks[next = neighborsC[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        rocks[activeRock].state = 1;
                    }
                }
                break;
            // Level 4 reads neighborsD, ten rows.
            case 4:
                // Example: from piece 0, key 2 (direction 2) offers only piece 1; if it is marked
                // or destroyed, piece 0 stays selected.
                if(turn == 0) {
                    if(direction == dirDown) {
                        if(neighborsD[activeBomb][direction].length != 0) {
                            for(int i = 0; i < neighborsD[activeBomb][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsD[activeBomb][direction][i]].state == 0) {
                                    activeBomb = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeBomb].state = 1;
                    } else if(direction == dirLeft) {
                        if(neighborsD[activeBomb][direction].length != 0) {
                            for(int i = 0; i < neighborsD[activeBomb][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsD[activeBomb][direction][i]].state == 0) {
                                    activeBomb = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeBomb].state = 1;
                    } else if(direction == 0) {
                        if(neighborsD[activeBomb][direction].length != 0) {
                            for(int i = 0; i < neighborsD[activeBomb][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsD[activeBomb][direction][i]].state == 0) {
                                    activeBomb = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeBomb].state = 1;
                    } else if(direction == dirRight) {
                        if(neighborsD[activeBomb][direction].length != 0) {
                            for(int i = 0; i < neighborsD[activeBomb][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsD[activeBomb][direction][i]].state == 0) {
                                    activeBomb = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeBomb].state = 1;
                    }
                } else if(turn == rivalTurn) {
                    // rocks side for level 4.
                    if(direction == dirDown) {
                        if(neighborsD[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsD[activeRock][direction].length; ++i) {
                                int next;
                                if(rocks[next = neighborsD[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        rocks[activeRock].state = 1;
                    } else if(direction == dirLeft) {
                        if(neighborsD[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsD[activeRock][direction].length; ++i) {
                                int next;
                                if(rocks[next = neighborsD[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        rocks[activeRock].state = 1;
                    } else if(direction == 0) {
                        if(neighborsD[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsD[activeRock][direction].length; ++i) {
                                int next;
                                if(rocks[next = neighborsD[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        rocks[activeRock].state = 1;
                    } else if(direction == dirRight) {
                        if(neighborsD[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsD[activeRock][direction].length; ++i) {
                                int next;
                                if(rocks[next = neighborsD[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        rocks[activeRock].state = 1;
                    }
                }
                break;
            // Level 5 reads neighborsE, ten rows.
            case 5:
                // Example: from piece 1, key 8 (direction 3) tries 4, 5, 8, 7, 6, 3, 9 and 0 in
                // that order.
                if(turn == 0) {
                    if(direction == dirDown) {
                        if(neighborsE[activeBomb][direction].length != 0) {
                            for(int i = 0; i < neighborsE[activeBomb][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsE[activeBomb][direction][i]].state == 0) {
                                    activeBomb = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeBomb].state = 1;
                    } else if(direction == dirLeft) {
                        if(neighborsE[activeBomb][direction].length != 0) {
                            for(int i = 0; i < neighborsE[activeBomb][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsE[activeBomb][direction][i]].state == 0) {
                                    activeBomb = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeBomb].state = 1;
                    } else if(direction == 0) {
                        if(neighborsE[activeBomb][direction].length != 0) {
                            for(int i = 0; i < neighborsE[activeBomb][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsE[activeBomb][direction][i]].state == 0) {
                                    activeBomb = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeBomb].state = 1;
                    } else if(direction == dirRight) {
                        if(neighborsE[activeBomb][direction].length != 0) {
                            for(int i = 0; i < neighborsE[activeBomb][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsE[activeBomb][direction][i]].state == 0) {
                                    activeBomb = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeBomb].state = 1;
                    }
                } else if(turn == rivalTurn) {
                    // rocks side for level 5.
                    if(direction == dirDown) {
                        if(neighborsE[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsE[activeRock][direction].length; ++i) {
                                int next;
                                if(rocks[next = neighborsE[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        rocks[activeRock].state = 1;
                    } else if(direction == dirLeft) {
                        if(neighborsE[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsE[activeRock][direction].length; ++i) {
                                int next;
                                if(rocks[next = neighborsE[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        rocks[activeRock].state = 1;
                    } else if(direction == 0) {
                        if(neighborsE[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsE[activeRock][direction].length; ++i) {
                                int next;
                                if(rocks[next = neighborsE[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        rocks[activeRock].state = 1;
                    } else if(direction == dirRight) {
                        if(neighborsE[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsE[activeRock][direction].length; ++i) {
                                int next;
                                if(rocks[next = neighborsE[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        rocks[activeRock].state = 1;
                    }
                }
                break;
            // Level 6 reads neighborsF, ten rows.
            case 6:
                // Example: from piece 2, directions 0 and 2 are both empty, so keys 4 and 2 leave
                // the cursor on piece 2.
                if(turn == 0) {
                    if(direction == dirDown) {
                        if(neighborsF[activeBomb][direction].length != 0) {
                            for(int i = 0; i < neighborsF[activeBomb][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsF[activeBomb][direction][i]].state == 0) {
                                    activeBomb = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeBomb].state = 1;
                    } else if(direction == dirLeft) {
                        if(neighborsF[activeBomb][direction].length != 0) {
                            for(int i = 0; i < neighborsF[activeBomb][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsF[activeBomb][direction][i]].state == 0) {
                                    activeBomb = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeBomb].state = 1;
                    } else if(direction == 0) {
                        if(neighborsF[activeBomb][direction].length != 0) {
                            for(int i = 0; i < neighborsF[activeBomb][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsF[activeBomb][direction][i]].state == 0) {
                                    activeBomb = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeBomb].state = 1;
                    } else if(direction == dirRight) {
                        if(neighborsF[activeBomb][direction].length != 0) {
                            for(int i = 0; i < neighborsF[activeBomb][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsF[activeBomb][direction][i]].state == 0) {
                                    activeBomb = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeBomb].state = 1;
                    }
                } else if(turn == rivalTurn) {
                    // rocks side for level 6.
                    if(direction == dirDown) {
                        if(neighborsF[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsF[activeRock][direction].length; ++i) {
                                int next;
                                if(rocks[next = neighborsF[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        rocks[activeRock].state = 1;
                    } else if(direction == dirLeft) {
                        if(neighborsF[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsF[activeRock][direction].length; ++i) {
                                int next;
                                if(rocks[next = neighborsF[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        rocks[activeRock].state = 1;
                    } else if(direction == 0) {
                        if(neighborsF[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsF[activeRock][direction].length; ++i) {
                                int next;
                                if(rocks[next = neighborsF[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        rocks[activeRock].state = 1;
                    } else if(direction == dirRight) {
                        if(neighborsF[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsF[activeRock][direction].length; ++i) {
                                int next;
                                if(rocks[next = neighborsF[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        rocks[activeRock].state = 1;
                    }
                }
                break;
            // Level 7 reads neighborsG, ten rows.
            case 7:
                // Example: from piece 5, directions 1 and 2 are empty, so key 6 and key 2 keep the
                // cursor on 5.
                if(turn == 0) {
                    if(direction == dirDown) {
                        if(neighborsG[activeBomb][direction].length != 0) {
                            for(int i = 0; i < neighborsG[activeBomb][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsG[activeBomb][direction][i]].state == 0) {
                                    activeBomb = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeBomb].state = 1;
                    } else if(direction == dirLeft) {
                        if(neighborsG[activeBomb][direction].length != 0) {
                            for(int i = 0; i < neighborsG[activeBomb][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsG[activeBomb][direction][i]].state == 0) {
                                    activeBomb = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeBomb].state = 1;
                    } else if(direction == 0) {
                        if(neighborsG[activeBomb][direction].length != 0) {
                            for(int i = 0; i < neighborsG[activeBomb][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsG[activeBomb][direction][i]].state == 0) {
                                    activeBomb = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeBomb].state = 1;
                    } else if(direction == dirRight) {
                        if(neighborsG[activeBomb][direction].length != 0) {
                            for(int i = 0; i < neighborsG[activeBomb][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsG[activeBomb][direction][i]].state == 0) {
                                    activeBomb = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeBomb].state = 1;
                    }
                } else if(turn == rivalTurn) {
                    // rocks side for level 7.
                    if(direction == dirDown) {
                        if(neighborsG[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsG[activeRock][direction].length; ++i) {
                                int next;
                                if(rocks[next = neighborsG[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        rocks[activeRock].state = 1;
                    } else if(direction == dirLeft) {
                        if(neighborsG[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsG[activeRock][direction].length; ++i) {
                                int next;
                                if(rocks[next = neighborsG[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        rocks[activeRock].state = 1;
                    } else if(direction == 0) {
                        if(neighborsG[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsG[activeRock][direction].length; ++i) {
                                int next;
                                if(rocks[next = neighborsG[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        rocks[activeRock].state = 1;
                    } else if(direction == dirRight) {
                        if(neighborsG[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsG[activeRock][direction].length; ++i) {
                                int next;
                                if(rocks[next = neighborsG[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        rocks[activeRock].state = 1;
                    }
                }
                break;
            // Level 8 reads neighborsH, nine rows.
            case 8:
                // Example: from piece 2, key 4 (direction 0) has the single candidate 1.
                if(turn == 0) {
                    if(direction == dirDown) {
                        if(neighborsH[activeBomb][direction].length != 0) {
                            for(int i = 0; i < neighborsH[activeBomb][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsH[activeBomb][direction][i]].state == 0) {
                                    activeBomb = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeBomb].state = 1;
                    } else if(direction == dirLeft) {
                        if(neighborsH[activeBomb][direction].length != 0) {
                            for(int i = 0; i < neighborsH[activeBomb][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsH[activeBomb][direction][i]].state == 0) {
                                    activeBomb = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeBomb].state = 1;
                    } else if(direction == 0) {
                        if(neighborsH[activeBomb][direction].length != 0) {
                            for(int i = 0; i < neighborsH[activeBomb][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsH[activeBomb][direction][i]].state == 0) {
                                    activeBomb = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeBomb].state = 1;
                    } else if(direction == dirRight) {
                        if(neighborsH[activeBomb][direction].length != 0) {
                            for(int i = 0; i < neighborsH[activeBomb][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsH[activeBomb][direction][i]].state == 0) {
                                    activeBomb = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeBomb].state = 1;
                    }
                } else if(turn == rivalTurn) {
                    // rocks side for level 8.
                    if(direction == dirDown) {
                        if(neighborsH[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsH[activeRock][direction].length; ++i) {
                                int next;
                                if(rocks[next = neighborsH[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        rocks[activeRock].state = 1;
                    } else if(direction == dirLeft) {
                        if(neighborsH[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsH[activeRock][direction].length; ++i) {
                                int next;
                                if(rocks[next = neighborsH[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        rocks[activeRock].state = 1;
                    } else if(direction == 0) {
                        if(neighborsH[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsH[activeRock][direction].length; ++i) {
                                int next;
                                if(rocks[next = neighborsH[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        rocks[activeRock].state = 1;
                    } else if(direction == dirRight) {
                        if(neighborsH[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsH[activeRock][direction].length; ++i) {
                                int next;
                                if(rocks[next = neighborsH[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        rocks[activeRock].state = 1;
                    }
                }
                break;
            // Level 9 reads neighborsI, nine rows.
            case 9:
                // Example: from piece 0, key 8 (direction 3) tries 1, 2, 4, 5, 3, 7, 6 and 8.
                if(turn == 0) {
                    if(direction == dirDown) {
                        if(neighborsI[activeBomb][direction].length != 0) {
                            for(int i = 0; i < neighborsI[activeBomb][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsI[activeBomb][direction][i]].state == 0) {
                                    activeBomb = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeBomb].state = 1;
                    } else if(direction == dirLeft) {
                        if(neighborsI[activeBomb][direction].length != 0) {
                            for(int i = 0; i < neighborsI[activeBomb][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsI[activeBomb][direction][i]].state == 0) {
                                    activeBomb = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeBomb].state = 1;
                    } else if(direction == 0) {
                        if(neighborsI[activeBomb][direction].length != 0) {
                            for(int i = 0; i < neighborsI[activeBomb][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsI[activeBomb][direction][i]].state == 0) {
                                    activeBomb = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeBomb].state = 1;
                    } else if(direction == dirRight) {
                        if(neighborsI[activeBomb][direction].length != 0) {
                            for(int i = 0; i < neighborsI[activeBomb][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsI[activeBomb][direction][i]].state == 0) {
                                    activeBomb = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeBomb].state = 1;
                    }
                } else if(turn == rivalTurn) {
                    // rocks side for level 9.
                    if(direction == dirDown) {
                        if(neighborsI[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsI[activeRock][direction].length; ++i) {
                                int next;
                                if(rocks[next = neighborsI[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        rocks[activeRock].state = 1;
                    } else if(direction == dirLeft) {
                        if(neighborsI[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsI[activeRock][direction].length; ++i) {
                                int next;
                                if(rocks[next = neighborsI[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        rocks[activeRock].state = 1;
                    } else if(direction == 0) {
                        if(neighborsI[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsI[activeRock][direction].length; ++i) {
                                int next;
                                if(rocks[next = neighborsI[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        rocks[activeRock].state = 1;
                    } else if(direction == dirRight) {
                        if(neighborsI[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsI[activeRock][direction].length; ++i) {
                                int next;
                                if(rocks[next = neighborsI[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        rocks[activeRock].state = 1;
                    }
                }
                break;
            // Level 10 reads neighborsJ, nine rows.
            case 10:
                // Example: from piece 0, key 4 (direction 0) has no candidates, while key 6
                // (direction 1) tries 3, 8, 1, 4, 5 and 7.
                if(turn == 0) {
                    if(direction == dirDown) {
                        if(neighborsJ[activeBomb][direction].length != 0) {
                            for(int i = 0; i < neighborsJ[activeBomb][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsJ[activeBomb][direction][i]].state == 0) {
                                    activeBomb = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeBomb].state = 1;
                    } else if(direction == dirLeft) {
                        if(neighborsJ[activeBomb][direction].length != 0) {
                            for(int i = 0; i < neighborsJ[activeBomb][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsJ[activeBomb][direction][i]].state == 0) {
                                    activeBomb = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeBomb].state = 1;
                    } else if(direction == 0) {
                        if(neighborsJ[activeBomb][direction].length != 0) {
                            for(int i = 0; i < neighborsJ[activeBomb][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsJ[activeBomb][direction][i]].state == 0) {
                                    activeBomb = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeBomb].state = 1;
                    } else if(direction == dirRight) {
                        if(neighborsJ[activeBomb][direction].length != 0) {
                            for(int i = 0; i < neighborsJ[activeBomb][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsJ[activeBomb][direction][i]].state == 0) {
                                    activeBomb = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeBomb].state = 1;
                    }
                } else if(turn == rivalTurn) {
                    // rocks side for level 10.
                    if(direction == dirDown) {
                        if(neighborsJ[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsJ[activeRock][direction].length; ++i) {
                                int next;
                                if(rocks[next = neighborsJ[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        rocks[activeRock].state = 1;
                    } else if(direction == dirLeft) {
                        if(neighborsJ[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsJ[activeRock][direction].length; ++i) {
                                int next;
                                if(rocks[next = neighborsJ[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        rocks[activeRock].state = 1;
                    } else if(direction == 0) {
                        if(neighborsJ[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsJ[activeRock][direction].length; ++i) {
                                int next;
                                if(rocks[next = neighborsJ[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        rocks[activeRock].state = 1;
                    } else if(direction == dirRight) {
                        if(neighborsJ[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsJ[activeRock][direction].length; ++i) {
                                int next;
                                if(rocks[next = neighborsJ[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        rocks[activeRock].state = 1;
                    }
                }
                break;
            // Level 11 reads neighborsK, nine rows.
            case 11:
                // Example: from piece 4, key 4 (direction 0) tries eight pieces starting with 0, 1
                // and 3, and key 6 (direction 1) has none.
                if(turn == 0) {
                    if(direction == dirDown) {
                        if(neighborsK[activeBomb][direction].length != 0) {
                            for(int i = 0; i < neighborsK[activeBomb][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsK[activeBomb][direction][i]].state == 0) {
                                    activeBomb = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeBomb].state = 1;
                    } else if(direction == dirLeft) {
                        if(neighborsK[activeBomb][direction].length != 0) {
                            for(int i = 0; i < neighborsK[activeBomb][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsK[activeBomb][direction][i]].state == 0) {
                                    activeBomb = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeBomb].state = 1;
                    } else if(direction == 0) {
                        if(neighborsK[activeBomb][direction].length != 0) {
                            for(int i = 0; i < neighborsK[activeBomb][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsK[activeBomb][direction][i]].state == 0) {
                                    activeBomb = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeBomb].state = 1;
                    } else if(direction == dirRight) {
                        if(neighborsK[activeBomb][direction].length != 0) {
                            for(int i = 0; i < neighborsK[activeBomb][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsK[activeBomb][direction][i]].state == 0) {
                                    activeBomb = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeBomb].state = 1;
                    }
                } else if(turn == rivalTurn) {
                    // rocks side for level 11.
                    if(direction == dirDown) {
                        if(neighborsK[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsK[activeRock][direction].length; ++i) {
                                int next;
                                if(rocks[next = neighborsK[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        rocks[activeRock].state = 1;
                    } else if(direction == dirLeft) {
                        if(neighborsK[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsK[activeRock][direction].length; ++i) {
                                int next;
                                if(rocks[next = neighborsK[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        rocks[activeRock].state = 1;
                    } else if(direction == 0) {
                        if(neighborsK[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsK[activeRock][direction].length; ++i) {
                                int next;
                                if(rocks[next = neighborsK[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        rocks[activeRock].state = 1;
                    } else if(direction == dirRight) {
                        if(neighborsK[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsK[activeRock][direction].length; ++i) {
                                int next;
                                if(rocks[next = neighborsK[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        rocks[activeRock].state = 1;
                    }
                }
                break;
            // Level 12 reads neighborsL, nine rows.
            case 12:
                // Example: from piece 0, key 4 (direction 0) tries 1, then 7.
                if(turn == 0) {
                    if(direction == dirDown) {
                        if(neighborsL[activeBomb][direction].length != 0) {
                            for(int i = 0; i < neighborsL[activeBomb][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsL[activeBomb][direction][i]].state == 0) {
                                    activeBomb = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeBomb].state = 1;
                    } else if(direction == dirLeft) {
                        if(neighborsL[activeBomb][direction].length != 0) {
                            for(int i = 0; i < neighborsL[activeBomb][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsL[activeBomb][direction][i]].state == 0) {
                                    activeBomb = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeBomb].state = 1;
                    } else if(direction == 0) {
                        if(neighborsL[activeBomb][direction].length != 0) {
                            for(int i = 0; i < neighborsL[activeBomb][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsL[activeBomb][direction][i]].state == 0) {
                                    activeBomb = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeBomb].state = 1;
                    } else if(direction == dirRight) {
                        if(neighborsL[activeBomb][direction].length != 0) {
                            for(int i = 0; i < neighborsL[activeBomb][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsL[activeBomb][direction][i]].state == 0) {
                                    activeBomb = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeBomb].state = 1;
                    }
                } else if(turn == rivalTurn) {
                    // rocks side for level 12.
                    if(direction == dirDown) {
                        if(neighborsL[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsL[activeRock][direction].length; ++i) {
                                int next;
                                if(rocks[next = neighborsL[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        rocks[activeRock].state = 1;
                    } else if(direction == dirLeft) {
                        if(neighborsL[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsL[activeRock][direction].length; ++i) {
                                int next;
                                if(rocks[next = neighborsL[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        rocks[activeRock].state = 1;
                    } else if(direction == 0) {
                        if(neighborsL[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsL[activeRock][direction].length; ++i) {
                                int next;
                                if(rocks[next = neighborsL[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        rocks[activeRock].state = 1;
                    } else if(direction == dirRight) {
                        if(neighborsL[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsL[activeRock][direction].length; ++i) {
                                int next;
                                if(rocks[next = neighborsL[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        rocks[activeRock].state = 1;
                    }
                }
                break;
            // Level 13 reads neighborsM, eight rows.
            case 13:
                // Example: from piece 6, key 4 (direction 0) has no candidates, and key 6
                // (direction 1) tries 1, 5, 2, 7, 4, 0 and 3.
                if(turn == 0) {
                    if(direction == dirDown) {
                        if(neighborsM[activeBomb][direction].length != 0) {
                            for(int i = 0; i < neighborsM[activeBomb][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsM[activeBomb][direction][i]].state == 0) {
                                    activeBomb = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeBomb].state = 1;
                    } else if(direction == dirLeft) {
                        if(neighborsM[activeBomb][direction].length != 0) {
                            for(int i = 0; i < neighborsM[activeBomb][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsM[activeBomb][direction][i]].state == 0) {
                                    activeBomb = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeBomb].state = 1;
                    } else if(direction == 0) {
                        if(neighborsM[activeBomb][direction].length != 0) {
                            for(int i = 0; i < neighborsM[activeBomb][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsM[activeBomb][direction][i]].state == 0) {
                                    activeBomb = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeBomb].state = 1;
                    } else if(direction == dirRight) {
                        if(neighborsM[activeBomb][direction].length != 0) {
                            for(int i = 0; i < neighborsM[activeBomb][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsM[activeBomb][direction][i]].state == 0) {
                                    activeBomb = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeBomb].state = 1;
                    }
                } else if(turn == rivalTurn) {
                    // rocks side for level 13.
                    if(direction == dirDown) {
                        if(neighborsM[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsM[activeRock][direction].length; ++i) {
                                int next;
                                if(rocks[next = neighborsM[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        rocks[activeRock].state = 1;
                    } else if(direction == dirLeft) {
                        if(neighborsM[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsM[activeRock][direction].length; ++i) {
                                int next;
                                if(rocks[next = neighborsM[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        rocks[activeRock].state = 1;
                    } else if(direction == 0) {
                        if(neighborsM[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsM[activeRock][direction].length; ++i) {
                                int next;
                                if(rocks[next = neighborsM[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        rocks[activeRock].state = 1;
                    } else if(direction == dirRight) {
                        if(neighborsM[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsM[activeRock][direction].length; ++i) {
                                int next;
                                if(rocks[next = neighborsM[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        rocks[activeRock].state = 1;
                    }
                }
                break;
            // Level 14 reads neighborsN, seven rows.
            case 14:
                // Example: from piece 0, key 4 (direction 0) tries 4, 3, 5 and 6.
                if(turn == 0) {
                    if(direction == dirDown) {
                        if(neighborsN[activeBomb][direction].length != 0) {
                            for(int i = 0; i < neighborsN[activeBomb][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsN[activeBomb][direction][i]].state == 0) {
                                    activeBomb = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeBomb].state = 1;
                    } else if(direction == dirLeft) {
                        if(neighborsN[activeBomb][direction].length != 0) {
                            for(int i = 0; i < neighborsN[activeBomb][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsN[activeBomb][direction][i]].state == 0) {
                                    activeBomb = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeBomb].state = 1;
                    } else if(direction == 0) {
                        if(neighborsN[activeBomb][direction].length != 0) {
                            for(int i = 0; i < neighborsN[activeBomb][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsN[activeBomb][direction][i]].state == 0) {
                                    activeBomb = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeBomb].state = 1;
                    } else if(direction == dirRight) {
                        if(neighborsN[activeBomb][direction].length != 0) {
                            for(int i = 0; i < neighborsN[activeBomb][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsN[activeBomb][direction][i]].state == 0) {
                                    activeBomb = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeBomb].state = 1;
                    }
                } else if(turn == rivalTurn) {
                    // rocks side for level 14.
                    if(direction == dirDown) {
                        if(neighborsN[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsN[activeRock][direction].length; ++i) {
                                int next;
                                if(rocks[next = neighborsN[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        rocks[activeRock].state = 1;
                    } else if(direction == dirLeft) {
                        if(neighborsN[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsN[activeRock][direction].length; ++i) {
                                int next;
                                if(rocks[next = neighborsN[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        rocks[activeRock].state = 1;
                    } else if(direction == 0) {
                        if(neighborsN[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsN[activeRock][direction].length; ++i) {
                                int next;
                                if(rocks[next = neighborsN[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        rocks[activeRock].state = 1;
                    } else if(direction == dirRight) {
                        if(neighborsN[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsN[activeRock][direction].length; ++i) {
                                int next;
                                if(rocks[next = neighborsN[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        rocks[activeRock].state = 1;
                    }
                }
                break;
            // Level 15 reads neighborsO, six rows.
            case 15:
                // Example: from piece 0, only key 6 (direction 1) and key 8 (direction 3) can
                // move; key 6 tries 4, 5, 1, 3 and 2.
                if(turn == 0) {
                    if(direction == dirDown) {
                        if(neighborsO[activeBomb][direction].length != 0) {
                            for(int i = 0; i < neighborsO[activeBomb][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsO[activeBomb][direction][i]].state == 0) {
                                    activeBomb = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeBomb].state = 1;
                    } else if(direction == dirLeft) {
                        if(neighborsO[activeBomb][direction].length != 0) {
                            for(int i = 0; i < neighborsO[activeBomb][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsO[activeBomb][direction][i]].state == 0) {
                                    activeBomb = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeBomb].state = 1;
                    } else if(direction == 0) {
                        if(neighborsO[activeBomb][direction].length != 0) {
                            for(int i = 0; i < neighborsO[activeBomb][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsO[activeBomb][direction][i]].state == 0) {
                                    activeBomb = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeBomb].state = 1;
                    } else if(direction == dirRight) {
                        if(neighborsO[activeBomb][direction].length != 0) {
                            for(int i = 0; i < neighborsO[activeBomb][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsO[activeBomb][direction][i]].state == 0) {
                                    activeBomb = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeBomb].state = 1;
                    }
                } else if(turn == rivalTurn) {
                    // rocks side for level 15.
                    if(direction == dirDown) {
                        if(neighborsO[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsO[activeRock][direction].length; ++i) {
                                int next;
                                if(rocks[next = neighborsO[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        rocks[activeRock].state = 1;
                    } else if(direction == dirLeft) {
                        if(neighborsO[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsO[activeRock][direction].length; ++i) {
                                int next;
                                if(rocks[next = neighborsO[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        rocks[activeRock].state = 1;
                    } else if(direction == 0) {
                        if(neighborsO[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsO[activeRock][direction].length; ++i) {
                                int next;
                                if(rocks[next = neighborsO[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        rocks[activeRock].state = 1;
                    } else if(direction == dirRight) {
                        if(neighborsO[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsO[activeRock][direction].length; ++i) {
                                int next;
                                if(rocks[next = neighborsO[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        rocks[activeRock].state = 1;
                    }
                }
                break;
            // Level 16 reads neighborsP, five rows.
            case 16:
                // Example: from piece 2, key 2 (direction 2) tries 1, 4, 3 and 0, and key 8
                // (direction 3) has none.
                if(turn == 0) {
                    if(direction == dirDown) {
                        if(neighborsP[activeBomb][direction].length != 0) {
                            for(int i = 0; i < neighborsP[activeBomb][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsP[activeBomb][direction][i]].state == 0) {
                                    activeBomb = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeBomb].state = 1;
                    } else if(direction == dirLeft) {
                        if(neighborsP[activeBomb][direction].length != 0) {
                            for(int i = 0; i < neighborsP[activeBomb][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsP[activeBomb][direction][i]].state == 0) {
                                    activeBomb = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeBomb].state = 1;
                    } else if(direction == 0) {
                        if(neighborsP[activeBomb][direction].length != 0) {
                            for(int i = 0; i < neighborsP[activeBomb][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsP[activeBomb][direction][i]].state == 0) {
                                    activeBomb = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeBomb].state = 1;
                    } else if(direction == dirRight) {
                        if(neighborsP[activeBomb][direction].length != 0) {
                            for(int i = 0; i < neighborsP[activeBomb][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsP[activeBomb][direction][i]].state == 0) {
                                    activeBomb = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeBomb].state = 1;
                    }
                } else if(turn == rivalTurn) {
                    // rocks side for level 16.
                    if(direction == dirDown) {
                        if(neighborsP[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsP[activeRock][direction].length; ++i) {
                                int next;
                                if(rocks[next = neighborsP[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        rocks[activeRock].state = 1;
                    } else if(direction == dirLeft) {
                        if(neighborsP[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsP[activeRock][direction].length; ++i) {
                                int next;
                                if(rocks[next = neighborsP[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        rocks[activeRock].state = 1;
                    } else if(direction == 0) {
                        if(neighborsP[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsP[activeRock][direction].length; ++i) {
                                int next;
                                if(rocks[next = neighborsP[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        rocks[activeRock].state = 1;
                    } else if(direction == dirRight) {
                        if(neighborsP[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsP[activeRock][direction].length; ++i) {
                                int next;
                                if(rocks[next = neighborsP[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        rocks[activeRock].state = 1;
                    }
                }
                break;
            // Level 17 reads neighborsQ, four rows.
            case 17:
                // Example: from piece 0, key 6 (direction 1) tries 1, then 3.
                if(turn == 0) {
                    if(direction == dirDown) {
                        if(neighborsQ[activeBomb][direction].length != 0) {
                            for(int i = 0; i < neighborsQ[activeBomb][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsQ[activeBomb][direction][i]].state == 0) {
                                    activeBomb = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeBomb].state = 1;
                    } else if(direction == dirLeft) {
                        if(neighborsQ[activeBomb][direction].length != 0) {
                            for(int i = 0; i < neighborsQ[activeBomb][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsQ[activeBomb][direction][i]].state == 0) {
                                    activeBomb = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeBomb].state = 1;
                    } else if(direction == 0) {
                        if(neighborsQ[activeBomb][direction].length != 0) {
                            for(int i = 0; i < neighborsQ[activeBomb][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsQ[activeBomb][direction][i]].state == 0) {
                                    activeBomb = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeBomb].state = 1;
                    } else if(direction == dirRight) {
                        if(neighborsQ[activeBomb][direction].length != 0) {
                            for(int i = 0; i < neighborsQ[activeBomb][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsQ[activeBomb][direction][i]].state == 0) {
                                    activeBomb = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeBomb].state = 1;
                    }
                } else if(turn == rivalTurn) {
                    // rocks side for level 17.
                    if(direction == dirDown) {
                        if(neighborsQ[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsQ[activeRock][direction].length; ++i) {
                                int next;
                                if(rocks[next = neighborsQ[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        rocks[activeRock].state = 1;
                    } else if(direction == dirLeft) {
                        if(neighborsQ[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsQ[activeRock][direction].length; ++i) {
                                int next;
                                if(rocks[next = neighborsQ[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        rocks[activeRock].state = 1;
                    } else if(direction == 0) {
                        if(neighborsQ[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsQ[activeRock][direction].length; ++i) {
                                int next;
                                if(rocks[next = neighborsQ[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        rocks[activeRock].state = 1;
                    } else if(direction == dirRight) {
                        if(neighborsQ[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsQ[activeRock][direction].length; ++i) {
                                int next;
                                if(rocks[next = neighborsQ[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        rocks[activeRock].state = 1;
                    }
                }
                break;
            // Level 18 reads neighborsR, three rows.
            case 18:
                // Example: from piece 0, key 4 (direction 0) goes to 1 if it is free, and key 8
                // (direction 3) tries 1, then 2.
                if(turn == 0) {
                    if(direction == dirDown) {
                        if(neighborsR[activeBomb][direction].length != 0) {
                            for(int i = 0; i < neighborsR[activeBomb][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsR[activeBomb][direction][i]].state == 0) {
                                    activeBomb = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeBomb].state = 1;
                    } else if(direction == dirLeft) {
                        if(neighborsR[activeBomb][direction].length != 0) {
                            for(int i = 0; i < neighborsR[activeBomb][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsR[activeBomb][direction][i]].state == 0) {
                                    activeBomb = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeBomb].state = 1;
                    } else if(direction == 0) {
                        if(neighborsR[activeBomb][direction].length != 0) {
                            for(int i = 0; i < neighborsR[activeBomb][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsR[activeBomb][direction][i]].state == 0) {
                                    activeBomb = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeBomb].state = 1;
                    } else if(direction == dirRight) {
                        if(neighborsR[activeBomb][direction].length != 0) {
                            for(int i = 0; i < neighborsR[activeBomb][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsR[activeBomb][direction][i]].state == 0) {
                                    activeBomb = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeBomb].state = 1;
                    }
                } else if(turn == rivalTurn) {
                    // rocks side for level 18.
                    if(direction == dirDown) {
                        if(neighborsR[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsR[activeRock][direction].length; ++i) {
                                int next;
                                if(rocks[next = neighborsR[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        rocks[activeRock].state = 1;
                    } else if(direction == dirLeft) {
                        if(neighborsR[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsR[activeRock][direction].length; ++i) {
                                int next;
                                if(rocks[next = neighborsR[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        rocks[activeRock].state = 1;
                    } else if(direction == 0) {
                        if(neighborsR[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsR[activeRock][direction].length; ++i) {
                                int next;
                                if(rocks[next = neighborsR[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        rocks[activeRock].state = 1;
                    } else if(direction == dirRight) {
                        if(neighborsR[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsR[activeRock][direction].length; ++i) {
                                int next;
                                if(rocks[next = neighborsR[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        rocks[activeRock].state = 1;
                    }
                }
        }

    }

    // Ends the round once every piece of the opposing side is destroyed.
    private void checkTurnEnd() {
        int destroyedBombs = 0;
        int destroyedRocks = 0;

        // On turn 0 the round ends once every rock has state -1; on the rival's turn, once every
        // bomb has. The scores then decide the result: more points win and equal points draw.
        if (turn == 0) {
            for (int i = 0; i < rocks.length; i++) {
                if (rocks[i].state == -1) {
                    destroyedRocks++;
                }

                // destroyedRocks is compared inside the loop, but it can only equal the length on
                // the last pass, once all pieces are counted.
                if (destroyedRocks == rocks.length) {
                    // Example: 500 to 300 is a win for the first side; 300 to 500 reaches the
                    // second test and is a loss; 300 to 300 falls through to a draw.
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

        // Any other turn value ends nothing.
        if (turn != rivalTurn) {
            return;
        }

        for (int i = 0; i < bombs.length; i++) {
            if (bombs[i].state == -1) {
                destroyedBombs++;
            }

            if (destroyedBombs != bombs.length) {
                continue;
            }

            // Mirror of the branch above: the rival scoring more is a loss for the first side, and
            // fewer is a win.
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
     * power 6, the rival at 180 with power 5. powerBarWidth1 is 6*7+6 = 48 and powerBarWidth2 is
     * 5*7+6 = 41.
     */
    private void resetTurn() {
        if (turn == 0) {
            shotX1 = 0;
            launchX0 = 0;
            launchY0 = 0;
            shotY1 = 0;
            power1 = 6;
            angle1 = 359;
            powerBarWidth1 = power1 * 7 + 6;
            // The first side's view starts at the left edge; setActionMode(0) then moves it to the
            // right end for the intro pan.
            cameraX = 0;
        } else if (turn == rivalTurn) {
            launchY1 = 0;
            launchX1 = 0;
            shotY2 = 0;
            shotX2 = 0;
            power2 = 5;
            angle2 = 180;
            powerBarWidth2 = power2 * 7 + 6;
            // 1200 - 320 = 880 for every level.
            cameraX = designWidth - clipWidth;
        }

        // Every per-turn counter and flag restarts, so a turn never inherits the previous side's
        // aim, pan or rival plan.
        flightTicks = 0;
        aiTicks = 0;
        idleCount = 0;
        bobDown = true;
        moveTicks = 0;
        aiDelay = 0;
        aiPlanned = false;
        dragging = false;
        active = false;
        exploding = false;
        panningLeft = false;
        panningRight = false;
        // cameraIntro starts the wait-then-pan camera intro in the run loop.
        cameraIntro = true;
        dragY2 = 0;
        dragX = 0;
        dragY = 0;
        dragStartX = 0;
        trailX.removeAllElements();
        trailY.removeAllElements();
    }
    /**
     * Fixes the launch point when a shot is fired. The first side launches 10 pixels left of and
     * above its bomb, so a bomb at (116, 118) launches from (106, 108); the rival launches from
     * the rock's own position. The piece is marked 1, which checkCollisions requires of the
     * shooter.
     */
    private void resetShotOrigin() {
        if (turn == 0) {
            bombs[activeBomb].state = 1;
            shotX1 = bombs[activeBomb].x - 10;
            launchX0 = shotX1;
            shotY1 = bombs[activeBomb].y - 10;
            launchY0 = shotY1;
            return;
        }

        if (turn == rivalTurn) {
            rocks[activeRock].state = 1;
            shotX2 = rocks[activeRock].x;
            launchX1 = shotX2;
            shotY2 = rocks[activeRock].y;
            launchY1 = shotY2;
        }
    }
    /**
     * Starts a turn phase. Mode 0 picks a random live bomb for the first side, mode 1 hands over
     * to the rival, and mode 4 fixes the launch point; actionMode is stored last, and only when
     * the chosen piece is alive.
     */
    private void setActionMode(int mode) {
        firing = false;

        switch (mode) {
            case 0:
                elapsed = 0;
                turn = 0;

                if (!cameraIntro) {
                    // Outside the intro, the bomb activeBomb still points at is shifted 5 right
                    // and 2 down before a new index is drawn.
                    bombs[activeBomb].setPosition(bombs[activeBomb].x + 5, bombs[activeBomb].y + 2);
                }

                {
                    // Any index is drawn, whether that piece is destroyed or not.
                    int index = randomBetween(0, bombs.length);

                    if (bombs[index].state == -1) {
                        // On a destroyed pick the method returns before resetTurn and before
                        // actionMode is stored. Reached from run's mode 2, this means the next
                        // frame calls setActionMode(0) again and draws another index.
                        return;
                    }

                    activeBomb = index;
                    bombs[activeBomb].state = 1;
                }

                resetTurn();
                // Overrides the 0 that resetTurn set: the turn opens at the right end, and run's
                // intro then pans back to 0.
                cameraX = designWidth - clipWidth;
                cameraY = 0;
                break;
            case 1:
                elapsed = 0;
                turn = rivalTurn;
                // resetTurn puts cameraX at designWidth - clipWidth for the rival.
                resetTurn();

                // Only gameModes 1 and 2 pick a rock here and open the view at 0. In gameMode 0
                // the rival's piece is chosen by run's planning step, and the view stays at the
                // right end.
                if (gameMode == LEVEL_MULTIPLAYER || gameMode == 2) {
                    cameraX = 0;

                    int index = randomBetween(0, rocks.length);

                    if (rocks[index].state == -1) {
                        // Same early return as mode 0; run's mode 3 retries on the next frame.
                        return;
                    }

                    activeRock = index;
                    rocks[activeRock].state = 1;
                }

                cameraY = 0;
                break;
            // Fire: both turn branches call resetShotOrigin, which itself picks the side from
            // turn. In any other gameMode nothing is set up.
            case 4:
                switch (gameMode) {
                    case LEVEL_MAIN:
                        if (turn == 0) {
                            resetShotOrigin();
                        } else if (turn == rivalTurn) {
                            resetShotOrigin();
                        }
                        break;
                    case LEVEL_MULTIPLAYER:
                        if (turn == 0) {
                            resetShotOrigin();
                        } else if (turn == rivalTurn) {
                            resetShotOrigin();
                        }
                        break;
                }
                break;
        }

        // Reached only when no early return happened, so the run loop keeps executing the previous
        // mode until a pick succeeds.
        actionMode = mode;
    }
    /**
     * Turns the current drag into angle and power for the side in turn. The angle runs from the
     * pointer back to where the touch started, and power is 5 plus a random 0 to 4 plus a fifth of
     * the drag length, at most 12.
     */
    private void setShotPower() {
        if (turn == 0) {
            // Example: a touch starting at (110, 110) pulled to (100, 120) gives angleBetween 315,
            // which is inside the 310 to 360 range and kept.
            angle1 = angleBetween(dragX, dragY2, dragStartX, dragY);

            if (angle1 >= 360) {
                angle1 = 360;
            } else if (angle1 <= 360 - 50) {
                angle1 = 360 - 50;
            }

            // Continuing the example, distanceAlongAxis returns 14, so power1 becomes 5 + (0 to 4)
            // + 14 / 5 = 7 to 11.
            power1 = distanceAlongAxis(dragX, dragY2, dragStartX, dragY, angle1);
            power1 = 5 + Math.abs(random.nextInt() % 5) + (power1 / 5);

            if (power1 > 12) {
                power1 = 12;
            }

            return;
        }

        if (turn == rivalTurn) {
            // The rival's range is 180 to 230, the horizontal mirror of the first side's 310 to
            // 360.
            angle2 = angleBetween(dragX, dragY2, dragStartX, dragY);

            if (angle2 >= 230) {
                angle2 = 230;
            } else if (angle2 <= 180) {
                angle2 = 180;
            }

            power2 = distanceAlongAxis(dragX, dragY2, dragStartX, dragY, angle2);
            power2 = 5 + Math.abs(random.nextInt() % 5) + (power2 / 5);

            if (power2 > 12) {
                power2 = 12;
            }
        }
    }
    /**
     * Game loop. Each pass updates counters, may refresh ads, applies the pending key, advances
     * the current screen, repaints and sleeps to fill 30 milliseconds. An exception in a frame is
     * printed and the loop carries on with the next frame.
     */
    public final void run() {
        Thread thread = Thread.currentThread();

        while (thread == gameThread) {
            frameStartMillis = System.currentTimeMillis();

            try {
                frameCounter++;
                adRefreshTicks++;

                if (adRefreshTicks > 300) {
                    adRefreshTicks = 0;

                    // Ads are requested again only while the menus show a page other than the
                    // logo, menu state 0.
                    if (screenState != 1 && screenState == 0 && menuScreen.state != 0) {
                        initAds();
                    }
                }

                // The pending key is applied before the state update, so a key pressed during a
                // frame takes effect in the next pass.
                handleKey();

                switch (screenState) {
                    case 0:
                        switch (menuScreen.state) {
                            case 0:
                                // Logo page: after 60 frames, at least 1.8 seconds at the
                                // 30-millisecond pace, the logo images are dropped and the main
                                // menu opens.
                                if (menuScreen.owner.frameCounter > 60) {
                                    menuScreen.logoImage = null;
                                    menuScreen.backgroundImage = null;
                                    menuScreen.setState(1);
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

                        // Power can exceed 12 only through the rival's planned 13; this clamp
                        // covers power1 always and power2 only in gameMode 1.
                        if (power1 >= 12) {
                            power1 = 12;
                        }

                        if (power2 >= 12 && gameMode == LEVEL_MULTIPLAYER) {
                            power2 = 12;
                        }

                        switch (actionMode) {
                            case 0:
                                // First side's phase: idle pieces bob, the arrow follows the
                                // active bomb, and the intro waits 31 frames at the right end
                                // before panning left.
                                aiTicks++;
                                moveTargets();
                                updateAimMarker();

                                if (cameraX == designWidth - clipWidth && cameraIntro) {
                                    idleCount++;

                                    if (idleCount > 30) {
                                        cameraIntro = false;
                                        panningLeft = true;
                                    }
                                }

                                // Pans 20 pixels per frame: from 880 the view reaches 20 after 43
                                // frames and snaps to 0 on the 44th.
                                if (panningLeft) {
                                    if (cameraX > 20) {
                                        cameraX -= 20;
                                    } else {
                                        cameraX = 0;
                                        panningLeft = false;
                                    }
                                } else if (panningRight) {
                                    if (cameraX < designWidth - clipWidth - 20) {
                                        cameraX += 20;
                                    } else {
                                        cameraX = designWidth - clipWidth;
                                        panningRight = false;
                                    }
                                }
                                break;
                            case 1:
                                moveTargets();
                                updateAimMarker();

                                // In gameMode 0 the rival's view opens at the right end, not at 0,
                                // so this intro wait does not run there.
                                if (cameraX == 0 && cameraIntro) {
                                    idleCount++;

                                    if (idleCount > 30) {
                                        cameraIntro = false;
                                        panningRight = true;
                                    }
                                }

                                switch (gameMode) {
                                    case LEVEL_MAIN:
                                        // In gameMode 0 the rival picks a random live piece on each
                                        // side. If either is destroyed, it tries again next frame.
                                        if (!aiPlanned) {
                                            int targetBomb = randomBetween(0, bombs.length);
                                            int rock = randomBetween(0, rocks.length);

                                            if (bombs[targetBomb].state == -1 || rocks[rock].state == -1) {
                                                aiPlanned = false;
                                            } else {
                                                // An even roll (0, 2, 4, 6 or 8) takes the first
                                                // plan, an odd roll the second.
                                                int roll = randomBetween(0, 10);

                                                if (roll % 2 == 0) {
                                                    aiPlanned = true;
                                                    activeRock = rock;
                                                    rocks[activeRock].state = 1;

                                                    // The aim point is the target bomb raised by 250 to
                                                    // 279 pixels, sighted from 90 pixels below the rock.
                                                    angle2 = angleBetween(rocks[rock].x, rocks[rock].y + 90, bombs[targetBomb].x, bombs[targetBomb].y - randomBetween(250, 280));

                                                    System.out.println("rA:" + angle2);
                                                    // randomBetween(12, 14) returns 12 or 13. The clamp
                                                    // earlier in this frame applies only in gameMode 1,
                                                    // so 13 stays.
                                                    power2 = randomBetween(12, 14);
                                                } else {
                                                    aiPlanned = true;
                                                    activeRock = rock;
                                                    rocks[activeRock].state = 1;

                                                    // The second plan aims 245 to 269 pixels above the
                                                    // target, then adds 18 to 20 degrees, and uses power
                                                    // 11 or 12.
                                                    angle2 = angleBetween(rocks[rock].x, rocks[rock].y + 90, bombs[targetBomb].x, bombs[targetBomb].y - randomBetween(245, 270));
                                                    angle2 += randomBetween(18, 21);
                                                    power2 = randomBetween(11, 13);
                                                }
                                            }
                                        }

                                        // aiDelay counts from the start of the phase, so the shot
                                        // fires on the first planned frame after 30 frames.
                                        aiDelay++;

                                        if (aiDelay > 30 && aiPlanned) {
                                            setActionMode(4);
                                        }
                                        break;
                                    case LEVEL_MULTIPLAYER:
                                        aiTicks++;

                                        // In gameMode 1 the rival is played by hand, so this
                                        // branch only advances the pan.
                                        if (panningLeft) {
                                            if (cameraX > 20) {
                                                cameraX -= 20;
                                            } else {
                                                cameraX = 0;
                                                panningLeft = false;
                                            }
                                        } else if (panningRight) {
                                            if (cameraX < designWidth - clipWidth - 20) {
                                                cameraX += 20;
                                            } else {
                                                cameraX = designWidth - clipWidth;
                                                panningRight = false;
                                            }
                                        }
                                        break;
                                }
                                break;
                            case 2:
                                // Modes 2 and 3 hand the turn over on the next frame: 2 back to
                                // the first side, 3 to the rival.
                                setActionMode(0);
                                break;
                            case 3:
                                setActionMode(1);
                                break;
                            case 4:
                                // explosionFrame goes -1, 0, then up to 8, and the explosion ends
                                // when it reaches 9, so nine frames are drawn.
                                if (exploding) {
                                    explosionFrame++;

                                    if (explosionFrame == 9) {
                                        exploding = false;
                                        explosionFrame = -1;
                                    }
                                }

                                if (turn == 0) {
                                    // The flying piece is first moved to the position computed in
                                    // the previous frame, then the next step and the collisions
                                    // are computed.
                                    bombs[activeBomb].setPosition(shotX1, shotY1);
                                    updateProjectile();
                                    checkCollisions();
                                } else if (turn == rivalTurn) {
                                    rocks[activeRock].setPosition(shotX2, shotY2);
                                    updateProjectile();
                                    checkCollisions();
                                }
                                break;
                        }

                        // Runs every play frame. Once it ends the round, screenState becomes 3 and
                        // this branch stops running.
                        checkTurnEnd();
                        break;
                }

                repaint();
                // Time spent on this frame; the sleep tops it up to 30 milliseconds, and a slower
                // frame skips the sleep.
                frameStartMillis = System.currentTimeMillis() - frameStartMillis;

                if (frameStartMillis < 30L) {
                    Thread.sleep(30L - frameStartMillis);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Bobs the idle pieces of the side in turn by one pixel every third frame; selected (1) and
     * destroyed (-1) pieces stay put. bobDown flips every 9 calls on the first side and every 8 on
     * the rival's, so a piece drifts about three pixels each way.
     */
    private void moveTargets() {
        moveTicks++;

        if (turn == 0) {
            if (moveTicks % 9 == 0) {
                bobDown = !bobDown;
            }

            if (bobDown) {
                for (int i = 0; i < bombs.length; i++) {
                    if (bombs[i].state == 0 && frameCounter % 3 == 0) {
                        bombs[i].setPosition(bombs[i].x, bombs[i].y + 1);
                    }
                }
            } else if (!bobDown) {
                for (int i = 0; i < bombs.length; i++) {
                    if (bombs[i].state == 0 && frameCounter % 3 == 0) {
                        bombs[i].setPosition(bombs[i].x, bombs[i].y - 1);
                    }
                }
            }
        } else if (turn == rivalTurn) {
            if (moveTicks % 8 == 0) {
                bobDown = !bobDown;
            }

            if (bobDown) {
                for (int i = 0; i < rocks.length; i++) {
                    if (rocks[i].state == 0 && frameCounter % 3 == 0) {
                        rocks[i].setPosition(rocks[i].x, rocks[i].y + 1);
                    }
                }
            } else if (!bobDown) {
                for (int i = 0; i < rocks.length; i++) {
                    if (rocks[i].state == 0 && frameCounter % 3 == 0) {
                        rocks[i].setPosition(rocks[i].x, rocks[i].y - 1);
                    }
                }
            }
        }
    }
    /**
     * Adds the shot position of the side in turn as paired strings, x in trailX and y in
     * trailY. resetTurn clears both at the start of each turn.
     */
    private void recordTrail() {
        int projectileX = 0;
        int projectileY = 0;

        if (turn == 0) {
            projectileX = shotX1;
            projectileY = shotY1;
        } else if (turn == rivalTurn) {
            projectileX = shotX2;
            projectileY = shotY2;
        }

        // Stored as strings; drawWorld parses them back with Integer.parseInt.
        trailX.addElement(Integer.toString(projectileX));
        trailY.addElement(Integer.toString(projectileY));
    }
    /**
     * Tests the flying piece against every piece of the other side with pixel-level collision, the
     * true argument to collidesWith. A hit needs the target idle (0) and the shooter still flying
     * (1).
     */
    private void checkCollisions() {
        if (turn == 0) {
            for (int i = 0; i < rocks.length; i++) {
                if (bombs[activeBomb].shotSprite.collidesWith(rocks[i].enemySprite, true)
                        && rocks[i].state == 0
                        && bombs[activeBomb].state == 1) {
                    System.out.println("explode BOMB");

                    // Points are scored once per explosion. A contact that lasts over several
                    // frames only restarts nothing while exploding is set.
                    if (!exploding) {
                        // After the first hit the shooter is -1, so the state test above fails on
                        // later frames and one shot destroys at most one piece.
                        playerScore += 100;
                        bombs[activeBomb].state = -1;
                        rocks[i].state = -1;
                        playBombSound();
                        vibrate();
                    }

                    // Starts the explosion at the target's sprite; explodeAt ignores the call
                    // while one is already playing.
                    explodeAt(rocks[i].enemySprite.getX(), rocks[i].enemySprite.getY(), true);
                }
            }
        } else if (turn == rivalTurn) {
            for (int i = 0; i < bombs.length; i++) {
                if (rocks[activeRock].enemyShotSprite.collidesWith(bombs[i].sprite, true)
                        && bombs[i].state == 0
                        && rocks[activeRock].state == 1) {
                    System.out.println("explode ROCK");

                    if (!exploding) {
                        // The rival's hit scores for rivalScore and destroys the shooting rock and
                        // the struck bomb.
                        rivalScore += 100;
                        rocks[activeRock].state = -1;
                        bombs[i].state = -1;
                        playBombSound();
                        vibrate();
                    }

                    explodeAt(bombs[i].sprite.getX(), bombs[i].sprite.getY(), true);
                }
            }
        }
    }
    // Ballistic step at time flightTicks; the sine values are in 14-bit fixed point.
    private void updateProjectile() {
        if (turn == 0) {
            // A power1 of 0, reachable by lowering it with key 4, cancels the shot: the bomb
            // returns to idle and the first side chooses again.
            if (power1 > 0) {
                flightTicks++;
                // x is launch + 2 * power * cos(angle) * t, with cos taken as sin(90 - angle) and
                // the 14-bit scale removed by the shift. Example: angle 315, power 8, t 1:
                // sin(-225) is read as sin(135) = 11585, and 16 * 11585 >> 14 = 11 pixels to the
                // right.
                shotX1 = launchX0
                        + (((power1 << 1) * (sinDegrees(90 - angle1) * flightTicks)) >> 14);
                // The y step uses sin(angle), negative between 181 and 359, so the shot climbs on
                // screen: with the same numbers 16 * -11585 >> 14 = -12. The last term is gravity,
                // t squared times 10 / 25 halved: 0 at t 1, 5 at t 5, 20 at t 10.
                shotY1 = launchY0
                        + (((power1 << 1) * (sinDegrees(angle1) * flightTicks)) >> 14)
                        + (((10 * flightTicks) * flightTicks / 25) >> 1);

                recordTrail();

                // Falling below y 640 or passing the right edge ends the shot. While an explosion
                // plays the hand-over waits, and the test repeats every frame until it ends. The
                // bomb is spent whether or not it hit.
                if (shotY1 > 640 || shotX1 > designWidth) {
                    if (!exploding) {
                        bombs[activeBomb].state = -1;
                        setActionMode(3);
                    }
                }

                // The camera keeps following even after the shot has left the world.
                updateCamera();
            } else {
                bombs[activeBomb].state = 0;
                setActionMode(0);
            }

            return;
        }

        if (turn == rivalTurn) {
            if (power2 > 0) {
                flightTicks++;
                shotX2 = launchX1
                        + (((power2 << 1) * (sinDegrees(90 - angle2) * flightTicks)) >> 14);
                shotY2 = launchY1
                        + (((power2 << 1) * (sinDegrees(angle2) * flightTicks)) >> 14)
                        + (((10 * flightTicks) * flightTicks / 25) >> 1);

                recordTrail();

                // The rival's shot travels left, so it ends past x 0 instead of past the right
                // edge.
                if (shotY2 > 640 || shotX2 < 0) {
                    if (!exploding) {
                        rocks[activeRock].state = -1;
                        setActionMode(2);
                    }
                }

                updateCamera();
            } else {
                // A zero-power rival shot is cancelled the same way, and the rival phase restarts.
                rocks[activeRock].state = 0;
                setActionMode(1);
            }
        }
    }
    /**
     * Keeps the shot centred horizontally, clamped to the world: with a 320 clip, a shot at x 500
     * gives cameraX 340, one at x 100 gives 0, and one at 1100 gives 880. Vertically the view
     * follows a shot above y 100, so y 40 gives cameraY -60, and it stops following once cameraY
     * is 320 or more from 0.
     */
    private void updateCamera() {
        if (turn == 0) {
            if (shotX1 < clipWidth >> 1) {
                cameraX = 0;
            } else if (shotX1 > designWidth - (clipWidth >> 1)) {
                cameraX = designWidth - clipWidth;
            } else {
                cameraX = shotX1 - (clipWidth >> 1);
            }

            if (shotY1 > 100) {
                cameraY = 0;
            } else if (Math.abs(cameraY) < 320) {
                cameraY = shotY1 - 100;
            }
        } else if (turn == rivalTurn) {
            if (shotX2 > designWidth - (clipWidth >> 1)) {
                cameraX = designWidth - clipWidth;
            } else if (shotX2 < clipWidth >> 1) {
                cameraX = 0;
            } else {
                cameraX = shotX2 - (clipWidth >> 1);
            }

            if (shotY2 > 100) {
                cameraY = 0;
            } else if (Math.abs(cameraY) < 320) {
                cameraY = shotY2 - 100;
            }
        }
    }
    /**
     * Records the explosion point and restarts the animation at -1 only when none is playing;
     * while exploding, later calls change nothing.
     */
    private void explodeAt(int targetX, int targetY, boolean power) {
        if (!exploding) {
            explosionX = targetX;
            explosionY = targetY;
            explosionFrame = -1;
            exploding = true;
        }
    }
    /**
     * Places the aim arrow: 1 pixel right of the bomb and 53 above its shot sprite for the first
     * side, 55 left of and 57 above the rock for the rival.
     */
    private void updateAimMarker() {
        if (turn == 0) {
            markerX = bombs[activeBomb].x + 1;
            markerY = bombs[activeBomb].shotSprite.getY() - 53;
            return;
        }

        if (turn == rivalTurn) {
            markerX = rocks[activeRock].x - 55;
            markerY = rocks[activeRock].y - 57;
        }
    }
    /**
     * Maps the angle to one of the 20 arrow frames in 5-degree steps: angle1 335 gives (360 - 335)
     * / 5 = 5, and angle2 210 gives (210 - 180) / 5 = 6. An angle outside its range keeps the
     * previous frame, and the result is held within 0 to 19.
     */
    private void updateArrowFrame() {
        if (turn == 0) {
            if (angle1 >= 360 - 50 && angle1 <= 360) {
                arrowFrame = Math.abs(360 - angle1) / 5;
            }

            if (arrowFrame >= 19) {
                arrowFrame = 19;
                return;
            } else if (arrowFrame <= 0) {
                arrowFrame = 0;
                return;
            }

            return;
        }

        if (turn == rivalTurn) {
            if (angle2 >= 180 && angle2 <= 230) {
                arrowFrame = Math.abs(180 - angle2) / 5;
            }

            if (arrowFrame >= 19) {
                arrowFrame = 19;
            } else if (arrowFrame <= 0) {
                arrowFrame = 0;
            }
        }
    }

    // Dispatches the pending key press according to the current screen state.
    private void handleKey() {
        done: switch (this.screenState) {
            case 0:
                // Menu keys are handed to menuScreen and always consumed.
                this.menuScreen.keyPressed(this.lastKey);
                this.lastKey = 0;
                return;
            case 1:
                switch (this.gameMode) {
                    case LEVEL_MAIN:
                    case LEVEL_MULTIPLAYER:
                        // The right soft key leaves play for the main menu with expanded set,
                        // which makes the menu draw and accept its continue button.
                        if (this.lastKey == this.rightSoftKey) {
                            this.menuScreen.expanded = true;
                            this.setState(0);
                            this.lastKey = 0;
                            break done;
                        }
                        if (this.lastKey == Canvas.KEY_NUM5) {
                            // actionMode 0 works on bombs, angle1 and power1. Mode 1 works
                            // on rocks, angle2 and power2, and acts only when gameMode is 1. Modes 2
                            // and 3 only wait for key 5.
                            switch (this.actionMode) {
                                case 0:
                                    // A pending panningLeft is dismissed before anything else: the
                                    // flags and cellX are reset and cameraX goes back to 0.
                                    if (this.panningLeft) {
                                        this.panningLeft = false;
                                        this.panningRight = false;
                                        this.cameraIntro = false;
                                        this.cellX = 0;
                                        this.cameraX = 0;
                                        this.lastKey = 0;
                                        break;
                                    }
                                    // Presses are ignored until elapsed passes 40. The first
                                    // accepted press arms aiming, and the next one ends it through
                                    // setActionMode(4).
                                    if (this.elapsed > 40) {
                                        if (!this.active) {
                                            if (this.panningLeft && this.panningRight) {
                                                break;
                                            }
                                            // Arming shows the arrow at once; the angle and power
                                            // keys then adjust it until key 5 fires.
                                            this.active = true;
                                            this.updateArrowFrame();
                                            this.updateAimMarker();
                                            this.dragging = true;
                                            break;
                                        }
                                        if (this.active) {
                                            this.dragging = false;
                                            // Fires with the current angle and power;
                                            // setActionMode(4) fixes the launch point.
                                            this.setActionMode(4);
                                        }
                                    }
                                    break;
                                case 1:
                                    if (this.gameMode == LEVEL_MULTIPLAYER) {
                                        // Mirror of mode 0 for the rival, whose intro pans right
                                        // instead of left.
                                        if (this.panningRight) {
                                            this.panningLeft = false;
                                            this.panningRight = false;
                                            this.cameraIntro = false;
                                            this.cellX = 0;
                                            // The mode-1 reset puts cameraX at designWidth -
                                            // clipWidth instead of 0, the opposite end from mode
                                            // 0.
                                            this.cameraX = this.designWidth - this.clipWidth;
                                            this.lastKey = 0;
                                            break;
                                        }
                                        if (this.elapsed > 40) {
                                            if (!this.active) {
                                                if (this.panningLeft && this.panningRight) {
                                                    break;
                                                }
                                                this.active = true;
                                                this.updateArrowFrame();
                                                this.updateAimMarker();
                                                this.dragging = true;
                                                break;
                                            }
                                            if (this.active) {
                                                this.dragging = false;
                                                this.setActionMode(4);
                                            }
                                        }
                                    }
                                    break;
                                case 2:
                                    // Key 5 during a hand-over advances the turn at once; run
                                    // would do the same on the next frame.
                                    this.setActionMode(0);
                                    break;
                                case 3:
                                    this.setActionMode(1);
                                    break;
                                default:
                                    break;
                            }
                            // Key 5 is consumed in every action mode.
                            this.lastKey = 0;
                            break done;
                        }
                        if (this.lastKey == Canvas.KEY_NUM2) {
                            switch (this.actionMode) {
                                case 0:
                                    if (!this.active) {
                                        // Outside aiming, a direction key clears the current
                                        // slot's state before moveCursor picks another.
                                        // activeBomb must be a valid index into bombs.
                                        this.bombs[this.activeBomb].state = 0;
                                        this.moveCursor();
                                        this.lastKey = 0;
                                        break;
                                    }
                                    // While aiming, lastKey is not cleared, so every later call
                                    // keeps stepping angle1 until something else resets the key.
                                    // Key 2 lowers angle1 and key 8 raises it, always within
                                    // 310..359.
                                    if (this.active) {
                                        this.angle1--;
                                        if (this.angle1 <= 310) {
                                            this.angle1 = 310;
                                        }
                                        this.updateAimMarker();
                                        break;
                                    }
                                    break done;
                                case 1:
                                    if (this.gameMode == LEVEL_MULTIPLAYER) {
                                        if (!this.active) {
                                            // Same as for rocks, with activeRock as the index
                                            // into bombs.
                                            this.rocks[this.activeRock].state = 0;
                                            this.moveCursor();
                                            this.lastKey = 0;
                                            break;
                                        }
                                        if (this.active) {
                                            // For the rival, key 2 raises angle2, up to 230, while
                                            // for the first side it lowers angle1. lastKey again
                                            // stays set, so the step repeats each frame until
                                            // keyReleased clears it.
                                            this.angle2++;
                                            if (this.angle2 >= 230) {
                                                this.angle2 = 230;
                                            }
                                            this.updateAimMarker();
                                        }
                                    }
                                    break done;
                                default:
                                    break done;
                            }
                            break;
                        }
                        if (this.lastKey == Canvas.KEY_NUM4) {
                            switch (this.actionMode) {
                                case 0:
                                    if (!this.active) {
                                        this.bombs[this.activeBomb].state = 0;
                                        this.moveCursor();
                                        this.lastKey = 0;
                                        break;
                                    }
                                    if (this.active) {
                                        // power1 changes only on even frameCounter values, so
                                        // a held key moves it at half the rate of the counter.
                                        if (this.frameCounter % 2 == 0) {
                                            this.power1--;
                                        }
                                        if (this.power1 <= 0) {
                                            this.power1 = 0;
                                        }
                                        // Gauge width is power1 * 7 + 6. With power1
                                        // clamped to 0..12 it spans 6 to 90, and a power1 of 5
                                        // gives 41.
                                        this.powerBarWidth1 = this.power1 * 7 + 6;
                                        break;
                                    }
                                    break done;
                                case 1:
                                    if (this.gameMode == LEVEL_MULTIPLAYER) {
                                        if (!this.active) {
                                            this.rocks[this.activeRock].state = 0;
                                            this.moveCursor();
                                            this.lastKey = 0;
                                            break;
                                        }
                                        if (this.active) {
                                            if (this.frameCounter % 2 == 0) {
                                                // Same half-rate stepping for power2.
                                                this.power2--;
                                            }
                                            if (this.power2 <= 0) {
                                                this.power2 = 0;
                                            }
                                            // power2 0..12 maps to powerBarWidth2 6..90 in the same
                                            // way as the left gauge.
                                            this.powerBarWidth2 = this.power2 * 7 + 6;
                                        }
                                    }
                                    break done;
                                default:
                                    break done;
                            }
                            break;
                        }
                        if (this.lastKey == Canvas.KEY_NUM6) {
                            switch (this.actionMode) {
                                case 0:
                                    if (!this.active) {
                                        this.bombs[this.activeBomb].state = 0;
                                        this.moveCursor();
                                        this.lastKey = 0;
                                        break;
                                    }
                                    if (this.active) {
                                        if (this.frameCounter % 2 == 0) {
                                            // Key 6 raises power1 at the same half rate, up to 12,
                                            // where the gauge is 90 pixels wide.
                                            this.power1++;
                                        }
                                        if (this.power1 >= 12) {
                                            this.power1 = 12;
                                        }
                                        this.powerBarWidth1 = this.power1 * 7 + 6;
                                        break;
                                    }
                                    break done;
                                case 1:
                                    if (this.gameMode == LEVEL_MULTIPLAYER) {
                                        if (!this.active) {
                                            this.rocks[this.activeRock].state = 0;
                                            this.moveCursor();
                                            this.lastKey = 0;
                                            break;
                                        }
                                        if (this.active) {
                                            if (this.frameCounter % 2 == 0) {
                                                this.power2++;
                                            }
                                            if (this.power2 >= 12) {
                                                this.power2 = 12;
                                            }
                                            this.powerBarWidth2 = this.power2 * 7 + 6;
                                        }
                                    }
                                    break done;
                                default:
                                    break done;
                            }
                            break;
                        }
                        if (this.lastKey == Canvas.KEY_NUM8) {
                            switch (this.actionMode) {
                                case 0:
                                    if (!this.active) {
                                        this.bombs[this.activeBomb].state = 0;
                                        this.moveCursor();
                                        this.lastKey = 0;
                                        break done;
                                    }
                                    if (this.active) {
                                        // Key 8 raises angle1 to at most 359. The HUD shows 360 -
                                        // angle1, so the range 310 to 359 reads as 50 down to 1.
                                        this.angle1++;
                                        if (this.angle1 >= 359) {
                                            this.angle1 = 359;
                                        }
                                        this.updateAimMarker();
                                        break done;
                                    }
                                    break;
                                case 1:
                                    if (this.gameMode == LEVEL_MULTIPLAYER) {
                                        if (!this.active) {
                                            this.rocks[this.activeRock].state = 0;
                                            this.moveCursor();
                                            this.lastKey = 0;
                                            break done;
                                        }
                                        if (this.active) {
                                            // Key 8 lowers angle2 to no less than 180.
                                            this.angle2--;
                                            if (this.angle2 <= 180) {
                                                this.angle2 = 180;
                                            }
                                            this.updateAimMarker();
                                        }
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;
                    default:
                        break;
                }
                return;
            case 3:
                // Result screen: the right soft key returns to the menu without the continue
                // entry.
                if (this.lastKey == this.rightSoftKey) {
                    this.menuScreen.expanded = false;
                    this.setState(0);
                    this.lastKey = 0;
                    return;
                }
                // The store option, the ad option and the second cursor row exist only in
                // gameMode 0 while stage is at most 18.
                if (this.lastKey == this.leftSoftKey && this.gameMode == LEVEL_MAIN && this.stage <= 18) {
                    // The left soft key opens the store page and may quit the midlet.
                    openStore();
                    this.lastKey = 0;
                    return;
                }
                if (this.lastKey == Canvas.KEY_NUM5) {
                    switch (this.gameMode) {
                        case LEVEL_MAIN:
                            // Above 18, only cursor 0 does anything, and it calls initGame
                            // instead of initLevel.
                            if (this.stage <= 18) {
                                // Continue replays or advances through initLevel, which uses the
                                // stage setState(3) left.
                                if (this.cursor == 0) {
                                    this.initLevel();
                                    this.sendCommand(5);
                                    break;
                                }
                                if (this.cursor == 1) {
                                    // Cursor 1 opens the banner ad instead.
                                    this.openAd();
                                }
                                break;
                            }
                            // Past level 18, continue restarts from level 1 through initGame.
                            if (this.cursor == 0) {
                                this.initGame();
                                this.sendCommand(5);
                            }
                            break;
                        case LEVEL_MULTIPLAYER:
                            if (this.stage <= 18) {
                                if (this.cursor == 0) {
                                    this.initLevel();
                                    this.sendCommand(5);
                                }
                                break;
                            }
                            if (this.cursor == 0) {
                                this.initGame();
                                this.sendCommand(5);
                            }
                            break;
                        default:
                            break;
                    }
                    this.lastKey = 0;
                    return;
                }
                // Keys 2 and 8 both toggle between continue and the ad, and the ad row can be
                // reached only once adButton exists.
                if (this.lastKey == Canvas.KEY_NUM2 && this.gameMode == LEVEL_MAIN && this.stage <= 18) {
                    if (this.cursor == 1) {
                        this.cursor = 0;
                    } else if (this.cursor == 0 && this.adButton != null) {
                        this.cursor = 1;
                    }
                    this.lastKey = 0;
                    return;
                }
                if (this.lastKey == Canvas.KEY_NUM8 && this.gameMode == LEVEL_MAIN && this.stage <= 18) {
                    if (this.cursor == 1) {
                        this.cursor = 0;
                    } else if (this.cursor == 0 && this.adButton != null) {
                        this.cursor = 1;
                    }
                    this.lastKey = 0;
                    return;
                }
                break;
            case 4:
                // The frameCounter reset in setState(4) makes this screen ignore key 5 for its
                // first 50 frames.
                if (this.frameCounter > 50 && this.lastKey == Canvas.KEY_NUM5) {
                    if (this.cursor == 0) {
                        this.initGame();
                        this.sendCommand(5);
                    } else {
                        this.menuScreen.expanded = false;
                        this.setState(0);
                    }
                }
                this.lastKey = 0;
                return;
            case 5:
                // Leaves the start prompt for play once more than two frames have passed.
                if (this.frameCounter > 2 && this.lastKey == Canvas.KEY_NUM5) {
                    this.frameCounter = 0;
                    this.setState(1);
                }
                this.lastKey = 0;
                return;
            case 10:
                // Bluetooth lobby: host a game or join one
                if (this.lastKey == Canvas.KEY_NUM5) {
                    switch (lobbyPage) {
                        case 0:
                            // Cursor 0 joins and 1 hosts; -1, which resetBluetoothMode sets, does
                            // nothing.
                            if (this.cursor >= 0) {
                                if (this.cursor == 0) {
                                    this.isServer = false;
                                } else if (this.cursor == 1) {
                                    this.isServer = true;
                                }
                                if (this.isServer) {
                                    System.out.println("server sideeeeeeeeeeeee newgame");
                                    this.devices = new Vector();
                                    // lobbyPage is set to 1 before the server is built, so
                                    // the next select in this screen connects to a listed device
                                    // instead of choosing a role again.
                                    lobbyPage = 1;
                                    // Hosting creates a Server with this canvas as its listener.
                                    this.server = new Server(this, "4af244c22f8f46d6b8ba64595b0fd7e1", 10390323);
                                } else {
                                    System.out.println("client sideeeeeeeeeeee join game");
                                    try {
                                        // Joining makes this device discoverable with the same
                                        // number the host passes to its Server, then opens an
                                        // L2CAP client.
                                        LocalDevice.getLocalDevice().setDiscoverable(10390323);
                                    } catch (BluetoothStateException ex) {
                                        System.out.println("Error changing inquiry access type: " + ex.getMessage());
                                    }
                                    // The connection string turns authentication, authorisation
                                    // and encryption all off.
                                    this.client = new Client(this, "btl2cap://localhost:4af244c22f8f46d6b8ba64595b0fd7e1"
                                            + ";authenticate=false"
                                            + ";authorize=false"
                                            + ";encrypt=false"
                                            + ";name=btl2capEcho");
                                    // initGame runs without waiting for the connection to
                                    // complete.
                                    this.initGame();
                                }
                            }
                            break;
                        case 1:
                            System.out.println("selectIndex:" + this.cursor);
                            // Each entry is read as a String. A cursor left past the list, as
                            // on "new game" (1) with one phone listed, picks no device.
                            if (this.cursor >= 0 && this.cursor < this.devices.size()) {
                                // Connects the host to the chosen device entry.
                                this.server.connect((String) this.devices.elementAt(this.cursor));
                            }
                            break;
                        default:
                            break;
                    }
                }
                // Every lobby key is consumed.
                this.lastKey = 0;
                break;
            default:
                break;
        }
    }

    /**
     * Draws the screen screenState selects. Most branches read fields the game thread changes
     * between frames.
     */
    public final void paint(Graphics graphics) {
        // Clears the designWidth by designHeight area in black; before any level has loaded both
        // are 0 and nothing is cleared, and the menu pages cover the screen with their background
        // instead.
        graphics.setColor(0);
        graphics.fillRect(0, 0, this.designWidth, this.designHeight);
        graphics.setFont(font);
        switch (this.screenState) {
            case 0:
                MenuScreen menu = this.menuScreen;
                // Menu pages use the menu's own font. Anchor 20 is TOP | LEFT and anchor 3 is
                // HCENTER | VCENTER.
                graphics.setFont(menu.font);
                switch (menu.state) {
                    case 0://logo
                        // Logo page: a white screen with the centred logo for the first 40 frames,
                        // then the plain background until run switches pages after frame 60.
                        if (menu.owner.frameCounter < 40) {
                            graphics.setColor(0x00FFFFFF);
                            graphics.fillRect(0, 0, menu.screenWidth, menu.screenHeight);
                            graphics.drawImage(menu.logoImage, menu.screenWidth >> 1, menu.screenHeight >> 1, 3);
                            break;
                        } else {
                            graphics.drawImage(menu.backgroundImage, 0, 0, 20);
                            break;
                        }
                    case 1:
                        graphics.drawImage(menu.backgroundImage, 0, 0, 20);

                        // Game logo at the fixed position (27, 46) of the 320 by 240 layout.
                        graphics.drawImage(menu.gameLogoImage,27,46, 20);

                        // The continue entry appears only while expanded, which play sets when it
                        // leaves for the menu mid-round.
                        if (menu.expanded) {
                            menu.continueButton.paint(graphics);
                        }

                        menu.playButton.paint(graphics);
                        menu.optionButton.paint(graphics);
                        menu.helpButton.paint(graphics);
                        menu.aboutButton.paint(graphics);
                        menu.exitButton.paint(graphics);
                        // The selected entry is drawn a second time with state 1 and then set back
                        // to 0, so the highlight appears without changing the button's stored
                        // state. A button already in state 1 was drawn highlighted the first time
                        // and is left alone.
                        switch (menu.menuIndex) {
                            case 0:
                                if (menu.expanded) {
                                    if (menu.continueButton.state == 0) {
                                        menu.continueButton.state = 1;
                                        menu.continueButton.paint(graphics);
                                        menu.continueButton.state = 0;
                                    }
                                }
                                break;
                            case 1:
                                if (menu.playButton.state == 0) {
                                    menu.playButton.state = 1;
                                    menu.playButton.paint(graphics);
                                    menu.playButton.state = 0;
                                }
                                break;
                            case 2:
                                if (menu.optionButton.state == 0) {
                                    menu.optionButton.state = 1;
                                    menu.optionButton.paint(graphics);
                                    menu.optionButton.state = 0;
                                }

                                break;
                            case 3:
                                if (menu.helpButton.state == 0) {
                                    menu.helpButton.state = 1;
                                    menu.helpButton.paint(graphics);
                                    menu.helpButton.state = 0;
                                }
                                break;
                            case 4:
                                if (menu.aboutButton.state == 0) {
                                    menu.aboutButton.state = 1;
                                    menu.aboutButton.paint(graphics);
                                    menu.aboutButton.state = 0;
                                }
                                break;
                            case 5:
                                if (menu.exitButton.state == 0) {
                                    menu.exitButton.state = 1;
                                    menu.exitButton.paint(graphics);
                                    menu.exitButton.state = 0;
                                }
                                break;

                        }
                        break;


                    case 2:
                        graphics.drawImage(menu.backgroundImage, 0, 0, 20);
                        // Options page: title centred on x 160; each option shows the on or off
                        // button matching the current setting, and the cursor highlights one of
                        // them.
                        graphics.drawImage(menu.optionTopImage, 160 - (menu.optionTopImage.getWidth() >> 1), 55, 20);

                        if (menu.soundOn) {
                            menu.soundOnButton.paint(graphics);
                        } else {
                            menu.soundOffButton.paint(graphics);
                        }
                        if (menu.vibrateOn) {
                            menu.vibrateOnButton.paint(graphics);
                        } else {
                            menu.vibrateOffButton.paint(graphics);
                        }

                        switch (menu.optionCursor) {

                            case 0:
                                if (menu.soundOn) {
                                    if (menu.soundOnButton.state == 0) {
                                        menu.soundOnButton.state = 1;
                                        menu.soundOnButton.paint(graphics);
                                        menu.soundOnButton.state = 0;
                                    }
                                } else {
                                    if (menu.soundOffButton.state == 0) {
                                        menu.soundOffButton.state = 1;
                                        menu.soundOffButton.paint(graphics);
                                        menu.soundOffButton.state = 0;
                                    }
                                }
                                break;

                            case 1:

                                if (menu.vibrateOn) {
                                    if (menu.vibrateOnButton.state == 0) {
                                        menu.vibrateOnButton.state = 1;
                                        menu.vibrateOnButton.paint(graphics);
                                        menu.vibrateOnButton.state = 0;
                                    }
                                } else {
                                    if (menu.vibrateOffButton.state == 0) {
                                        menu.vibrateOffButton.state = 1;
                                        menu.vibrateOffButton.paint(graphics);
                                        menu.vibrateOffButton.state = 0;
                                    }
                                }
                                break;
                        }

                        // Each submenu page ends with its home button.
                        menu.homeButton.paint(graphics);
                        break;
                    case 3:
                        graphics.drawImage(menu.backgroundImage, 0, 0, 20);
                        graphics.drawImage(menu.helpTopImage, 160 - (menu.helpTopImage.getWidth() >> 1), 33, 20);
                        // Help page: the text image is clipped to the scroll box and offset by
                        // textY, then the clip is reset to the whole screen for the arrows.
                        graphics.setClip(menu.helpScroll.x, menu.helpScroll.y, menu.helpScroll.width, menu.helpScroll.height);
                        graphics.drawImage(menu.helpTextImage, menu.helpScroll.textX, menu.helpScroll.textY, 20);
                        graphics.setClip(0, 0, menu.screenWidth, menu.screenHeight);
                        // The up arrow shows once the text has scrolled above its start, the down
                        // arrow while text remains below the box. With y 50, box height 200 and a
                        // 600-high image, the down arrow shows until textY reaches -350.
                        if (menu.helpScroll.textY < menu.helpScroll.y) {
                            graphics.drawImage(menu.upArrowImage, (menu.screenWidth >> 1) - 15, menu.screenHeight - menu.upArrowImage.getHeight() - 1, 3);
                        }
                        if (menu.helpScroll.textY + (menu.helpTextImage.getHeight() - menu.helpScroll.height) > menu.helpScroll.y) {
                            graphics.drawImage(menu.downArrowImage, (menu.screenWidth >> 1) - 5, menu.screenHeight - menu.downArrowImage.getHeight() - 1, 20);
                        }
                        menu.homeButton.paint(graphics);
                        break;
                    case 4:
                        graphics.drawImage(menu.backgroundImage, 0, 0, 20);

                        // About page; aboutLogo may be null and is then skipped.
                        if (menu.aboutLogo != null) {
                            graphics.drawImage(menu.aboutLogo, 160 - (menu.aboutLogo.getWidth() >> 1), 35, 20);
                        }

                        menu.homeButton.paint(graphics);
                        break;

                    case 5:
                        graphics.drawImage(menu.backgroundImage, 0, 0, 20);
                        // Mode page: modeCursor 0 highlights the single-player button and any
                        // other value the multiplayer one.
                        menu.singlePlayerButton.paint(graphics);
                        menu.multiPlayerButton.paint(graphics);

                        if (menu.modeCursor == 0) {
                            if (menu.singlePlayerButton.state == 0) {
                                menu.singlePlayerButton.state = 1;
                                menu.singlePlayerButton.paint(graphics);
                                menu.singlePlayerButton.state = 0;
                            }
                        } else if (menu.multiPlayerButton.state == 0) {
                            menu.multiPlayerButton.state = 1;
                            menu.multiPlayerButton.paint(graphics);
                            menu.multiPlayerButton.state = 0;
                        }

                        menu.homeButton.paint(graphics);
                        break;

                    case 6://游戏模式
                        // Page 6 shows one button, highlighted while modeCursor is 0.
                        graphics.drawImage(menu.backgroundImage, 0, 0, 20);
                        menu.samePhoneButton.paint(graphics);
                        if (menu.modeCursor == 0) {
                            if (menu.samePhoneButton.state == 0) {
                                menu.samePhoneButton.state = 1;
                                menu.samePhoneButton.paint(graphics);
                                menu.samePhoneButton.state = 0;
                            }
                        }
                        menu.homeButton.paint(graphics);
                        break;
                }

                // Banners are drawn on top of every menu page except the logo.
                graphics.setClip(0, 0, screenWidth, screenHeight);
                if (menuScreen.state != 0) {

                    if (adButton != null) {
                        // The ad button and the banner are drawn only for menu states 1 and 2 and
                        // for the state equal to gameMode.
                        if ((menuScreen.state == 1) || (menuScreen.state == 2) || (menuScreen.state == gameMode)) {
                            System.out.println("buttonAd.x = " + adButton.x + " buttonAd.y = " + adButton.y);
                            // Clipped to the 320 by 240 layout.
                            graphics.setClip(0, 0, 320, 240);
                            adButton.paint(graphics);
                            /*
                             * 屏幕中处于以下场景中的，必然是需要设置高亮
                             */
                            if (((menuScreen.menuIndex == 6) && (menuScreen.state == 1)) || ((menuScreen.modeCursor == 2) && (menuScreen.state == 5)) || ((menuScreen.optionCursor == 2) && (menuScreen.state == 2))) {
                                // Highlights the banner when the menu cursor sits one entry past
                                // the page's last button: menuIndex 6 on page 1, modeCursor 2 on
                                // page 5, optionCursor 2 on page 2.
                                if (adButton.state == 0) {
                                    adButton.state = 1;
                                    adButton.paint(graphics);
                                    adButton.state = 0;
                                }
                            }
                        }
                    }

                    if (ownAdButton != null) {
                        if ((menuScreen.state == 1) || (menuScreen.state == 2) || (menuScreen.state == gameMode)) {
                            ownAdButton.paint(graphics);
                        }
                    }
                }
                return;
            case 1:
            case 5:
                // Play and the start prompt share the world drawing and the HUD.
                drawWorld(graphics);
                // Separator lines of the HUD frame at fixed positions in the 320 by 240 layout.
                graphics.setColor(0x00314474);
                graphics.drawRect(0, 26, screenWidth, 1);
                graphics.drawRect(53, 0, 1, 26);
                graphics.drawRect(153, 0, 1, 26);
                graphics.drawRect(117, 218, 1, 34);
                graphics.drawRect(243, 218, 1, 34);

                // Left to right along the top: angle readout, power gauge and level number; the
                // two scores run along the bottom.
                graphics.drawImage(angleImage, 4, 4, 20);
                graphics.drawImage(levelImage, 249, 6, 20);
                graphics.drawImage(power0Image, 58, 6, 20);
                // turn 0 selects the first angle and gauge, and any other value selects the
                // second. The first is shown as 360 - angle1 and the second as angle2 - 180, so
                // angle1 300 and angle2 240 both show as 60.
                if (turn == 0) {
                    textRenderer.drawText(Integer.toString(360 - angle1), graphics, 26, 6, 0, 0);
                    // The gauge is revealed by clipping. Only powerBarWidth1 pixels of the
                    // 16-pixel-high foreground bar are drawn over the background bar, so a value
                    // of 40 fills 40 pixels.
                    graphics.setClip(58, 6, powerBarWidth1, 16);
                    graphics.drawImage(power1Image, 58, 6, 20);
                    graphics.setClip(0, -1000, 5000, 5000);
                } else {
                    textRenderer.drawText(Integer.toString(angle2 - 180), graphics, 26, 6, 0, 0);
                    graphics.setClip(58, 6, powerBarWidth2, 16);
                    graphics.drawImage(power1Image, 58, 6, 20);
                    graphics.setClip(0, -1000, 5000, 5000);
                }
                //右上角:当前关卡数
                textRenderer.drawText(Integer.toString(stage), graphics, 301, 7, 2, 0);
                // gameMode 0 uses one pair of HUD icons and any other mode uses another. The two
                // numbers are drawn the same way in both branches.
                if (gameMode == LEVEL_MAIN) {
                    graphics.drawImage(playerImage, 7, 223, 20);
                    graphics.drawImage(mobImage, 128, 223, 20);
                    textRenderer.drawText(Integer.toString(playerScore), graphics, 65, 222, 2, 0);
                    textRenderer.drawText(Integer.toString(rivalScore), graphics, 187, 222, 2, 0);
                } else {
                    graphics.drawImage(p1Image, 7, 223, 20);
                    graphics.drawImage(p2Image, 128, 223, 20);
                    textRenderer.drawText(Integer.toString(playerScore), graphics, 65, 222, 2, 0);
                    textRenderer.drawText(Integer.toString(rivalScore), graphics, 187, 222, 2, 0);
                }

                // Screen state 5 draws the same world and HUD as state 1, with promptImage
                // centred on top.
                if (screenState == STATE_GAME) {
                    graphics.drawImage(promptImage, screenWidth >> 1, screenHeight >> 1, 3);
                }

                break;

            case 3:
                // The result screen draws over the earth, anchored to the bottom of the real
                // screen.
                graphics.drawImage(earthImage, 0, screenHeight - earthImage.getHeight(), 20);
                // Above level 18, the layout moves up and a win shows the congratulation image
                // instead of the win image. scoreImage is hidden on a tie up to level 18. Past
                // that, it is hidden only when gameWon and drawResult are both set.
                if (stage <= 18) {
                    if (!drawResult) {
                        graphics.drawImage(scoreImage, screenWidth >> 1, 70, 3);
                    }
                }
                else if (!(gameWon && drawResult)) {
                    graphics.drawImage(scoreImage, screenWidth >> 1, 30, 3);
                }

                // gameMode 0 draws the one-player result with the ad overlays. Any other mode draws
                // two side-by-side results, centred at x 80 and 240, the middle of each half of a
                // 320-wide layout.
                if (gameMode == LEVEL_MAIN) {
                if (stage <= 18) {
                    System.out.println("lvl:" + stage);
                    if (gameWon) {
                        graphics.drawImage(winImage, 160 - (winImage.getWidth() >> 1), 85, 20);
                    } else if (drawResult) {
                        graphics.drawImage(tieImage, 160 - (tieImage.getWidth() >> 1), 85, 20);
                    } else if (gameLost) {
                        graphics.drawImage(loseImage, 160 - (loseImage.getWidth() >> 1), 85, 20);
                    }


                    // Score text is centred assuming 25 pixels per digit: 300 is 75 wide, so it
                    // starts at 160 - 37 = 123.
                    textRenderer.drawText(Integer.toString(playerScore), graphics, 160 - (Integer.toString(playerScore).length() * 25 >> 1), 130, 1, 0);
                } else {
                    if (gameWon) {
                        graphics.drawImage(congImage, 160 - (congImage.getWidth() >> 1), 75, 20);
                    } else if (drawResult) {
                        graphics.drawImage(tieImage, 160 - (tieImage.getWidth() >> 1), 75, 20);
                    } else if (gameLost) {
                        graphics.drawImage(loseImage, 160 - (loseImage.getWidth() >> 1), 75, 20);
                    }


                    textRenderer.drawText(Integer.toString(playerScore), graphics, 160 - (Integer.toString(playerScore).length() * 25 >> 1), 100, 1, 0);
                }

                // Banners are clipped to the layout area before drawing.
                graphics.setClip(0, 0, clipWidth, clipHeight);

                if (adButton != null && screenState == 3) {
                    adButton.paint(graphics);
                }
                if (ownAdButton != null && screenState == 3) {
                    ownAdButton.paint(graphics);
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
                    // Two-player result: player A's panel centred on x 80 and player B's on x 240,
                    // with the win and lose images swapped to match.
                    graphics.drawImage(playerAImage, 80 - (playerAImage.getWidth() >> 1), 50, 20);
                    graphics.drawImage(playerBImage, 240 - (playerBImage.getWidth() >> 1), 50, 20);

                    if (gameWon) {
                        graphics.drawImage(winImage, 80 - (winImage.getWidth() >> 1), 93, 20);
                        graphics.drawImage(loseImage, 240 - (loseImage.getWidth() >> 1), 85, 20);
                    } else if (drawResult) {
                        graphics.drawImage(tieImage, 160 - (tieImage.getWidth() >> 1), 105, 20);
                    } else if (gameLost) {
                        graphics.drawImage(loseImage, 80 - (loseImage.getWidth() >> 1), 85, 20);
                        graphics.drawImage(winImage, 240 - (winImage.getWidth() >> 1), 93, 20);
                    }
                    // On a tie only playerScore is shown, centred. Otherwise each side shows its own
                    // score under its half.
                    if (drawResult) {
                        textRenderer.drawText(Integer.toString(playerScore), graphics, 160 - (Integer.toString(playerScore).length() * 25 >> 1), 130, 1, 0);
                    } else {
                        textRenderer.drawText(Integer.toString(playerScore), graphics,80 - (Integer.toString(playerScore).length() * 25 >> 1), 125, 1, 0);
                        textRenderer.drawText(Integer.toString(rivalScore), graphics, 240 - (Integer.toString(rivalScore).length() * 25 >> 1), 125, 1, 0);
                    }
                }
                graphics.setClip(0, 0, clipWidth, clipHeight);


                // Both buttons are drawn in every gameMode, so continueButton and cancelButton
                // must already have been built.
                this.cancelButton.paint(graphics);
                this.continueButton.paint(graphics);


                System.out.println("sselectIndex:"+this.cursor);
                System.out.println("buttonPlayAgain.buttonState:"+continueButton.state);
                // Highlight as in the menus, while the cursor is on continue.
                if (this.continueButton.state == 0 && this.cursor == 0) {
                    this.continueButton.state = 1;
                    this.continueButton.paint(graphics);
                    System.out.println("buttonPlayAgain.buttonState11111:"+continueButton.state);
                    this.continueButton.state = 0;

                }
                break;
            case 4:
                // State 4 draws the earth with continueButton and cancelButton.
                graphics.drawImage(earthImage, 0, screenHeight - earthImage.getHeight(), 20);

                this.continueButton.paint(graphics);
                this.cancelButton.paint(graphics);
                break;
            case 10:
                // The static lobbyPage picks the connection sub-screen: 0 shows the two
                // choice buttons, and 1 shows the device list.
                switch (lobbyPage) {
                    case 0:
                        graphics.drawImage(this.menuScreen.backgroundImage, 0, 0, 20);
                        // Lobby art is placed in screen pixels: the Bluetooth image centred on x
                        // 440 and the phone images at x 300 and 460.
                        graphics.drawImage(bluetoothImage, 440 - (bluetoothImage.getWidth() >> 1), 45, 20);

                        graphics.drawImage(phoneImage, 300, 100, 20);
                        graphics.drawImage(phoneImage, 460, 100, 20);

                        buttonLeft.paint(graphics);
                        buttonRight.paint(graphics);
                        lobbyHomeButton.paint(graphics);
                        break;
                    case 1:
                        graphics.drawImage(this.menuScreen.backgroundImage, 0, 0, 20);
                        graphics.drawImage(bluetoothImage, 440 - (bluetoothImage.getWidth() >> 1), 45, 20);
                        graphics.drawImage(phoneImage, 300, 115, 20);
                        graphics.drawImage(phoneImage, 460, 115, 20);
                        if (devices != null) {
                            if (devices.size() > 0) {
                                // One shared button is repositioned and relabelled for each
                                // device, then painted, so every row is drawn from the same
                                // object. Rows are height + 2 apart, 42 pixels for the 40-high
                                // button resetBluetoothMode builds; pointerPressed and
                                // pointerReleased place listItem with the same formula, so the hit
                                // boxes match the drawn rows.
                                joinRoomButton.y = clipHeight - 240 - 45;

                                for (byte index = 0; index < devices.size(); index++) {
                                    this.joinRoomButton.label = this.devices.elementAt(index).toString();
                                    this.joinRoomButton.y = clipHeight - 240 - 45 + index * (this.joinRoomButton.height + 2);
                                    // Centres the label: (width - text width) >> 1 is added to x,
                                    // the shift applying to the whole difference.
                                    this.joinRoomButton.textX = this.joinRoomButton.x + (this.joinRoomButton.width - this.font.stringWidth(this.joinRoomButton.label) >> 1);
                                    this.joinRoomButton.textY = this.joinRoomButton.y + (this.joinRoomButton.height - this.font.getHeight() >> 1);

                                    if (this.cursor == index) {
                                        this.joinRoomButton.state = 1;
                                    } else {
                                        this.joinRoomButton.state = 0;
                                    }
                                    joinRoomButton.paint(graphics);
                                }
                            } else {
                                // With no devices yet, SEARCHING is written in blue (colour 255)
                                // centred across the screen at y 315, above the back button.
                                graphics.setColor(255);
                                graphics.drawString("SEARCHING", (screenWidth - font.stringWidth("SEARCHING")) >> 1, 315, 20);

                                this.backButton.paint(graphics);
                            }
                        }
                }
                break;
        }

    }



    /**
     * Draws the scrolled world for play: background, earth, shot trail, live pieces, explosion and
     * aim arrow, then the turn banner and home button in screen coordinates.
     */
    private void drawWorld(Graphics g) {
       
       // Everything up to the matching translate back is drawn in world coordinates, scrolled by
       // cameraX and cameraY. The two translates must stay paired or the prompts and cancel button
       // below are drawn offset too.
       g.translate(-cameraX, -cameraY);
       // Eight copies of the background 264 pixels apart span 2112 pixels, more than the 1200-wide
       // world.
       for (int k = 0; k < 8; k++) {
     	  g.drawImage(backgroundImage, 0 + (k * 264), screenHeight - backgroundImage.getHeight(),  Graphics.TOP | Graphics.LEFT);
       	
       }
        g.drawImage(earthImage, 0, screenHeight - earthImage.getHeight(),  Graphics.TOP | Graphics.LEFT);
        if (turn == 0) {
        	  
        	// trim the trail while it is longer than seven entries
        	for (int b = 0; b < 2 && trailX.size() > 7; ++b) {
       
        		// Removes index 0, then index 1 of the shortened list: from 9 entries the first
        		// and third originals go, leaving 7. recordTrail adds one per frame, so usually
        		// one entry is removed per frame and the list stays at seven.
        		trailX.removeElementAt(b);
        	}
        
        	// Same trim for y; as long as both lists start at the same length they stay paired.
        	for (int b = 0; b < 2 && trailY.size() > 7; ++b)
        	{
              trailY.removeElementAt(b);
        	}
        	// trailX holds the x and trailY the y of the same entry, as strings at the
        	// same index. Both must stay the same length and hold integer text, or elementAt or
        	// parseInt throws.
        	for (int b = 0; b < trailX.size(); ++b) {
        		
        		// Lower powers draw four trail frames 2 pixels up; higher powers draw five, 13
        		// pixels up, and only while the bomb is still flying (state 1).
        		if (power1 <= 6) {
        		  if (b < 4 && flightTicks > 4)
        		  {
        		// With b below 4 this picks frames 4 down to 1. The other branch allows b below 5,
        		// so trailImages needs at least five entries.
        		g.drawImage(trailImages[Math.abs(4 - b)], Integer.parseInt(trailX.elementAt(b).toString()), Integer.parseInt(trailY.elementAt(b).toString()) - 2, Graphics.TOP | Graphics.LEFT);
        		  }
        		}
        		else
        		{
        		 if (b < 5 && bombs[activeBomb].state == 1  && flightTicks > 4)
      		      {
        		g.drawImage(trailImages[4 - b], Integer.parseInt(trailX.elementAt(b).toString()), Integer.parseInt(trailY.elementAt(b).toString()) - 13, Graphics.TOP | Graphics.LEFT);
      		      }
        		}
        	
        	}
        }
        else if (turn == rivalTurn) {
          // Rival trail: same trimming, with the images placed 10 or 20 pixels left and 15 up
          // depending on whether power2 is below 7.
          for (int b = 0; b < 2 && trailX.size() > 7; ++b) {
        	  trailX.removeElementAt(b);
          }
          
          for (int b = 0; b < 2 && trailY.size() > 7; ++b) {
        		 
        	  trailY.removeElementAt(b);  
          }
          
          for (int b = 0; b < trailX.size(); ++b) {
        	  
        	  
        	  if (power2 < 7) {
        		  if (b < 5 && rocks[activeRock].state == 1 && flightTicks > 4)
        		  {
            // With b below 5 this reads frames 4 down to 0, so trail2Images needs at least five
            // entries.
            g.drawImage(trail2Images[4 - b], Integer.parseInt(trailX.elementAt(b).toString()) - 10, Integer.parseInt(trailY.elementAt(b).toString()) - 15, Graphics.TOP | Graphics.LEFT);
        		  }
        	  }
        	  else {
        		  
        		  if (b < 5 && rocks[activeRock].state == 1 && flightTicks > 4)
        		  {
            g.drawImage(trail2Images[4 - b], Integer.parseInt(trailX.elementAt(b).toString()) - 20, Integer.parseInt(trailY.elementAt(b).toString()) - 15, Graphics.TOP | Graphics.LEFT);
        		  }
        	  }
        	
        	  
          }
        }
        
       // Only idle (0) and selected or flying (1) pieces are drawn; destroyed ones (-1) disappear.
       for (int i = 0; i < bombs.length; ++i) {
    	   
    	   if (bombs[i].state == 0 || bombs[i].state == 1) {
    		   bombs[i].paint(g);
    		   
    	   }
    	   
       }
       
       for (int i = 0; i < rocks.length; ++i) {
    	   
    	   if (rocks[i].state == 0 || rocks[i].state == 1) {
    		  rocks[i].paint(g);
    	   }
    	   
       }
       
       if (exploding) {
    	   // A negative explosionFrame hides the explosion image.
    	   if (explosionFrame >= 0) {
    		   // The frame is drawn 60 by 58 pixels up and left of the target point for the first
    		   // side, and 57 by 57 for the rival.
    		   if (turn == 0) {
    	           g.drawImage(explodeImages[explosionFrame], explosionX - 60, explosionY - 58, Graphics.TOP | Graphics.LEFT);
    		   }
    		   else if (turn == rivalTurn) {
    			   g.drawImage(explodeImages[explosionFrame], explosionX - 57, explosionY - 57, Graphics.TOP | Graphics.LEFT);
    		   }
           }
       }
       
       // The arrow shows while aiming; the rival's copy is mirrored so it points the other way.
       if (dragging) {
    	   if (turn == 0) {	   
    	arrowSprites[arrowFrame].setTransform(Sprite.TRANS_NONE);
    	arrowSprites[arrowFrame].setPosition(markerX, markerY);
   	    arrowSprites[arrowFrame].paint(g);
    	   }
    	   else if (turn == rivalTurn) {
    		
    		   
    		   arrowSprites[arrowFrame].setRefPixelPosition(0, 0);
    		   arrowSprites[arrowFrame].setTransform(Sprite.TRANS_MIRROR);
    		   arrowSprites[arrowFrame].setPosition(markerX, markerY);
      	       arrowSprites[arrowFrame].paint(g);
    	   }
 	       
   	  
       }
       
       // Undoes the world translation; everything below is in screen coordinates.
       g.translate(cameraX, cameraY);
      
       // Turn banners show during play only, not under the start prompt, for the first 12 frames
       // of a phase. In gameMode 0 the rival phase never advances aiTicks, so its banner stays up
       // for that whole aiming phase.
       if (screenState != STATE_GAME) {
       
    	   if (actionMode == 0) {
    		   if (aiTicks < 12) {
    			   if (gameMode == LEVEL_MAIN) {
    	            g.drawImage(yourTurnImage, screenWidth >> 1, screenHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);
    			   }
    			   else {
    				   g.drawImage(paTurnImage, screenWidth >> 1, screenHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);   
    			   }
    			   }
    		   
    	   }
    	   else if (actionMode == 1) {
    		   if (aiTicks < 12 && gameMode == LEVEL_MAIN) {
             g.drawImage(mobileTurnImage, screenWidth >> 1, screenHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);
    		   }
    		   else if (aiTicks < 12 && gameMode == LEVEL_MULTIPLAYER) {
                 g.drawImage(pbTurnImage, screenWidth >> 1, screenHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);
        		   }
    		   
    	   }
    	   
       }
       // The home button is drawn in screen coordinates, on top of everything.
       cancelButton.paint(g);
       
       
    }
    
    /**
     * Stores the pressed key in lastKey. Keys are normalised to a number-key code, or to leftSoftKey
     * or rightSoftKey for soft keys.
     */
    protected final void keyPressed(int keyCode) {
    	
    	// soft keys, matched on their absolute code
    	switch (Math.abs(keyCode)) {
    	// Raw codes 6 and 21 become leftSoftKey, 7 and 22 rightSoftKey; because of the abs, -6,
    	// -7, -21 and -22 match as well.
    	case 6:
    	case 21:
    	  lastKey = leftSoftKey;
    	  return;
    	case 7:
    	case 22:
    	  lastKey = rightSoftKey;
    	  return;
    	}
    		
    	// number keys and their QWERTY letter equivalents
        switch (keyCode) {
        // The letters t, f, g, h, b, u and j, in either case, map to keys 2, 4, 5, 6, 8, star and
        // pound.
        case Canvas.KEY_NUM2:
        case 't':
        case 'T':
         lastKey = Canvas.KEY_NUM2;
         break;
        case Canvas.KEY_NUM4:
        case 'f':
        case 'F':
      	lastKey = Canvas.KEY_NUM4;
          
          break;
        
        case Canvas.KEY_NUM5:
        case 'g':
        case 'G':
      	lastKey  = Canvas.KEY_NUM5;
            break;
        case Canvas.KEY_NUM6:
        case 'h':
        case 'H':
          lastKey = Canvas.KEY_NUM6;
            break;
        case Canvas.KEY_NUM8:
        case 'b':
        case 'B':
          lastKey = Canvas.KEY_NUM8;
            
            break;
        case Canvas.KEY_STAR:
        case 'u':
        case 'U':
          lastKey = Canvas.KEY_STAR;
            
            break;
        case Canvas.KEY_POUND:
        case 'j':
        case 'J':
      	lastKey = Canvas.KEY_POUND;
      	
 	    
            break;
            
        default:
        
            
        // Any other code goes through getGameAction: UP, DOWN, LEFT, RIGHT and FIRE call
        // keyPressed again with a number key, so they end up as 2, 8, 4, 6 and 5. Anything else
        // leaves lastKey unchanged.
        switch (getGameAction(keyCode))
        {
        case Canvas.UP:
      	keyPressed(KEY_NUM2);
            break;
        case Canvas.DOWN:
          keyPressed(Canvas.KEY_NUM8); 
          break;
        case Canvas.LEFT:
          keyPressed(Canvas.KEY_NUM4);
      	break;
        case Canvas.RIGHT:
          keyPressed(Canvas.KEY_NUM6);
      	break;
        case Canvas.FIRE:
          keyPressed(KEY_NUM5);
            break;
        }
       
        }
    	 
    }
	
	/**
	 * When the canvas is hidden during play, the game drops to the main menu with the continue
	 * entry shown.
	 */
	protected final void hideNotify() {
		if (screenState == 1) {
		menuScreen.expanded = true;
		setState(0);
		}
	}

	/**
	 * Releasing any key clears the pending key, which also ends the repeated angle and power steps
	 * while aiming. A key that handleKey has not yet seen is lost if it is released before the
	 * next frame.
	 */
	protected final void keyReleased(int keyCode) {
        lastKey = 0;
    }
    
    /**
     * Repeats need no handling, because a held key stays in lastKey.
     */
    protected final void keyRepeated(int keyCode) {
    }

    /**
     * Touch-down: selects menu buttons, picks a piece to aim, starts a scroll drag or picks a
     * lobby entry. The actions complete in pointerReleased.
     */
    protected final void pointerPressed(int x, int y) {
    	
    	
        switch (screenState) {
        
        case 0: {
          // touch handling of the menu screens
          MenuScreen menu = menuScreen;
          boolean pressed = false;
          switch (menu.state) {
          case 1:
        	  // press reports whether the touch is on the button. The continue button is tested
        	  // only while expanded, and the other buttons only if it missed.
        	  if (menu.expanded && (pressed = menu.continueButton.press(x, y))) {
        		  menu.menuIndex = 0;
        	  }
        	  if (!pressed) {
        		  if (menu.playButton.press(x, y)) {
        			  menu.menuIndex = 1;
        		  }
        		  else if (menu.optionButton.press(x, y)) {
        			  menu.menuIndex = 2;
        		  }
        		  else if (menu.helpButton.press(x, y)) {
        			  menu.menuIndex = 3;
        		  }
        		  else if (menu.aboutButton.press(x, y)) {
        			  menu.menuIndex = 4;
        		  }
        		  else if (menu.exitButton.press(x, y)) {
        			  menu.menuIndex = 5;
        		  }
        	  }
        	  break;
          case 2:
        	  if (menu.soundOn) {
        		  if (menu.soundOnButton.press(x, y)) {
        			  menu.optionCursor = 0;
        		  }
        	  }
        	  else {
        		  if (menu.soundOffButton.press(x, y)) {
        			  menu.optionCursor = 0;
        		  }
        	  }
        	  if (menu.vibrateOn) {
        		  // pressed records only the vibrate buttons, so the home button is tested
        		  // whenever those missed.
        		  if (pressed = menu.vibrateOnButton.press(x, y)) {
        			  menu.optionCursor = 1;
        		  }
        	  }
        	  else if (pressed = menu.vibrateOffButton.press(x, y)) {
        		  menu.optionCursor = 1;
        	  }
        	  if (!pressed) {
        		  menu.homeButton.press(x, y);
        	  }
        	  break;
          case 3:
        	  // a touch near the right edge moves the scroll bar
        	  if (!(pressed = menu.helpScroll.press(x, y)) && x > menu.screenWidth - 30 && y > menu.helpScroll.y && y < menu.helpScroll.y + menu.helpScroll.height) {
        		  // A touch in the right 30 pixels, within the box's height, starts a drag from
        		  // that y, which pointerDragged uses as the previous position.
        		  menu.helpScroll.pressY = y;
        	  }
        	  if (!pressed) {
        		  menu.homeButton.press(x, y);
        	  }
        	  break;
          case 4:
        	  menu.homeButton.press(x, y);
        	  break;
          case 5:
        	  if (pressed = menu.singlePlayerButton.press(x, y)) {
        		  menu.modeCursor = 0;
        	  }
        	  else if (pressed = menu.multiPlayerButton.press(x, y)) {
        		  menu.modeCursor = 1;
        	  }
        	  if (!pressed) {
        		  menu.homeButton.press(x, y);
        	  }
        	  break;
          case 6:
        	  if (pressed = menu.samePhoneButton.press(x, y)) {
        		  menu.modeCursor = 0;
        	  }
        	  if (!pressed) {
        		  menu.homeButton.press(x, y);
        	  }
        	  break;
          default:
        	  break;
          }
          break;
        }
        case 1:
            
          
          switch (gameMode)
          {
          case LEVEL_MAIN:
            
              
        	  // The home button is tested on every touch in play; pointerReleased completes it.
        	  cancelButton.press(x, y);
        	
        	switch(actionMode)
        	{
        	case 0: 
        		// firing marks a touch in progress for pointerReleased.
        		firing = true;
        	// Bombs can be picked only with the view at the left end and the touch in the left 150
        	// pixels.
        	if (x < 150 && cameraX == 0) {
        	// The previous selection is cleared first; if no bomb is hit, none stays selected.
        	bombs[activeBomb].state = 0;
            for (int i = 0; i < bombs.length; i++) {
            	// A 3 by 3 box at the touch point is tested against each bomb's bounds. Each miss
            	// sets active false and a hit breaks out, so active ends true only when some bomb
            	// was hit.
            	if (rectsOverlap(bombs[i].x, bombs[i].y, bombs[i].width, bombs[i].height, x, y, 3, 3)) {
            		activeBomb = i;
            		System.out.println("currentBomb:" + activeBomb);
            		
            		bombs[activeBomb].state = 1;
            		active = true;
            		break;
            	}
            	else {
            		active = false;
            	}
            	
            }
            
            // With a hit, the touch point becomes both the drag start and the current point;
            // without one, all four are -1.
            if (active && x < 150)
            {
              
              dragStartX = x;
              dragY = y;
        	  dragX = x;
        	  dragY2 = y;
            }
            else {
                dragStartX = -1;
              dragY = -1;
              dragX = -1;
              dragY2 = -1;
            }
            
    		}
            
            // Inside the picking area at cameraX 0 a touch only picks. Anywhere else it becomes the
            // start of a scroll drag. This break leaves the actionMode switch.
            if (cameraX == 0) {
          	  if (x < 150) {
          		break;
          	  }
          	  else {
          		  dragStartX = x;
          	  }
          	  
        	}
            else {
            	// Scrolled away from the left end, any touch starts a scroll drag.
            	dragStartX = x;
            }
            
        	break;
        	case 2:
        		firing = true;
        		break;
        	case 3:
        		firing = true;
        		break;
        		default:
        			break;
        
        } 
      
          break;
          // Same as gameMode 0 for the first side, plus touch control of the rival in mode 1.
          case LEVEL_MULTIPLAYER:
        	  cancelButton.press(x, y);
            	
            	switch(actionMode)
            	{
            	case 0: 
            		firing = true;
        	  if (x < 150 && cameraX == 0) {
          		bombs[activeBomb].state = 0;
                for (int i = 0; i < bombs.length; i++) {
                	if (rectsOverlap(bombs[i].x, bombs[i].y, bombs[i].width, bombs[i].height, x, y, 3, 3)) {
                		activeBomb = i;
                		System.out.println("currentBomb:" + activeBomb);
                		
                		bombs[activeBomb].state = 1;
                		active = true;
                		break;
                	}
                	else {
                		active = false;
                	}
                	
                }
                
                if (active && x < 150)
                {
                  
                  dragStartX = x;
                  dragY = y;
            	  dragX = x;
            	  dragY2 = y;
                }
                else {
                    dragStartX = -1;
                  dragY = -1;
                  dragX = -1;
                  dragY2 = -1;
                }
                
        		}
                
                if (cameraX == 0) {
              	  if (x < 150) {
              		break;
              	  }
              	  else {
              		  dragStartX = x;
              	  }
              	  
            	}
                else {
                	dragStartX = x;
                }
            		break;
            	case 1:
            		firing = true;
            		
            		// rocks can only be picked while the view is scrolled to the far end
            		if (cameraX == (designWidth - clipWidth))
            		{
            		 // Rocks can be picked only right of x 90.
            		 if (x > 90)  {
            			rocks[activeRock].state = 0;
            		 for (int i = 0; i < rocks.length; i++) {
            			 // Rocks are hit-tested in world coordinates, so the touch x is shifted by
            			 // cameraX. Bombs need no shift because they are only picked while cameraX is
            			 // 0.
            			 if (rectsOverlap(rocks[i].x, rocks[i].y, rocks[i].width, rocks[i].height, x + cameraX, y, 3, 3)) {
                    		activeRock = i;
                    		System.out.println("currentRock:" + activeRock);
                    		
                    		rocks[activeRock].state = 1;
                    		active = true;
                    		break;
                    	}
                    	else {
                    		active = false;
                    	}
                        }		
                    
                    // The drag start is set only after a hit, as for bombs.
                    if (active && x > 90 && cameraX == (designWidth - clipWidth))
                    {
                      
                      dragStartX = x;
                      dragY = y;
            		  dragX = x;
            		  dragY2 = y;
                    }
                    else {
                        dragStartX = -1;
                      dragY = -1;
                      dragX = -1;
                      dragY2 = -1;
                    }
             }		
                    
            		}
                    
            		// At the right end, only a touch left of x 90 starts a scroll drag; anywhere
            		// else in the world any touch does.
            		if (cameraX == (designWidth - clipWidth)) {
            		if (x < 90) {
            		  dragStartX = x;
            		}
            		}
            		else {
            			dragStartX = x;

            		}
            		
            		break;
            	case 2:
            		firing = true;
            		break;
            	case 3:
            		firing = true;
            		break;
            	default:
            		break;
            	}
          break;
          }
        
          break;
        case 3:
        	break;
        case 4:
          break;
        case 5:
          // Back is only accepted in gameMode 2 and before a disconnect has been requested.
          if (gameMode == 2 && !disconnectRequested) backButton.press(x, y);
          break;
        case 10:
       
        	switch (lobbyPage) {
	        	case 0:
	        		// Lobby page 0: both the buttons and the phone images select a role. The press
	        		// sets the cursor, and the release confirms it with key 5.
	        		if (buttonLeft.press(x, y)) {
	            		
	            		cursor = 0;
	            	break;
	            	} 
	    	        	// Fallback hit box at x 310, y 104, the size of phoneImage. state is set
	    	        	// by hand because press did not register the touch.
	    	        	if (y > 104 && y < 104 + phoneImage.getHeight() && x > 310 && x < 310 + phoneImage.getWidth()) {
	    	                   cursor = 0;
	    	                   buttonLeft.state = 1;
	  	                   	break;
	  	                   }
	        		
        	        if (buttonRight.press(x, y)) {
        		  
        		             cursor = 1;      
        		             break;
        	        }
          	           if (y > 104 && y < 104 + phoneImage.getHeight() && x > 466 && x < 466 + phoneImage.getWidth()) {
            		       cursor = 1;
	                       buttonRight.state = 1;
		                   	break;
		                   }
            	   lobbyHomeButton.press(x, y);
            break;
        
        	case 1:
        		// Device rows: listItem is moved to each row in turn and hit-tested. The row hit
        		// becomes the cursor; otherwise the cursor stays -1.
        		if (this.devices.size() > 0) {
        		cursor = -1;
        		listItem.y = clipHeight - 285;
        		// each list row sits below the previous one
        		for (byte i = 0; i < devices.size(); ++i)
				{
        			listItem.y = (clipHeight - 285) + i * (joinRoomButton.height + 2);
                  
            		if (listItem.press(x, y)) {
                  	  cursor = i;
                  	  break;
                    }
            	      
                 }	
			 
        		
        		System.out.println("pressed:" + cursor);
				
        		
        		}
        		else {
        			// With no devices listed, only the back button responds.
        			backButton.press(x, y);
        		}
        		
          break;
        
          }
          break;
        }
    }
    


    /**
     * Completes touches: menu taps, firing after an aim drag, starting a pan after a scroll drag,
     * tapping through hand-overs and lobby choices. firing is cleared at the end of every release.
     */
    protected final void pointerReleased(int x, int y)
    {
        switch(screenState)
        {
            case 0:
                // The menu acts on release: this passes the release point to
                // menuScreen.pointerPressed.
                menuScreen.pointerPressed(x, y);
                break;
            case 1:
                switch(gameMode)
                {
                    case LEVEL_MAIN:
                        // Releasing on the home button leaves for the menu with continue shown;
                        // the action-mode handling below still runs for this release.
                        if(cancelButton.release(x, y))
                        {
                            menuScreen.expanded = true;
                            setState(0);
                        }
                        switch(actionMode)
                        {
                            case 0:
                                // A release that completes a scroll sets the view back to the
                                // start (cameraX 0).
                                if(firing && panningLeft)
                                {
                                    panningLeft = false;
                                    panningRight = false;
                                    cameraIntro = false;
                                    cellX = 0;
                                    cameraX = 0;
                                }
                                // Releasing while aiming fires through setActionMode(4).
                                if(active)
                                {
                                    dragging = false;
                                    setActionMode(4);
                                }
                                else
                                {
                                    active = false;
                                    dragging = false;
                                    // A drag of more than 5 pixels pans: cellX below 0, from a
                                    // drag to the right, pans left, and above 0 pans right.
                                    // Example: a touch at 200 dragged to 170 gives cellX 30 and
                                    // pans right.
                                    if(Math.abs(cellX) > 5)
                                    {
                                        if(cellX < 0)
                                        {
                                            panningRight = false;
                                            panningLeft = true;
                                        }
                                        else
                                        if(cellX > 0)
                                        {
                                            panningRight = true;
                                            panningLeft = false;
                                        }
                                    } else
                                    {
                                        panningLeft = false;
                                        panningRight = false;
                                    }
                                }
                                break;
                            case 2:
                                // A tap during a hand-over acts as key 5, which handleKey turns
                                // into the next turn.
                                if(firing)
                                    lastKey = Canvas.KEY_NUM5;
                                break;
                            case 3:
                                if(firing)
                                    lastKey = Canvas.KEY_NUM5;
                                break;
                        }
                        break;
                    case LEVEL_MULTIPLAYER:
                        if(cancelButton.release(x, y))
                        {
                            menuScreen.expanded = true;
                            setState(0);
                        }
                        switch(actionMode)
                        {
                            case 0:
                                // Same handling as gameMode 0 for the first side.
                                if(firing && panningLeft)
                                {
                                    panningLeft = false;
                                    panningRight = false;
                                    cameraIntro = false;
                                    cellX = 0;
                                    cameraX = 0;
                                }
                                if(active)
                                {
                                    dragging = false;
                                    setActionMode(4);
                                }
                                else
                                {
                                    active = false;
                                    dragging = false;
                                    if(Math.abs(cellX) > 5)
                                    {
                                        if(cellX < 0)
                                        {
                                            panningRight = false;
                                            panningLeft = true;
                                        }
                                        else
                                        if(cellX > 0)
                                        {
                                            panningRight = true;
                                            panningLeft = false;
                                        }
                                    } else
                                    {
                                        panningLeft = false;
                                        panningRight = false;
                                    }
                                }
                                break;
                            case 1:
                                // For the rival, a tap during a pending right pan snaps the view
                                // to the right end instead.
                                if(firing && panningRight)
                                {
                                    panningLeft = false;
                                    panningRight = false;
                                    cameraIntro = false;
                                    cellX = 0;
                                    cameraX = designWidth - clipWidth;
                                }
                                if(active)
                                {
                                    dragging = false;
                                    setActionMode(4);
                                }
                                else
                                {
                                    active = false;
                                    dragging = false;
                                    if(Math.abs(cellX) > 5)
                                    {
                                        if(cellX < 0)
                                        {
                                            panningRight = false;
                                            panningLeft = true;
                                        }
                                        else
                                        if(cellX > 0)
                                        {
                                            panningRight = true;
                                            panningLeft = false;
                                        }
                                    } else
                                    {
                                        panningLeft = false;
                                        panningRight = false;
                                    }
                                }
                                break;
                            case 2:
                                if(firing)
                                    lastKey = Canvas.KEY_NUM5;
                                break;
                            case 3:
                                if(firing)
                                    lastKey = Canvas.KEY_NUM5;
                                break;
                        }
                        break;
                }
                break;
            case 5:
                // Start prompt: outside gameMode 2, or once a disconnect is requested, any release
                // counts as the start key.
                if(gameMode != 2 || disconnectRequested)
                {
                    // KEY_NUM5 stands for a select press. sendCommand(1) forwards it to
                    // the peer only outside gameModes 0 and 1.
                    lastKey = Canvas.KEY_NUM5;
                    sendCommand(1);
                } else
                {
                    // Otherwise only the back button responds, returning to the lobby.
                    if(backButton.release(x, y))
                        resetBluetoothMode((byte)10);
                    return;
                }
                break;
            case 10:
                switch(lobbyPage)
                {
                    case 0:
                        // Releasing on a button confirms with key 5. The phone image areas confirm
                        // only when the cursor already matches, as the press sets it.
                        if(buttonLeft.release(x, y))
                            lastKey = Canvas.KEY_NUM5;
                        else
                        if(y > 104 && y < 104 + phoneImage.getHeight() && x > 310 && x < 310 + phoneImage.getWidth())
                        {
                            if(cursor == 0)
                                lastKey = Canvas.KEY_NUM5;
                            // Both buttons are reset, because the press set their state by hand.
                            buttonLeft.state = buttonRight.state = 0;
                        }
                        else
                        if(buttonRight.release(x, y))
                            lastKey = Canvas.KEY_NUM5;
                        else
                        if(y > 104 && y < 104 + phoneImage.getHeight() && x > 466 && x < 466 + phoneImage.getWidth())
                        {
                            if(cursor == 1)
                                lastKey = Canvas.KEY_NUM5;
                            buttonLeft.state = buttonRight.state = 0;
                        }
                        else
                        if(lobbyHomeButton.release(x, y))
                            setState(0);
                        break;
                    case 1:
                        // A release on the row the press selected confirms it with key 5; a
                        // release on a different row clears the selection.
                        if(devices.size() > 0)
                        {
                            listItem.y = clipHeight - 285;
                            for(byte row = 0; row < devices.size(); row++)
                            {
                                listItem.y = clipHeight - 285 + row * (joinRoomButton.height + 2);
                                listItem.state = 0;
                                if(listItem.press(x, y))
                                {
                                    if(cursor == row)
                                        lastKey = Canvas.KEY_NUM5;
                                    else
                                        cursor = -1;
                                    break;
                                }
                            }

                            // listItem is left unhighlighted after the test.
                            listItem.state = 0;
                        }
                        else
                        if(backButton.release(x, y))
                        {
                            // Cancel on an empty list requests a disconnect, so resetBluetoothMode
                            // closes every link before showing the lobby again.
                            disconnectRequested = true;
                            resetBluetoothMode((byte)10);
                        }
                        break;
                  default:
                        break;
                }

                break;
        }
        // Cleared after every release on any screen.
        firing = false;
    }

    /**
     * Follows a drag: scrolls the help text, or updates the aim and cellX during play.
     */
    protected final void pointerDragged(int x, int y)
    {
        switch(screenState)
        {
            case 0:
                if(menuScreen.state != 3
                        || !menuScreen.helpScroll.selected
                        || menuScreen.helpScroll.state != 1)
                {
                    return;
                }
                // Scrolls the help text by the pointer's movement since the last event. It is
                // clamped so the text stays within its box. With y 50, height 200 and a 600-pixel
                // image, textY stays within -350..50.
                menuScreen.helpScroll.textY += y - menuScreen.helpScroll.pressY;
                menuScreen.helpScroll.pressY = y;
                if(menuScreen.helpScroll.textY > menuScreen.helpScroll.y)
                {
                    menuScreen.helpScroll.textY = menuScreen.helpScroll.y;
                    return;
                }
                if(menuScreen.helpScroll.textY < menuScreen.helpScroll.y - (menuScreen.helpTextImage.getHeight() - menuScreen.helpScroll.height))
                {
                    menuScreen.helpScroll.textY = menuScreen.helpScroll.y - (menuScreen.helpTextImage.getHeight() - menuScreen.helpScroll.height);
                    return;
                }
                break;
            case 1:
                switch(gameMode)
                {
                    case LEVEL_MAIN:
                        switch(actionMode)
                        {
                            case 0:
                                // Aiming follows the pointer only while the picked bomb's area is
                                // in view; the first move also places the arrow.
                                if(x < 150 && active && cameraX == 0)
                                {
                                    dragX = x;
                                    dragY2 = y;
                                    if(!dragging)
                                        updateAimMarker();
                                    setShotPower();
                                    updateArrowFrame();
                                    dragging = true;
                                }
                                // cellX is updated on every drag, so an aim drag records a
                                // horizontal distance too; pointerReleased fires when active is
                                // set and then ignores it.
                                cellX = dragStartX - x;
                                break;
                        }
                        break;
                    case LEVEL_MULTIPLAYER:
                        switch(actionMode)
                        {
                            case 0:
                                if(x < 150 && active && cameraX == 0)
                                {
                                    dragX = x;
                                    dragY2 = y;
                                    if(!dragging)
                                        updateAimMarker();
                                    setShotPower();
                                    updateArrowFrame();
                                    dragging = true;
                                }
                                cellX = dragStartX - x;
                                break;
                            case 1:
                                // Rival aiming needs the view at the right end and the pointer
                                // right of x 90.
                                if(cameraX == designWidth - clipWidth && x > 90 && active)
                                {
                                    dragX = x;
                                    dragY2 = y;
                                    if(!dragging)
                                        updateAimMarker();
                                    setShotPower();
                                    updateArrowFrame();
                                    dragging = true;
                                }
                                // In that rival area the drag does not count as a scroll;
                                // elsewhere cellX tracks it.
                                if(cameraX == designWidth - clipWidth && x >= 90)
                                    break;
                                cellX = dragStartX - x;
                                break;
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Applies one command from the peer. Packet layout: a command byte, then a check byte 5 for
     * commands 5 and 0, a 4-byte key code for 1, a boolean for 3 and nothing for -1, matching
     * sendCommand.
     */
    public final void onReceive(byte data[])
    {
        // Packets arriving during a send or another receive are dropped, not queued.
        if(receivingInProgress || sendingInProgress)
        {
            return;
        }
        receivingInProgress = true;
        try
        {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data, 0, data.length));
            byte command = in.readByte();
            switch(command)
            {
                case 5:
                    // Command 5 starts a new game only when the check byte is 5.
                    if(in.readByte() == 5)
                    {
                        initGame();
                    }
                    break;
                case 0:
                    if(in.readByte() == 5)
                    {
                        // Command 0 rebuilds the images and shows the start prompt, setting
                        // screenState directly rather than through setState.
                        prepareContinue();
                        screenState = STATE_GAME;
                    }
                    break;
                case 1:
                    // Command 1 replays the peer's key through handleKey as if it had been pressed
                    // here, then clears it.
                    lastKey = in.readInt();
                    handleKey();
                    lastKey = 0;
                    break;
                case 3:
                    // Command 3 means the peer left. Every link is closed and the game drops back
                    // to gameMode 0. Command -1 resets the same state without closing links.
                    if(server != null)
                        server.close();
                    if(scroller != null)
                        scroller.close();
                    if(client != null)
                        client.close();
                    disconnectRequested = false;
                    isServer = false;
                    gameMode = LEVEL_MAIN;
                    break;
                case -1:
                    disconnectRequested = false;
                    gameMode = LEVEL_MAIN;
                    isServer = false;
                    break;
            }
            // An IOException, such as a packet shorter than its command expects, is printed, and
            // the flag is still cleared below.
            in.close();
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
        receivingInProgress = false;
    }

    /**
     * Stores the name, falling back to NONAME for null.
     */
    public final void setPlayerName(String name)
    {
        try
        {
            playerName = name;
        }
        catch(Exception e) { }
        if(playerName == null)
            playerName = "NONAME";
    }

    public final void requestDisconnect(boolean disconnected)
    {
        // Only sets the disconnected. The links are closed later by resetBluetoothMode, which checks it.
        disconnectRequested = true;
    }

    /**
     * Same handling as onReceive for packets delivered through this callback; a change to the
     * packet layout must be made in both.
     */
    public final void onReceiveData(byte data[])
    {
        if(receivingInProgress || sendingInProgress)
        {
            return;
        }
        receivingInProgress = true;
        try
        {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data, 0, data.length));
            byte command = in.readByte();
            switch(command)
            {
                case 5:
                    if(in.readByte() == 5)
                    {
                        initGame();
                    }
                    break;
                case 0:
                    if(in.readByte() == 5)
                    {
                        prepareContinue();
                        screenState = STATE_GAME;
                    }
                    break;
                case 1:
                    lastKey = in.readInt();
                    handleKey();
                    lastKey = 0;
                    break;
                case 3:
                    if(server != null)
                        server.close();
                    if(scroller != null)
                        scroller.close();
                    if(client != null)
                        client.close();
                    disconnectRequested = false;
                    isServer = false;
                    gameMode = LEVEL_MAIN;
                    break;
                case -1:
                    disconnectRequested = false;
                    gameMode = LEVEL_MAIN;
                    isServer = false;
                    break;
            }
            in.close();
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
        receivingInProgress = false;
    }

    /**
     * Opens a Scroller to the given service record; sendCommand writes through it while isServer
     * is set.
     */
    public final void connectTo(ServiceRecord record)
    {
        // initGame runs right after connect is called, without waiting for any reply from the
        // peer.
        scroller = new Scroller(this);
        scroller.connect(record, 0);
        initGame();
    }

    // Sends a command to the peer; gameModes 0 and 1 send nothing
    private void sendCommand(int command)
    {
        switch(gameMode)
        {
            case LEVEL_MULTIPLAYER:
            case LEVEL_MAIN:
                return;
        }
        // No send starts while one is in progress or while a packet is being received.
        if(sendingInProgress || receivingInProgress)
            return;
        sendingInProgress = true;
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream(60);
            DataOutputStream out = new DataOutputStream(bytes);
            // The command byte goes first, then the payload chosen below.
            out.writeByte(command);
            switch(command)
            {
                case 5:
                    out.writeByte(5);
                    break;
                case 0:
                    out.writeByte(5);
                    break;
                case 1:
                    out.writeInt(lastKey);
                    break;
                case 3:
                    out.writeBoolean(true);
                    break;
                // -1 also resets local state: disconnectRequested is cleared and gameMode set to 0
                // here, and isServer after the send.
                case -1:
                    disconnectRequested = false;
                    gameMode = LEVEL_MAIN;
                    break;
            }
            // toByteArray copies the buffered bytes; the 60 passed to the constructor is only the
            // initial capacity.
            byte data[] = bytes.toByteArray();
            // The server writes through scroller and the client through client.
            if(isServer)
                scroller.send(data);
            else
                client.send(data);
            bytes.close();
        }
        catch(IOException e)
        {
            System.out.println("Error on Sending data");
        }
        // isServer is cleared only after the send, so this last packet still goes out through
        // scroller.
        if(command == -1)
            isServer = false;
        // Cleared even after an IOException.
        sendingInProgress = false;
    }

    /**
     * Shows the Bluetooth lobby, first tearing down the links when a disconnect is pending.
     */
    private void resetBluetoothMode(byte screen)
    {
        if(disconnectRequested)
        {
            disconnectRequested = false;
            // Outside the lobby, sendCommand(3) notifies the peer, which it does only outside
            // gameModes 0 and 1, and 50 milliseconds pass before the links close.
            if(screenState != 10)
            {
                sendCommand(3);
                try
                {
                    Thread.sleep(50L);
                }
                catch(Exception e) { }
            }
            if(server != null)
                server.close();
            if(scroller != null)
                scroller.close();
            if(client != null)
                client.close();
            isServer = false;
        }
        // Lobby images and buttons are built once; buttonLeft being null marks the first call.
        if(buttonLeft == null)
        {
            try
            {
                phoneImage = Image.createImage("/res/new_phone.png");
                bluetoothImage = Image.createImage("/res/bluetooth.png");
                Image.createImage("/res/playWithFriend.png");
            }
            catch(Exception e) { }
            buttonLeft = new Button(305, 280, "/res/join0.png", "/res/join1.png");
            buttonRight = new Button(442, buttonLeft.y, "/res/new0.png", "/res/new1.png");
            backButton = new Button(381, buttonLeft.y + 5, "/res/cancel0.png", "/res/cancel1.png");
            // (screenWidth - 200) >> 1 centres the 200-wide row button, since the shift binds
            // looser than the minus: a 640-wide screen gives x 220.
            joinRoomButton = new Button(screenWidth - 200 >> 1, buttonLeft.y, 200, 40, 0x445878, 0x424142);
            joinRoomButton.textColor = 0xffffff;
            // listItem copies joinRoomButton's bounds and colours, so it matches each drawn row
            // when moved to the same y.
            listItem = new Button(joinRoomButton.x, joinRoomButton.y, joinRoomButton.width, joinRoomButton.height, joinRoomButton.colors[0], joinRoomButton.colors[1]);
            listItem.textColor = joinRoomButton.textColor;
        }
        if(lobbyHomeButton == null)
            lobbyHomeButton = new Button(screenWidth - 83, screenHeight - 40, "/res/menu/homeIcon0.png", "/res/menu/homeIcon1.png");
        // cursor -1: no role chosen yet.
        cursor = -1;
        System.out.println("resetBlueToothMode");
        screenState = 10;
        lobbyPage = 0;
    }

    /**
     * Strict comparisons: boxes that only touch at an edge do not overlap. The second box is taken
     * as 3 by 3 at (x2, y2).
     */
    private static boolean rectsOverlap(int x1, int y1, int width1, int height1, int x2, int y2, int width2, int height2)
    {
        // Example: a 20 by 20 box at (10, 10) and a touch at (29, 15) overlap, since 30 > 29 and
        // 10 < 32; a touch at (30, 15) does not, because 30 > 30 fails.
        if(x1 + width1 > x2 && x1 < x2 + 3 && y1 + height1 > y2 && y1 < y2 + 3)
            return true;
        return false;
    }

    /**
     * Returns a value in min..max-1. max must be greater than min, since max == min divides by zero.
     */
    private int randomBetween(int min, int max)
    {
        // Example: randomBetween(0, 4) returns 0, 1, 2 or 3.
        return min + Math.abs(aiRandom.nextInt()) % (max - min);
    }

    // Table lookup sine; the table holds the values for 0..90 degrees
    private static int sinDegrees(int degrees)
    {
        // Normalises to 0 to 360: -225 becomes 135 and 450 becomes 90, while exactly 360 stays and
        // is read as 360 - 360 = 0 below.
        if(degrees < 0)
            degrees = degrees % 360 + 360;
        else
        if(degrees > 360)
            degrees %= 360;
        // The other quadrants follow by symmetry: 135 reads sinTable[45] = 11585, 200 reads
        // -sinTable[20] = -5604, and 300 reads -sinTable[60] = -14189.
        if(degrees < 91)
            return sinTable[degrees];
        if(degrees < 181)
            return sinTable[180 - degrees];
        if(degrees < 271)
            return -sinTable[degrees - 180];
        else
            return -sinTable[360 - degrees];
    }

    /**
     * Returns the direction from (x1, y1) to (x2, y2) in whole degrees, 0..359. Screen y grows
     * downward, so a target above the start (y2 < y1) gives an angle above 180.
     */
    private static int angleBetween(int x1, int y1, int x2, int y2)
    {
        int ratio = 0;
        int dx = Math.abs(x2 - x1);
        int dy = Math.abs(y2 - y1);
        int angle = 0;
        // ratio is the smaller delta over the larger in 10-bit fixed point, so it never exceeds 1024.
        // For dx 10, dy 5 it is 5 * 1024 / 10 = 512. If either delta is zero the ratio is 0, so a
        // purely vertical line comes out as 90 and identical points as 0.
        if(dx == 0 || dy == 0)
            ratio = 0;
        else
        if(dx >= dy)
            ratio = (dy << 10) / dx;
        else
            ratio = (dx << 10) / dy;
        switch(ratio)
        {
            case 0:
                angle = ratio;
                break;

            case 1024:
                angle = 45;
                break;

            default:
                // These thresholds only choose where the scan over tanTable starts. They must
                // match tanTable's contents, or the scan begins past the right entry. The scan
                // stops at the first entry not below ratio.
                if(ratio < 181)
                    angle = 1;
                else
                if(ratio < 353)
                    angle = 10;
                else
                if(ratio < 544)
                    angle = 19;
                else
                if(ratio < 772)
                    angle = 28;
                else
                    angle = 37;
                // Example: dx 10 and dy 5 give ratio 512. The scan starts at 19 (tan 353) and
                // stops at 27, whose 522 is the first entry not below 512, so the angle is 27
                // degrees; with the target above and to the right, the steps below make it 360 -
                // 27 = 333.
                for(; ratio > tanTable[angle]; angle++);
                break;
        }
        // So far angle is measured from the dominant axis. When dy is the larger delta that is
        // the vertical, hence 90 - angle.
        if(dx < dy)
            angle = 90 - angle;
        // Quadrant fix-ups: a target to the left mirrors to 180 - angle, so 27 becomes 153, and a
        // target above as well then gives 360 - 153 = 207.
        if(x2 < x1)
            angle = 180 - angle;
        if(y2 < y1)
            angle = 360 - angle;
        return angle;
    }

    /**
     * Expects angle in 0..359 as returned by angleBetween. Angles within 45 degrees of horizontal
     * divide dx by cos (sin of 90 - a); the others divide dy by sin. For example 30 gives (75 %
     * 360) / 90 = 0 (horizontal) and 60 gives 105 / 90 = 1 (vertical).
     */
    private static int distanceAlongAxis(int x1, int y1, int x2, int y2, int angle)
    {
        // Example: angle 315 gives (360 % 360) / 90 = 0, the horizontal case, so a dx of 10 is
        // divided by sin(90 - 315), read as sin(135) = 11585: (10 << 14) / 11585 = 14.
        int axis = (angle + 45) % 360 / 90;
        // A zero sine is replaced by 1, so the division can never fail.
        if(axis == 0 || axis == 2)
            return Math.abs((x2 - x1 << 14) / (sinDegrees(90 - angle) != 0 ? sinDegrees(90 - angle) : 1));
        else
            return Math.abs((y2 - y1 << 14) / (sinDegrees(angle) != 0 ? sinDegrees(angle) : 1));
    }

}
