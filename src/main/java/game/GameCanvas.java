package game;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Player;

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
    public EarthMidlet midlet;
    /**
     * Shared by every GameCanvas instance. Only the first constructor that finds it null creates
     * it; later canvases reuse that renderer.
     */
    private static TextRenderer fontCache;

    MenuScreen gameState;
    private Thread gameThread;
    private long frameStartMillis;
    int screenState;
    int gameMode;
    private int loadProgress;
    private int clipWidth;
    private int clipHeight;
    private int offsetX;
    private int offsetY;
    int lastKey = 0;
    int keyRight = 6;
    int gravity = 7;
    int frameCounter;
    private int elapsedTicks;
    private int elapsed;
    int screenWidth; // game screen width
    int screenHeight; // game screen height
    private int phase;
    private int phaseTimer;
    private int phaseStep;
    private byte stateFlag;
    private Random random;
    /**
     * Font.getFont(0, 1, 16) asks for the MIDP system face, bold style, large size.
     */
    private Font font = Font.getFont(0, 1, 16); // default font
    private Button startButton;
    private Image bottomBanner;
    private Image backgroundImage;
    private Image logoImage;
    private Button leftButton;
    private Button rightButton;
    private Image winImage;
    private Image congImage;
    private Image loseImage;
    private Image tieImage;
    private Image coinImage;
    private Player bombPlayer;
    private int volume;
    private Image mobImage, gameOverImage;
    private Image leftIconActive, boxImage, leftPanel;
    private Image arrowImage, cursorOffImage, doorImage, keyImage, bulletImage;
    private Image[] characterFrames, bombImages;
    private Image angleImage;
    private Image hudImage;
    private Image panelImage;
    private Image[] bombBlastImages, effectFrames, explosionFrames;
    private Sprite[] sprites;
    private int level3;
    private Piece[] pieces;
    private Piece[] targetPieces;
    private int enemyCount;
    private int menuState = 0;
    private int otherSide = 1;
    private boolean active = false;
    private boolean firing = false;
    private boolean dragging = false;
    private int direction = 0;
    private int optionsState = 0;
    /**
     * Direction codes 1 to 3. The direction field starts at 0, which none of these named codes
     * uses.
     */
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
    private int aimFrame;
    private int aimAngle;
    private int aimPower;
    private int aimTimer;
    private boolean aiming = false;
    private boolean loadingDone = false;
    private boolean paused = false;
    private boolean gameWon;
    private boolean gameLost;
    private boolean drawResult;
    private boolean flipX = false;
    private int shotX;
    private int shotY;
    private int targetX;
    private int targetY;
    private boolean shotActive = false;
    private Vector eventQueue;
    private Vector pendingEvents;
    private int ticks;
    private int fadeAlpha;
    private int rewardPoints;
    private int highScore;
    private int bonusTimer;
    private int activeRock;
    private int blinkTimer;
    private int shotX2;
    private int healthBarWidth;
    private int hudX;
    private int aiDelay;
    private int score;
    private int moves;
    private int bestMoves;
    private int levelTimer;
    private int scrollX;
    private int scrollY;
    private int selectedIndex;
    private int lastSelected;
    private boolean aiPlanned;
    private Image overlayImage;
    private Button backButton;
    /**
     * Eighteen index tables, all filled in the constructor. Their lengths shrink from A to R: A
     * has 12 entries, B 11, C to G 10, H to L 9, M 8, N 7, O 6, P 5, Q 4 and R 3.
     */
    private int[][][] neighborsA, neighborsB, neighborsC, neighborsD, neighborsE, neighborsF, neighborsG, neighborsH,
            neighborsI, neighborsJ, neighborsK, neighborsL, neighborsM, neighborsN, neighborsO, neighborsP, neighborsQ,
            neighborsR;
    private int stageIndex;
    Button adButton;
    Button bottomBanner2;
    private AdBanner adBanner;
    private boolean adShown;
    /**
     * Holds exactly three entries, so any index into it must stay within 0..2.
     */
    private String[] storeUrls;
    private boolean connecting;
    private Server server;
    private boolean isServer;
    private Client client;
    private Scroller scroller;
    /**
     * Created empty in the constructor rather than left null, so it can be iterated before any
     * device has been added.
     */
    public Vector devices;
    private boolean connected;
    private boolean searching;
    private boolean waitingForPeer;
    public String message;
    private Image buttonImage;
    private Image buttonPressedImage;
    private Button okButton;
    private Button cancelButton;
    private Button soundButton;
    private Button helpButton;
    private Button exitButton;
    private static int instanceCounter;
    /**
     * A generator separate from random, so draws made for one purpose do not shift the sequence
     * used by the other.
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
     * Fills the lookup tables and plain fields first, then switches to full-screen mode. Only
     * after that does it measure the screen, build the menu screen, load its images and start the
     * game thread.
     */
    public GameCanvas(EarthMidlet midlet) {
        new Random();
        // Each entry holds four lists, and every value in a list is an index into the same table.
        // An empty list means nothing for that slot. An index may appear in more than one list of
        // the same entry. A table must stay at least as long as its largest index plus one; for
        // example, neighborsA has 12 entries and its values run 0..11.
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
        // Same layout as neighborsA, with 11 entries and values 0..10.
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
        // Same layout, with 10 entries and values 0..9.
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
        neighborsH = new int[][][] { { { 8, 1, 2, 3 }, new int[] {}, { 4, 7, 5 }, { 6, 3 } },
                { new int[] {}, { 8, 4, 7, 0, 5, 6 }, { 2, 5 }, { 3, 6 } },
                { { 1 }, { 5, 7, 4, 0 }, new int[] {}, { 8, 1, 6, 3, 0 } },
                { new int[] {}, { 6, 0, 4 }, { 8, 1, 2, 5, 7 }, new int[] {} },
                { { 8, 1, 2, 3 }, new int[] {}, { 7, 5, 2 }, { 0, 6, 3 } },
                { { 2, 1 }, { 7, 4 }, new int[] {}, { 7, 8, 0, 6, 3, 1, 4 } },
                { { 3, 1 }, { 0 }, { 0, 4, 8, 7, 5, 2 }, new int[] {} },
                { { 5, 2, 8, 1, 3 }, new int[] {}, { 5, 2 }, { 4, 8, 0, 6, 3 } },
                { { 1, 2 }, { 4, 7, 0 }, { 5, 2, 7 }, { 3, 6, 0 } } };
        // Same layout, with 9 entries and values 0..8.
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
        // Same layout, with 8 entries and values 0..7.
        neighborsM = new int[][][] { { { 4, 5, 6, 1 }, new int[] {}, { 2, 7, 1, 6 }, { 3 } }, { { 6, 5 }, { 7, 2, 0 }, new int[] {}, { 5, 2, 4, 0, 3, 7 } },
                { { 5, 6, 4 }, { 7, 0 }, { 1, 6, 7 }, { 4, 0, 3 } },
                { { 4, 5, 6 }, { 0, 7 }, { 4, 0, 5, 2, 7, 6, 1 }, new int[] {} }, { { 5, 6 }, { 0, 2, 7 }, { 5, 2, 6, 1 }, { 3 } },
                { { 6 }, { 2, 1, 7, 4, 0, 3 }, { 6, 1 }, { 4, 0, 3 } }, { new int[] {}, { 1, 5, 2, 7, 4, 0, 3 }, new int[] {}, { 5, 4, 3 } },
                { { 2, 5, 1, 6, 4 }, new int[] {}, { 1 }, { 0, 4, 3 } } };
        neighborsN = new int[][][] { { { 4, 3, 5, 6 }, new int[] {}, { 2, 1, 6 }, { 3 } }, { { 6, 5 }, { 2, 0 }, new int[] {}, { 5, 2, 4, 0, 3 } },
                { { 5, 6, 1, 4 }, { 0 }, { 1 }, { 4, 0, 3 } },
                { { 4, 5, 6 }, { 0 }, { 4, 0, 2, 1 }, new int[] {} }, { { 5, 6 }, { 0, 2, 3 }, { 2, 1 }, { 3 } },
                { { 6 }, { 2, 1, 4, 0, 3 }, { 6, 1 }, { 4, 0, 3 } }, { new int[] {}, { 1, 2, 4, 0, 3 }, new int[] {}, { 5, 4, 3 } } };
        neighborsO = new int[][][] { { new int[] {}, { 4, 5, 1, 3, 2 }, new int[] {}, { 1, 2 } }, { { 0 }, { 3, 4, 5, 2 }, { 0, 4 }, { 2 } },
                { { 1, 0 }, { 3, 5 }, { 1, 3, 4 }, new int[] {} }, { { 1, 4, 0, 2 }, { 5 }, { 4, 5 }, { 2 } },
                { { 0, 1 }, { 5, 3 }, new int[] {}, { 1, 3, 2 } }, { { 4, 3, 1, 0 }, new int[] {}, new int[] {}, { 3, 2 } } };
        neighborsP = new int[][][] { { { 4 }, { 3 }, new int[] {}, { 1, 2 } }, { { 4 }, { 3 }, { 0 }, { 2 } },
                { { 4 }, { 3 }, { 1, 4, 3, 0 }, new int[] {} }, { { 1, 4 }, new int[] {}, { 0 }, { 2 } },
                { new int[] {}, { 1, 3 }, { 0 }, { 2 } } };
        neighborsQ = new int[][][] { { new int[] {}, { 1, 3 }, new int[] {}, { 2 } }, { { 0, 2 }, new int[] {}, new int[] {}, { 3 } },
                { new int[] {}, { 3, 1 }, { 0 }, new int[] {} }, { { 2, 0 }, new int[] {}, { 1 }, new int[] {} } };
        // The smallest table: 3 entries with values 0..2.
        neighborsR = new int[][][] { { { 1 }, { 2 }, new int[] {}, { 1, 2 } }, { new int[] {}, { 2, 0 }, { 0 }, new int[] {} },
                { { 1, 0 }, new int[] {}, { 0 }, new int[] {} } };
        adShown = false;
        storeUrls = new String[] {
                "http://store.ovi.mobi/content/259031",
                "http://store.ovi.mobi/content/255396",
                "http://store.ovi.mobi/content/264213" };
        // This side starts out not acting as the server. The device list starts empty.
        isServer = false;
        devices = new Vector();
        aiRandom = new Random();

        setFullScreenMode(true); // set this true to remove canvas title bar
        this.midlet = midlet;
        // The size is read only after full-screen mode is requested, so screenWidth and
        // screenHeight include the area the title bar would otherwise take.
        screenWidth = getWidth();
        screenHeight = getHeight();
        // A fixed 320 by 240 region, set independently of the measured screen size above.
        clipWidth = 320;
        clipHeight = 240;

        if (gameState == null) {
            // The renderer is static, so a canvas built later passes the same instance to its
            // MenuScreen instead of creating another.
            if (fontCache == null)
                fontCache = new TextRenderer();
            gameState = new MenuScreen(this, fontCache);
        }

        // Called before startThread, so anything loadImages does directly has finished before the
        // game thread exists.
        gameState.loadImages();
        startThread();
        random = new Random();
        playBombSound();

        // Settings for the ad manager are passed as a Hashtable keyed by name. The AdManager
        // object itself is not kept in any field.
        Hashtable h = new Hashtable();
        h.put("appId", "YOUR_APP_ID");
        new AdManager(midlet, h);
    }

}
