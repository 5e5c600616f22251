package game;
import java.util.Vector;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.LocalDevice;
import javax.microedition.lcdui.Canvas;
import unnamed.BluetoothServer;
import unnamed.ClientListener;
import unnamed.ConnectionListener;
import unnamed.ServerListener;
import unnamed.Stage;

/**
 * Canvas that routes each pending key through handleKey according to screenState, and receives
 * Bluetooth connection, server and client callbacks through the listener interfaces it implements.
 */
public final class GameCanvas extends Canvas implements ConnectionListener, ServerListener, Runnable, ClientListener
{
    public EarthMidlet midlet;
    MenuScreen gameState;
    private long lastFrameTime;
    int screenState;
    int level;
    private int actionMode;
    private int clipWidth;
    private int columnWidth;
    int currentKey = 0;
    int leftSoftKey = 6;
    int rightSoftKey = 7;
    int frameCounter;
    private int elapsed;
    private int phase;
    private int cursor;
    private int level3;
    private Block[] altSlots;
    private Block[] bombs;
    private boolean active = false;
    private boolean dragging = false;
    private int dirRight = 1;
    private int dirDown = 2;
    private int dirLeft = 3;
    private boolean loadingDone = false;
    private boolean isLoading = false;
    private int currentFrame;
    private boolean introActive = false;
    private int activeTower;
    private int aimRangeLeft;
    private int bonusTimer;
    private int angle1;
    private int activeRock;
    private int aimRangeRight;
    private int hudX;
    private int angle2;
    Button adButton;
    private BluetoothServer server;
    private boolean isServer;
    private Stage adContainer;
    public Vector devices;
    /**
     * Static, so every GameCanvas shares one lobby phase: 0 before a role is picked, 1 once this
     * device hosts and lists devices.
     */
    private static int instanceCounter;

