/*
 * Opens an L2CAP server notifier, then on a background thread blocks until one peer connects. It
 * then reuses the Scroller receive loop, with packets routed to onReceive. A failure to open the
 * notifier is reported as a dropped link.
 */
package unnamed;

import java.io.IOException;

import javax.bluetooth.L2CAPConnectionNotifier;
import javax.microedition.io.Connector;

/**
 * The joining phone's end of the L2CAP link: it offers the game's service at the given URL,
 * waits for the one hosting phone, then each packet that arrives goes to listener.onReceive.
 */
public final class Client extends Scroller {

    // Packets sent over an accepted link need the MTUs named on the notifier's URL.
    private static final String MTU = ";ReceiveMTU=672;TransmitMTU=672";

    private L2CAPConnectionNotifier notifier;

    public Client(ConnectionListener listener, String url) {
        super(listener);
        try {
            notifier = (L2CAPConnectionNotifier) Connector.open(url + MTU);
            // The thread is started only after the notifier exists, since run uses it at once.
            new Thread(this).start();
        } catch (IOException e) {
            listener.requestDisconnect(true);
        }
    }

    public final void run() {
        try {
            // acceptAndOpen blocks until a peer connects; if it fails, the thread returns without
            // reporting a drop.
            connection = notifier.acceptAndOpen();
        } catch (IOException e) {
            return;
        }
        // Scroller.run reads the connection field set just above, so that assignment must come
        // first.
        super.run();
    }

    final void received(byte[] data) {
        listener.onReceive(data);
    }

    public final void close() {
        super.close();
        try {
            notifier.close();
        } catch (IOException e) {
        }
    }
}
