package game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Vector;
import javax.bluetooth.ServiceRecord;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import unnamed.ClientListener;
import unnamed.Scroller;
import unnamed.ServerConnection;
import unnamed.ServerListener;
import unnamed.ServiceFoundListener;
import unnamed.Stage;

/**
 * Main game canvas. It routes touch input by screenState, level and actionMode, and exchanges
 * one-command packets with a Bluetooth peer.
 */
public final class GameCanvas extends Canvas implements ClientListener, ServerListener, Runnable, ServiceFoundListener
{
    public EarthMidlet midlet;
    private boolean isServer;
    private static TextRenderer fontCache;
    MenuScreen gameState;
    int screenState;
    int level;
    private int actionMode;
    int lastKey = 0;
    int keyRight = 6, gravity = 7;
    private int clipWidth;
    private int clipHeight;
    private int designWidth;
    int frameCounter;
    int screenWidth, screenHeight;
    private int phase;
    private int cursor;
    private Button backgroundLayer;
    private Button cancelButton;
    private Image background;
    private boolean active = false;
    private boolean firing = false;
    private boolean dragging = false;
    private int dirRight = 1, dirDown = 2, dirLeft = 3;
    private int dragStartX;
    private int dragX, dragY2;
    private boolean loadingDone = false;
    private boolean isLoading = false;
    private int cellX;
    private boolean introActive = false;
    private Stage adContainer;
    private Scroller adHandler;
    private boolean receivingInProgress;
    private boolean disconnectRequested;
    private boolean needsLayout;
    private ServerConnection server;
    private Image buttonImage;
    private Image bluetoothImage;
    private Button buttonLeft;
    private Button buttonRight;
    private Button backButton;
    private Button joinRoomButton;
    private Button listItem;
    public String message;
    public Vector devices;
    private static int instanceCounter;
    private Random random2;


