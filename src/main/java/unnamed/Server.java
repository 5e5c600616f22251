/*
 * Runs the host's Bluetooth discovery in two steps driven by DiscoveryListener callbacks. The
 * constructor starts an inquiry, and each deviceDiscovered call records a phone under its display
 * name and adds that name to the canvas's device list. connect later searches the named device for
 * the service UUID, and the first record found goes to canvas.connectTo. searchId tracks the
 * running service search so that close can cancel it along with the inquiry.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;

import game.GameCanvas;

/**
 * The hosting phone's search. An inquiry with the game's access code lists every phone that
 * waits to join in canvas.devices; connect searches the chosen one for the game's service and
 * hands its record to canvas.connectTo.
 */
public final class Server implements DiscoveryListener {

    private GameCanvas canvas;

    private UUID uuid;

    private DiscoveryAgent agent;

    // found devices by the name shown in the lobby
    private Hashtable found = new Hashtable();

    private int searchId = -1;

    public Server(GameCanvas canvas, String uuid, int accessCode) {
        this.canvas = canvas;
        // The string is read as a full 128-bit UUID, not a short one.
        this.uuid = new UUID(uuid, false);
        try {
            agent = LocalDevice.getLocalDevice().getDiscoveryAgent();
            agent.startInquiry(accessCode, this);
        } catch (BluetoothStateException e) {
            // On failure the error is only printed and no device will be listed.
            e.printStackTrace();
        }
    }

    public final void connect(String name) {
        try {
            // name must be one that deviceDiscovered stored; the transaction id is kept so that
            // close can cancel the search.
            searchId = agent.searchServices(null, new UUID[] {uuid}, (RemoteDevice) found.get(name), this);
        } catch (BluetoothStateException e) {
            e.printStackTrace();
        }
    }

    public final void close() {
        agent.cancelInquiry(this);
        if (searchId != -1) {
            agent.cancelServiceSearch(searchId);
        }
    }

    public final void deviceDiscovered(RemoteDevice device, DeviceClass deviceClass) {
        String name;
        try {
            // false takes the cached name without asking the device again; if that fails the
            // Bluetooth address is used, so every device still gets a key.
            name = device.getFriendlyName(false);
        } catch (IOException e) {
            name = device.getBluetoothAddress();
        }
        // If two devices share a name, found keeps only the later one, while the list shows the
        // name twice.
        found.put(name, device);
        canvas.devices.addElement(name);
    }

    public final void servicesDiscovered(int transId, ServiceRecord[] records) {
        // Only the first matching record is used.
        canvas.connectTo(records[0]);
    }

    public final void serviceSearchCompleted(int transId, int respCode) {
        // Reset so that close does not cancel a search that has already finished.
        searchId = -1;
    }

    public final void inquiryCompleted(int discType) {
    }
}
