/*
 * Owns the L2CAP connection that both roles share. connect opens it and starts run on a new
 * thread, and run reports the peer's name, then loops receiving packets until an IOException ends
 * it. send and close act on the same connection field. Client reuses run and close and overrides
 * received to route packets elsewhere.
 */
package unnamed;

import java.io.IOException;

import javax.bluetooth.L2CAPConnection;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.microedition.io.Connector;

/**
 * The hosting phone's end of the L2CAP link: connect opens the link to the service the search
 * found, then each packet that arrives goes to listener.onReceiveData until the link drops.
 */
public class Scroller implements Runnable {

    ConnectionListener listener;

    L2CAPConnection connection;

    public Scroller(ConnectionListener listener) {
        this.listener = listener;
    }

    public final void connect(ServiceRecord record, int security) {
        try {
            connection = (L2CAPConnection) Connector.open(record.getConnectionURL(security, false));
            new Thread(this).start();
        } catch (IOException e) {
            listener.requestDisconnect(true);
        }
    }

    public void run() {
        // A local copy lets the catch tell whether close has replaced the field since this loop
        // began.
        L2CAPConnection link = connection;
        try {
            listener.setPlayerName(RemoteDevice.getRemoteDevice(link).getFriendlyName(false));
            while (true) {
                // A fresh buffer of the receive MTU fits the largest packet, and data gets a copy
                // trimmed to the length received, so listeners never see trailing bytes: a 3-byte
                // packet fills 3 bytes of the buffer and data has length 3.
                byte[] packet = new byte[link.getReceiveMTU()];
                int length = link.receive(packet);
                byte[] data = new byte[length];
                System.arraycopy(packet, 0, data, 0, length);
                received(data);
            }
        } catch (IOException e) {
            // a link closed here is not a drop
            if (connection == link) {
                // close sets the field to null before closing the link, so a receive that fails
                // because of close finds the field changed and reports nothing.
                listener.requestDisconnect(true);
            }
        }
    }

    void received(byte[] data) {
        listener.onReceiveData(data);
    }

    public final void send(byte[] data) throws IOException {
        connection.send(data);
    }

    public void close() {
        L2CAPConnection link = connection;
        // The field is cleared before the link is closed; the receive thread checks it to tell a
        // local close from a drop.
        connection = null;
        try {
            if (link != null) {
                link.close();
            }
        } catch (IOException e) {
        }
    }
}