    protected final void pointerReleased(int x, int y)
    {
        switch(screenState)
        {
            case 0:
                gameState.pointerPressed(x, y);
                break;
            case 1:
                switch(level)
                {
                    case 0:
                        // A home tap switches state, but the code still falls through to the
                        // actionMode handling below.
                        if(cancelButton.release(x, y))
                        {
                            gameState.expanded = true;
                            setState(0);
                        }
                        switch(actionMode)
                        {
                            case 0:
                                // A release that completes a scroll sets the view back to the
                                // start (phase 0).
                                if(firing && loadingDone)
                                {
                                    loadingDone = false;
                                    isLoading = false;
                                    introActive = false;
                                    cellX = 0;
                                    phase = 0;
                                }
                                // Releasing while aiming fires through setState2(4).
                                if(active)
                                {
                                    dragging = false;
                                    setState2(4);
                                }
                                else
                                {
                                    active = false;
                                    dragging = false;
                                    // cellX is dragStartX minus the pointer x, so a positive value
                                    // is a leftward drag. Moves of 5 pixels or less count as taps
                                    // and set neither flag.
                                    if(Math.abs(cellX) > 5)
                                    {
                                        if(cellX < 0)
                                        {
                                            isLoading = false;
                                            loadingDone = true;
                                        }
                                        else
                                        if(cellX > 0)
                                        {
                                            isLoading = true;
                                            loadingDone = false;
                                        }
                                    } else
                                    {
                                        loadingDone = false;
                                        isLoading = false;
                                    }
                                }
                                break;
                            case 2:
                                if(firing)
                                    lastKey = 53;
                                break;
                            case 3:
                                if(firing)
                                    lastKey = 53;
                                break;
                        }
                        break;
                    case 1:
                        if(cancelButton.release(x, y))
                        {
                            gameState.expanded = true;
                            setState(0);
                        }
                        switch(actionMode)
                        {
                            case 0:
                                if(firing && loadingDone)
                                {
                                    loadingDone = false;
                                    isLoading = false;
                                    introActive = false;
                                    cellX = 0;
                                    phase = 0;
                                }
                                if(active)
                                {
                                    dragging = false;
                                    setState2(4);
                                }
                                else
                                {
                                    active = false;
                                    dragging = false;
                                    if(Math.abs(cellX) > 5)
                                    {
                                        if(cellX < 0)
                                        {
                                            isLoading = false;
                                            loadingDone = true;
                                        }
                                        else
                                        if(cellX > 0)
                                        {
                                            isLoading = true;
                                            loadingDone = false;
                                        }
                                    } else
                                    {
                                        loadingDone = false;
                                        isLoading = false;
                                    }
                                }
                                break;
                            case 1:
                                if(firing && isLoading)
                                {
                                    loadingDone = false;
                                    isLoading = false;
                                    introActive = false;
                                    cellX = 0;
                                    // In actionMode 1 the view resets to the far end, designWidth
                                    // - clipWidth, instead of 0.
                                    phase = designWidth - clipWidth;
                                }
                                if(active)
                                {
                                    dragging = false;
                                    setState2(4);
                                }
                                else
                                {
                                    active = false;
                                    dragging = false;
                                    if(Math.abs(cellX) > 5)
                                    {
                                        if(cellX < 0)
                                        {
                                            isLoading = false;
                                            loadingDone = true;
                                        }
                                        else
                                        if(cellX > 0)
                                        {
                                            isLoading = true;
                                            loadingDone = false;
                                        }
                                    } else
                                    {
                                        loadingDone = false;
                                        isLoading = false;
                                    }
                                }
                                break;
                            case 2:
                                if(firing)
                                    lastKey = 53;
                                break;
                            case 3:
                                if(firing)
                                    lastKey = 53;
                                break;
                        }
                        break;
                }
                break;
            case 5:
                if(level != 2 || disconnectRequested)
                {
                    // 53 is Canvas.KEY_NUM5, used as a select press. sendCommand(1) forwards it to
                    // the peer only outside levels 0 and 1.
                    lastKey = 53;
                    sendCommand(1);
                } else
                {
                    boolean flag;
                    if(flag = backButton.release(x, y))
                        resetBluetoothMode((byte)10);
                    // Returning here skips the firing reset at the end of the method.
                    return;
                }
                break;
            case 10:
                switch(instanceCounter)
                {
                    case 0:
                        boolean flag;
                        if(flag = buttonLeft.release(x, y))
                            lastKey = 53;
                        else
                        if(y > 104 && y < 104 + buttonImage.getHeight() && x > 310 && x < 310 + buttonImage.getWidth())
                        {
                            // A tap on the image area confirms only when the cursor is already on
                            // that option. Otherwise both buttons are set back to unpressed.
                            if(cursor == 0)
                                lastKey = 53;
                            buttonLeft.state = buttonRight.state = 0;
                        }
                        else
                        if(flag = buttonRight.release(x, y))
                            lastKey = 53;
                        else
                        if(y > 104 && y < 104 + buttonImage.getHeight() && x > 466 && x < 466 + buttonImage.getWidth())
                        {
                            if(cursor == 1)
                                lastKey = 53;
                            buttonLeft.state = buttonRight.state = 0;
                        }
                        else
                        if(flag = backgroundLayer.release(x, y))
                            setState(0);
                        break;
                    case 1:
                        if(devices.size() > 0)
                        {
                            // Rows are stacked from clipHeight - 285, one button height plus 2
                            // apart. With height 40 they sit at clipHeight - 285, - 243, - 201.
                            listItem.y = clipHeight - 285;
                            for(byte byte0 = 0; byte0 < devices.size(); byte0++)
                            {
                                listItem.y = clipHeight - 285 + byte0 * (joinRoomButton.height + 2);
                                listItem.state = 0;
                                if(listItem.press(x, y))
                                {
                                    // A tap on the row already under the cursor confirms it. A tap
                                    // on any other row clears the selection.
                                    if(cursor == byte0)
                                        lastKey = 53;
                                    else
                                        cursor = -1;
                                    break;
                                }
                            }

                            // The shared row button is reset so the last tested row does not stay
                            // drawn as pressed.
                            listItem.state = 0;
                        }
                        else
                        if(flag = backButton.release(x, y))
                        {
                            disconnectRequested = true;
                            resetBluetoothMode((byte)10);
                        }
                        break;
                  default:
                        break;
                }

                break;
        }
        // Every release ends any fire press that was in progress.
        firing = false;
    }

