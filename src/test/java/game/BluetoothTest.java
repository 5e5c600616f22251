/*
 * Plays a full Bluetooth game between two GameCanvas instances on BlueCove's in-process emulated
 * radio. The joining phone offers its service, the host's search lists it, and the host picks it
 * in the lobby and connects. Each side then sends command 0 and sees the other reach screen 5.
 * Each phone's steps run on its own emulated stack through on. Both gameThread fields are cleared,
 * so the test calls handleKey itself. Finally the joiner closes its client, and the host must
 * report the drop.
 */
package game;

import static game.Emulator.call;
import static game.Emulator.get;
import static game.Emulator.set;
import static game.Emulator.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import com.intel.bluetooth.BlueCoveImpl;
import com.intel.bluetooth.EmulatorTestsHelper;

import unnamed.Client;

/**
 * Two phones in one JVM, each on its own device of BlueCove's emulated radio: the MIDlet's canvas
 * joins, a second canvas hosts.
 */
public class BluetoothTest {

    private static GameCanvas joiner, host;

    /** Runs the canvas's own code as a thread of the given phone would. */
    private static void on(final GameCanvas phone, final Emulator.Condition step) throws Exception {
        // Emulator.call acts on Emulator.canvas, so it is pointed at this phone before the step
        // runs.
        Emulator.canvas = phone;
        final Exception[] failure = new Exception[1];
        // runNewEmulatorStack gives the step's thread a fresh emulated device, and join waits for
        // the step to end. The failure array carries any exception back to this thread, because
        // the Runnable cannot throw it.
        EmulatorTestsHelper.runNewEmulatorStack(new Runnable() {
            public void run() {
                try {
                    step.holds();
                } catch (Exception e) {
                    failure[0] = e;
                }
            }
        }).join();
        if (failure[0] != null) {
            throw failure[0];
        }
    }

    /** The lobby, a touch on one of its buttons, then 5. */
    private static boolean choose(GameCanvas phone, String button) throws Exception {
        call("resetBluetoothMode", (byte) 10);
        Button choice = (Button) get(phone, button);
        phone.pointerPressed(choice.x + 5, choice.y + 5);
        // Key 53, the 5 key, goes into lastKey and handleKey is called directly, because no game
        // thread is running to take it; the touch lands 5 pixels inside the button's corner.
        phone.lastKey = 53;
        call("handleKey");
        return true;
    }

    @Test
    public void hostFindsTheJoiningPhoneConnectsAndCommandsCrossTheLink() throws Exception {
        EmulatorTestsHelper.startInProcessServer();
        joiner = Emulator.mainMenu();
        host = new GameCanvas(EarthMidlet.instance);
        set(joiner, "gameThread", null);
        set(host, "gameThread", null);
        Thread.sleep(100);

        on(joiner, () -> {
            choose(joiner, "buttonLeft"); // join
            // the link's own threads, which no phone made, run on the joining phone's device
            BlueCoveImpl.setDefaultThreadBluetoothStackID(BlueCoveImpl.getThreadBluetoothStackID());
            return true;
        });
        on(host, () -> {
            choose(host, "buttonRight"); // new game: the search lists the joining phone
            waitFor(() -> host.devices.size() == 1);
            // 5 before any row is tapped: the cursor still stands on "new game", row 1
            host.lastKey = 53;
            call("handleKey");
            Button row = (Button) get(host, "listItem");
            // The touch's y is clipHeight - 285 + 5, not row.y + 5; the assertion then checks that
            // the touch selected row 0.
            host.pointerPressed(row.x + 5, (Integer) get(host, "clipHeight") - 285 + 5);
            assertEquals(0, get(host, "cursor"));
            host.lastKey = 53;
            call("handleKey");
            return true;
        });
        // Each side's receive thread sets playerName from the peer's friendly name, so two
        // non-null names mean both ends of the link are up.
        waitFor(() -> joiner.playerName != null && host.playerName != null);
        waitFor(() -> host.screenState == 5); // connectTo starts the game

        // both sides play the Bluetooth mode, which nothing in the menus sets
        joiner.gameMode = 2;
        host.gameMode = 2;
        joiner.screenState = 0;
        Emulator.canvas = host;
        // Command 0 from the host must bring the joiner from screen 0 to 5; the prompt's width of
        // 529 then shows which image the joiner loaded.
        call("sendCommand", 0);
        waitFor(() -> joiner.screenState == 5);
        assertEquals(529, ((Image) get(joiner, "promptImage")).getWidth());

        host.screenState = 0;
        Emulator.canvas = joiner;
        call("sendCommand", 0);
        waitFor(() -> host.screenState == 5);

        // the joining phone closes its end: the host sees the link drop
        assertFalse((Boolean) get(host, "disconnectRequested"));
        ((Client) get(joiner, "client")).close();
        // Once the peer closes, the host's receive fails, and because the host's own connection
        // field is unchanged it calls requestDisconnect(true).
        waitFor(() -> (Boolean) get(host, "disconnectRequested"));
        assertTrue((Boolean) get(host, "disconnectRequested"));
    }
}