    // Dispatches the pending key press according to the current screen state.
    private void handleKey() {
        done: switch (this.screenState) {
            case 0:
                this.gameState.onKey(this.currentKey);
                this.currentKey = 0;
                return;
            case 1:
                switch (this.level) {
                    case 0:
                    case 1:
                        // The right soft key leaves play for the menu with expanded set. Screen 3
                        // leaves with it cleared.
                        if (this.currentKey == this.rightSoftKey) {
                            this.gameState.expanded = true;
                            this.setState(0);
                            this.currentKey = 0;
                            break done;
                        }
                        // 53, 50, 52, 54 and 56 are the MIDP key codes for 5, 2, 4, 6 and 8. Key 5
                        // fires or confirms, 2 and 8 change the angle, and 4 and 6 change the
                        // gauge.
                        if (this.currentKey == 53) {
                            // actionMode 0 works on altSlots, angle1 and bonusTimer. Mode 1 works
                            // on bombs, angle2 and hudX, and acts only when level is 1. Modes 2
                            // and 3 only wait for key 5.
                            switch (this.actionMode) {
                                case 0:
                                    // A pending loadingDone is dismissed before anything else: the
                                    // flags and currentFrame are reset and phase goes back to 0.
                                    if (this.loadingDone) {
                                        this.loadingDone = false;
                                        this.isLoading = false;
                                        this.introActive = false;
                                        this.currentFrame = 0;
                                        this.phase = 0;
                                        this.currentKey = 0;
                                        break;
                                    }
                                    // Presses are ignored until elapsed passes 40. The first
                                    // accepted press arms aiming, and the next one ends it through
                                    // setActionState(4).
                                    if (this.elapsed > 40) {
                                        if (!this.active) {
                                            if (this.loadingDone && this.isLoading) {
                                                break;
                                            }
                                            this.active = true;
                                            this.updatePowerGauge();
                                            this.updateAimMarker();
                                            this.dragging = true;
                                            break;
                                        }
                                        if (this.active) {
                                            this.dragging = false;
                                            this.setActionState(4);
                                        }
                                    }
                                    break;
                                case 1:
                                    if (this.level == 1) {
                                        if (this.isLoading) {
                                            this.loadingDone = false;
                                            this.isLoading = false;
                                            this.introActive = false;
                                            this.currentFrame = 0;
                                            // The mode-1 reset puts phase at columnWidth -
                                            // clipWidth instead of 0, the opposite end from mode
                                            // 0.
                                            this.phase = this.columnWidth - this.clipWidth;
                                            this.currentKey = 0;
                                            break;
                                        }
                                        if (this.elapsed > 40) {
                                            if (!this.active) {
                                                if (this.loadingDone && this.isLoading) {
                                                    break;
                                                }
                                                this.active = true;
                                                this.updatePowerGauge();
                                                this.updateAimMarker();
                                                this.dragging = true;
                                                break;
                                            }
                                            if (this.active) {
                                                this.dragging = false;
                                                this.setActionState(4);
                                            }
                                        }
                                    }
                                    break;
                                // Key 5 in mode 2 leads to mode 0, and in mode 3 to mode 1.
                                case 2:
                                    this.setActionState(0);
                                    break;
                                case 3:
                                    this.setActionState(1);
                                    break;
                                default:
                                    break;
                            }
                            this.currentKey = 0;
                            break done;
                        }
                        if (this.currentKey == 50) {
                            switch (this.actionMode) {
                                case 0:
                                    if (!this.active) {
                                        // Outside aiming, a direction key clears the current
                                        // slot's state before moveCursor picks another.
                                        // activeTower must be a valid index into altSlots.
                                        this.altSlots[this.activeTower].state = 0;
                                        this.moveCursor();
                                        this.currentKey = 0;
                                        break;
                                    }
                                    // While aiming, currentKey is not cleared, so every later call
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
                                    if (this.level == 1) {
                                        if (!this.active) {
                                            // Same as for altSlots, with activeRock as the index
                                            // into bombs.
                                            this.bombs[this.activeRock].state = 0;
                                            this.moveCursor();
                                            this.currentKey = 0;
                                            break;
                                        }
                                        if (this.active) {
                                            // The controls are mirrored for angle2: key 2 raises
                                            // it and key 8 lowers it, always within 180..230.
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
                        if (this.currentKey == 52) {
                            switch (this.actionMode) {
                                case 0:
                                    if (!this.active) {
                                        this.altSlots[this.activeTower].state = 0;
                                        this.moveCursor();
                                        this.currentKey = 0;
                                        break;
                                    }
                                    if (this.active) {
                                        // bonusTimer changes only on even frameCounter values, so
                                        // a held key moves it at half the rate of the counter.
                                        if (this.frameCounter % 2 == 0) {
                                            this.bonusTimer--;
                                        }
                                        if (this.bonusTimer <= 0) {
                                            this.bonusTimer = 0;
                                        }
                                        // Gauge width is bonusTimer * 7 + 6. With bonusTimer
                                        // clamped to 0..12 it spans 6 to 90, and a bonusTimer of 5
                                        // gives 41.
                                        this.aimRangeLeft = this.bonusTimer * 7 + 6;
                                        break;
                                    }
                                    break done;
                                case 1:
                                    if (this.level == 1) {
                                        if (!this.active) {
                                            this.bombs[this.activeRock].state = 0;
                                            this.moveCursor();
                                            this.currentKey = 0;
                                            break;
                                        }
                                        if (this.active) {
                                            if (this.frameCounter % 2 == 0) {
                                                // Same half-rate stepping for hudX.
                                                this.hudX--;
                                            }
                                            if (this.hudX <= 0) {
                                                this.hudX = 0;
                                            }
                                            // hudX 0..12 maps to aimRangeRight 6..90 in the same
                                            // way as the left gauge.
                                            this.aimRangeRight = this.hudX * 7 + 6;
                                        }
                                    }
                                    break done;
                                default:
                                    break done;
                            }
                            break;
                        }
                        if (this.currentKey == 54) {
                            switch (this.actionMode) {
                                case 0:
                                    if (!this.active) {
                                        this.altSlots[this.activeTower].state = 0;
                                        this.moveCursor();
                                        this.currentKey = 0;
                                        break;
                                    }
                                    if (this.active) {
                                        if (this.frameCounter % 2 == 0) {
                                            this.bonusTimer++;
                                        }
                                        if (this.bonusTimer >= 12) {
                                            this.bonusTimer = 12;
                                        }
                                        this.aimRangeLeft = this.bonusTimer * 7 + 6;
                                        break;
                                    }
                                    break done;
                                case 1:
                                    if (this.level == 1) {
                                        if (!this.active) {
                                            this.bombs[this.activeRock].state = 0;
                                            this.moveCursor();
                                            this.currentKey = 0;
                                            break;
                                        }
                                        if (this.active) {
                                            if (this.frameCounter % 2 == 0) {
                                                this.hudX++;
                                            }
                                            if (this.hudX >= 12) {
                                                this.hudX = 12;
                                            }
                                            this.aimRangeRight = this.hudX * 7 + 6;
                                        }
                                    }
                                    break done;
                                default:
                                    break done;
                            }
                            break;
                        }
                        if (this.currentKey == 56) {
                            switch (this.actionMode) {
                                case 0:
                                    if (!this.active) {
                                        this.altSlots[this.activeTower].state = 0;
                                        this.moveCursor();
                                        this.currentKey = 0;
                                        break done;
                                    }
                                    if (this.active) {
                                        this.angle1++;
                                        if (this.angle1 >= 359) {
                                            this.angle1 = 359;
                                        }
                                        this.updateAimMarker();
                                        break done;
                                    }
                                    break;
                                case 1:
                                    if (this.level == 1) {
                                        if (!this.active) {
                                            this.bombs[this.activeRock].state = 0;
                                            this.moveCursor();
                                            this.currentKey = 0;
                                            break done;
                                        }
                                        if (this.active) {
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
                if (this.currentKey == this.rightSoftKey) {
                    this.gameState.expanded = false;
                    this.setState(0);
                    this.currentKey = 0;
                    return;
                }
                // The store option, the ad option and the second cursor row exist only on level 0
                // while level3 is at most 18.
                if (this.currentKey == this.leftSoftKey && this.level == 0 && this.level3 <= 18) {
                    openStorePage();
                    this.currentKey = 0;
                    return;
                }
                if (this.currentKey == 53) {
                    switch (this.level) {
                        case 0:
                            // Above 18, only cursor 0 does anything, and it calls startGame
                            // instead of initLevel.
                            if (this.level3 <= 18) {
                                if (this.cursor == 0) {
                                    this.initLevel();
                                    // The local start runs before sendCommand(5).
                                    this.sendCommand(5);
                                    break;
                                }
                                if (this.cursor == 1) {
                                    this.refreshAd();
                                }
                                break;
                            }
                            if (this.cursor == 0) {
                                this.startGame();
                                this.sendCommand(5);
                            }
                            break;
                        case 1:
                            if (this.level3 <= 18) {
                                if (this.cursor == 0) {
                                    this.initLevel();
                                    this.sendCommand(5);
                                }
                                break;
                            }
                            if (this.cursor == 0) {
                                this.startGame();
                                this.sendCommand(5);
                            }
                            break;
                        default:
                            break;
                    }
                    this.currentKey = 0;
                    return;
                }
                if (this.currentKey == 50 && this.level == 0 && this.level3 <= 18) {
                    // With only two rows, keys 2 and 8 both just toggle the cursor. Row 1 can be
                    // reached only while adButton is set.
                    if (this.cursor == 1) {
                        this.cursor = 0;
                    } else if (this.cursor == 0 && this.adButton != null) {
                        this.cursor = 1;
                    }
                    this.currentKey = 0;
                    return;
                }
                if (this.currentKey == 56 && this.level == 0 && this.level3 <= 18) {
                    if (this.cursor == 1) {
                        this.cursor = 0;
                    } else if (this.cursor == 0 && this.adButton != null) {
                        this.cursor = 1;
                    }
                    this.currentKey = 0;
                    return;
                }
                break;
            case 4:
                // Select is ignored until frameCounter passes 50. Cursor 0 restarts the game, and
                // any other row returns to the menu.
                if (this.frameCounter > 50 && this.currentKey == 53) {
                    if (this.cursor == 0) {
                        this.startGame();
                        this.sendCommand(5);
                    } else {
                        this.gameState.expanded = false;
                        this.setState(0);
                    }
                }
                this.currentKey = 0;
                return;
            case 5:
                if (this.frameCounter > 2 && this.currentKey == 53) {
                    // frameCounter restarts at 0 before play resumes in state 1.
                    this.frameCounter = 0;
                    this.setState(1);
                }
                this.currentKey = 0;
                return;
            case 10:
                // Bluetooth lobby: host a game or join one
                if (this.currentKey == 53) {
                    switch (instanceCounter) {
                        case 0:
                            // Cursor 0 joins and cursor 1 hosts. A negative cursor does nothing,
                            // and any other value keeps the previous isServer.
                            if (this.cursor >= 0) {
                                if (this.cursor == 0) {
                                    this.isServer = false;
                                } else if (this.cursor == 1) {
                                    this.isServer = true;
                                }
                                GameCanvas canvas = this;
                                if (this.isServer) {
                                    System.out.println("server sideeeeeeeeeeeee newgame");
                                    canvas.devices = new Vector();
                                    // instanceCounter is set to 1 before the server is built, so
                                    // the next select in this screen connects to a listed device
                                    // instead of choosing a role again.
                                    instanceCounter = 1;
                                    // The same UUID appears in the client URL below, and the same
                                    // number is passed to setDiscoverable on the client side. Both
                                    // sides must use identical values.
                                    canvas.server = new BluetoothServer(canvas, "4af244c22f8f46d6b8ba64595b0fd7e1", 10390323);
                                } else {
                                    System.out.println("client sideeeeeeeeeeee join game");
                                    try {
                                        LocalDevice.getLocalDevice().setDiscoverable(10390323);
                                    } catch (BluetoothStateException ex) {
                                        new StringBuffer().append("Error changing inquiry access type: ")
                                                .append(ex.getMessage()).toString();
                                    }
                                    // Builds the L2CAP URL with authentication, authorization and
                                    // encryption all turned off.
                                    StringBuffer buffer;
                                    (buffer = new StringBuffer("btl2cap://localhost:4af244c22f8f46d6b8ba64595b0fd7e1"))
                                            .append(";authenticate=false");
                                    buffer.append(";authorize=false");
                                    buffer.append(";encrypt=false");
                                    buffer.append(";name=btl2capEcho");
                                    canvas.adContainer = new Stage(canvas, buffer.toString());
                                    canvas.startGame();
                                }
                                if (!this.isServer) {}
                            }
                            break;
                        case 1:
                            System.out.println(new StringBuffer().append("selectIndex:").append(this.cursor).toString());
                            // cursor must be below devices.size(), and each entry is read as a
                            // String. Only an empty list is checked here.
                            if (this.cursor >= 0 && this.devices.size() > 0) {
                                this.server.connect((String) this.devices.elementAt(this.cursor));
                            }
                            break;
                        default:
                            break;
                    }
                }
                this.currentKey = 0;
                // The key is consumed whether or not a role or device was chosen.
                break;
            default:
                break;
        }
    }
}