    protected final void pointerDragged(int i, int j)
    {
        switch(screenState)
        {
            case 0:
                MenuScreen menusplash1 = gameState;
                int j1 = j;
                MenuScreen menusplash2 = menusplash1;
                if(menusplash1.state != 3
                        || !menusplash2.helpScroll.touched
                        || menusplash2.helpScroll.state != 1)
                {
                    return;
                }
                // Scrolls the help text by the pointer's movement since the last event. It is
                // clamped so the text stays within its box. With y 50, height 200 and a 600-pixel
                // image, contentY stays within -350..50.
                menusplash2.helpScroll.contentY += j1 - menusplash2.helpScroll.lastY;
                menusplash2.helpScroll.lastY = j1;
                if(menusplash2.helpScroll.contentY > menusplash2.helpScroll.y)
                {
                    menusplash2.helpScroll.contentY = menusplash2.helpScroll.y;
                    return;
                }
                if(menusplash2.helpScroll.contentY < menusplash2.helpScroll.y - (menusplash2.helpTextImage.getHeight() - menusplash2.helpScroll.height))
                {
                    menusplash2.helpScroll.contentY = menusplash2.helpScroll.y - (menusplash2.helpTextImage.getHeight() - menusplash2.helpScroll.height);
                    return;
                }
                break;
            case 1:
                switch(level)
                {
                    case 0:
                        switch(actionMode)
                        {
                            case 0:
                                // Aiming starts only on the left 150 pixels, when active, with the
                                // view at phase 0. updateAimMarker runs once, on the first drag
                                // event.
                                if(i < 150 && active && phase == 0)
                                {
                                    dragX = i;
                                    dragY2 = j;
                                    if(!dragging)
                                        updateAimMarker();
                                    setShotPower();
                                    updatePowerGauge();
                                    dragging = true;
                                }
                                cellX = dragStartX - i;
                                break;
                        }
                        break;
                    case 1:
                        switch(actionMode)
                        {
                            case 0:
                                if(i < 150 && active && phase == 0)
                                {
                                    dragX = i;
                                    dragY2 = j;
                                    if(!dragging)
                                        updateAimMarker();
                                    setShotPower();
                                    updatePowerGauge();
                                    dragging = true;
                                }
                                cellX = dragStartX - i;
                                break;
                            case 1:
                                // At the far end of the view, aiming uses the area right of x 90.
                                if(phase == designWidth - clipWidth && i > 90 && active)
                                {
                                    dragX = i;
                                    dragY2 = j;
                                    if(!dragging)
                                        updateAimMarker();
                                    setShotPower();
                                    updatePowerGauge();
                                    dragging = true;
                                }
                                // Drags at or right of x 90 at the far end are not counted as
                                // swipes, so aiming does not scroll the view.
                                if(phase == designWidth - clipWidth && i >= 90)
                                    break;
                                cellX = dragStartX - i;
                                break;
                        }
                        break;
                }
                break;
        }
    }

    public final void onReceive(byte abyte0[])
    {
        // Packets that arrive while another is being handled or sent are dropped, not queued. The
        // layout is one command byte, then its payload, matching what sendCommand writes.
        if(receivingInProgress || needsLayout)
        {
            return;
        }
        receivingInProgress = true;
        try
        {
            DataInputStream datainputstream = new DataInputStream(new ByteArrayInputStream(abyte0, 0, abyte0.length));
            byte byte0 = datainputstream.readByte();
            switch(byte0)
            {
                case 5:
                    if(datainputstream.readByte() == 5)
                    {
                        initGame2();
                    }
                    break;
                case 0:
                    if(datainputstream.readByte() == 5)
                    {
                        prepareContinue();
                        screenState = 5;
                    }
                    break;
                case 1:
                    // Replays the peer's key by putting it in lastKey for handleKeyPress, then
                    // clears it so it is not handled twice.
                    lastKey = datainputstream.readInt();
                    handleKeyPress();
                    lastKey = 0;
                    break;
                case 3:
                    // Command 3 means the peer left. Every link is closed and the game drops back
                    // to level 0. Command -1 resets the same state without closing links.
                    if(server != null)
                        server.close();
                    if(adHandler != null)
                        adHandler.close();
                    if(adContainer != null)
                        adContainer.close();
                    disconnectRequested = false;
                    isServer = false;
                    level = 0;
                    break;
                case -1:
                    disconnectRequested = false;
                    level = 0;
                    isServer = false;
                    break;
            }
            // A short packet raises an IOException, which is printed. The flag is still cleared
            // below because that line sits after the catch.
            datainputstream.close();
        }
        catch(IOException ioexception)
        {
            ioexception.printStackTrace();
        }
        receivingInProgress = false;
    }

    public final void setPlayerName(String s)
    {
        try
        {
            message = s;
        }
        catch(Exception exception) { }
        // A null name falls back to "NONAME".
        if(message == null)
            message = "NONAME";
    }

    public final void requestDisconnect(boolean flag)
    {
        // Only sets the flag. The links are closed later by resetBluetoothMode, which checks it.
        disconnectRequested = true;
    }

    /**
     * Same packet handling as onReceive, for the other direction of the link.
     */
    public final void onReceiveData(byte abyte0[])
    {
        if(receivingInProgress || needsLayout)
        {
            return;
        }
        receivingInProgress = true;
        try
        {
            DataInputStream datainputstream = new DataInputStream(new ByteArrayInputStream(abyte0, 0, abyte0.length));
            byte byte0 = datainputstream.readByte();
            switch(byte0)
            {
                case 5:
                    if(datainputstream.readByte() == 5)
                    {
                        initGame2();
                    }
                    break;
                case 0:
                    if(datainputstream.readByte() == 5)
                    {
                        prepareContinue();
                        screenState = 5;
                    }
                    break;
                case 1:
                    lastKey = datainputstream.readInt();
                    handleKeyPress();
                    lastKey = 0;
                    break;
                case 3:
                    if(server != null)
                        server.close();
                    if(adHandler != null)
                        adHandler.close();
                    if(adContainer != null)
                        adContainer.close();
                    disconnectRequested = false;
                    isServer = false;
                    level = 0;
                    break;
                case -1:
                    disconnectRequested = false;
                    level = 0;
                    isServer = false;
                    break;
            }
            datainputstream.close();
        }
        catch(IOException ioexception)
        {
            ioexception.printStackTrace();
        }
        receivingInProgress = false;
    }

    public final void connectTo(ServiceRecord servicerecord)
    {
        // initGame2 runs right after connect is called, without waiting for any reply from the
        // peer.
        adHandler = new Scroller(this);
        adHandler.connect(servicerecord, 0);
        initGame2();
    }

    // Sends a command to the peer; only done in the two-player levels
    private void sendCommand(int i)
    {
        switch(level)
        {
            case 1:
            case 0:
                return;
        }
        // needsLayout marks a send in progress. No send starts while a packet is being received.
        if(needsLayout || receivingInProgress)
            return;
        needsLayout = true;
        try
        {
            ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream(60);
            DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
            dataoutputstream.writeByte(i);
            switch(i)
            {
                case 5:
                    dataoutputstream.writeByte(5);
                    break;
                case 0:
                    dataoutputstream.writeByte(5);
                    break;
                case 1:
                    dataoutputstream.writeInt(lastKey);
                    break;
                case 3:
                    dataoutputstream.writeBoolean(true);
                    break;
                case -1:
                    disconnectRequested = false;
                    level = 0;
                    break;
            }
            byte abyte0[] = bytearrayoutputstream.toByteArray();
            // The server writes through adHandler and the client through adContainer.
            if(isServer)
                adHandler.send(abyte0);
            else
                adContainer.send(abyte0);
            bytearrayoutputstream.close();
        }
        catch(IOException ioexception)
        {
            System.out.println("Error on Sending data");
        }
        // isServer is cleared only after the send, so the -1 packet still goes out over the link
        // chosen by the current role.
        if(i == -1)
            isServer = false;
        needsLayout = false;
    }

    private void resetBluetoothMode(byte byte0)
    {
        // Tells the peer first, then waits 50 ms so the packet can leave before the links are
        // closed.
        if(disconnectRequested)
        {
            disconnectRequested = false;
            if(screenState != 10)
            {
                sendCommand(3);
                try
                {
                    Thread.sleep(50L);
                }
                catch(Exception exception) { }
            }
            if(server != null)
                server.close();
            if(adHandler != null)
                adHandler.close();
            if(adContainer != null)
                adContainer.close();
            isServer = false;
        }
        // Images and buttons are built once, the first time this screen is shown.
        if(buttonLeft == null)
        {
            try
            {
                buttonImage = Image.createImage("/res/new_phone.png");
                bluetoothImage = Image.createImage("/res/bluetooth.png");
                Image.createImage("/res/playWithFriend.png");
            }
            catch(Exception exception1) { }
            buttonLeft = new Button(305, 280, "/res/join0.png", "/res/join1.png");
            buttonRight = new Button(442, buttonLeft.y, "/res/new0.png", "/res/new1.png");
            backButton = new Button(381, buttonLeft.y + 5, "/res/cancel0.png", "/res/cancel1.png");
            // Centres the 200-wide button; for a screenWidth of 640 it sits at x 220.
            joinRoomButton = new Button(screenWidth - 200 >> 1, buttonLeft.y, 200, 40, 0x445878, 0x424142);
            joinRoomButton.textColor = 0xffffff;
            // listItem copies joinRoomButton's size and colours. It is a single button moved to
            // each device row in turn.
            listItem = new Button(joinRoomButton.x, joinRoomButton.y, joinRoomButton.width, joinRoomButton.height, joinRoomButton.colors[0], joinRoomButton.colors[1]);
            listItem.textColor = joinRoomButton.textColor;
        }
        if(backgroundLayer == null)
            backgroundLayer = new Button(screenWidth - 83, screenHeight - 40, "/res/menu/homeIcon0.png", "/res/menu/homeIcon1.png");
        // Ends on screen 10, sub-screen 0 (join/new), with no entry selected (-1).
        cursor = -1;
        System.out.println("resetBlueToothMode");
        screenState = 10;
        instanceCounter = 0;
    }

    /**
     * Strict comparisons: boxes that only touch at an edge do not overlap. The second box is taken
     * as 3 by 3 at (i1, j1).
     */
    private static boolean rectsOverlap(int i, int j, int k, int l, int i1, int j1, int k1, int l1)
    {
        if(i + k > i1 && i < i1 + 3 && j + l > j1 && j < j1 + 3)
            return true;
        return false;
    }

    /**
     * Returns a value in i..j-1. j must be greater than i, since j == i divides by zero.
     */
    private int randomBetween(int i, int j)
    {
        return i + Math.abs(random2.nextInt()) % (j - i);
    }

    // Table lookup sine; the table holds the values for 0..90 degrees
    private static int sinDegrees(int i)
    {
        // Brings the angle into 0..360. For example -30 becomes 330, and 360 itself stays 360 and
        // reads -sinTable[0].
        if(i < 0)
            i = i % 360 + 360;
        else
        if(i > 360)
            i %= 360;
        // Reflects into the table's range, for example 120 -> sinTable[60], 200 -> -sinTable[20],
        // 300 -> -sinTable[60].
        if(i < 91)
            return sinTable[i];
        if(i < 181)
            return sinTable[180 - i];
        if(i < 271)
            return -sinTable[i - 180];
        else
            return -sinTable[360 - i];
    }

    /**
     * Returns the direction from (i, j) to (k, l) in whole degrees, 0..359. Screen y grows
     * downward, so a target above the start (l < j) gives an angle above 180.
     */
    private static int angleBetween(int i, int j, int k, int l)
    {
        int i1 = 0;
        int j1 = Math.abs(k - i);
        int k1 = Math.abs(l - j);
        int l1 = 0;
        // i1 is the smaller delta over the larger in 10-bit fixed point, so it never exceeds 1024.
        // For dx 10, dy 5 it is 5 * 1024 / 10 = 512. If either delta is zero the ratio is 0, so a
        // purely vertical line comes out as 90 and identical points as 0.
        if(j1 == 0 || k1 == 0)
            i1 = 0;
        else
        if(j1 >= k1)
            i1 = (k1 << 10) / j1;
        else
            i1 = (j1 << 10) / k1;
        switch(i1)
        {
            case 0: // '\0'
                l1 = i1;
                break;

            case 1024:
                l1 = 45;
                break;

            default:
                // These thresholds only choose where the scan over tanTable starts. They must
                // match tanTable's contents, or the scan begins past the right entry. The scan
                // stops at the first entry not below i1.
                if(i1 < 181)
                    l1 = 1;
                else
                if(i1 < 353)
                    l1 = 10;
                else
                if(i1 < 544)
                    l1 = 19;
                else
                if(i1 < 772)
                    l1 = 28;
                else
                    l1 = 37;
                for(; i1 > tanTable[l1]; l1++);
                break;
        }
        // l1 is the angle from the dominant axis. When dy is the larger delta it is measured from
        // the vertical, hence 90 - l1.
        if(j1 >= k1)
            k1 = l1;
        else
            k1 = 90 - l1;
        // Mirrors into the other quadrants. Left gives 180 - a, up gives 360 - a, and left and up
        // together give 180 + a.
        if(k < i)
            k1 = 180 - k1;
        if(l < j)
            k1 = 360 - k1;
        return k1;
    }

    /**
     * Expects i1 in 0..359 as returned by angleBetween. Angles within 45 degrees of horizontal
     * divide dx by cos (sin of 90 - a); the others divide dy by sin. For example 30 gives (75 %
     * 360) / 90 = 0 (horizontal) and 60 gives 105 / 90 = 1 (vertical).
     */
    private static int distanceAlongAxis(int i, int j, int k, int l, int i1)
    {
        int j1 = (i1 + 45) % 360 / 90;
        // The delta is shifted by 14 bits before dividing by the table value, and a zero divisor
        // is replaced by 1. Deltas of 2^17 or more overflow int here.
        if(j1 == 0 || j1 == 2)
            return Math.abs((k - i << 14) / (sinDegrees(90 - i1) != 0 ? sinDegrees(90 - i1) : 1));
        else
            return Math.abs((l - j << 14) / (sinDegrees(i1) != 0 ? sinDegrees(i1) : 1));
    }

}
