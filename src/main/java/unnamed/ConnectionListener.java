/*
 * Callbacks that Server and Scroller use to hand the canvas a found service record, the peer's
 * friendly name, and a disconnect; requestDisconnect(true) marks a failed open or a lost link.
 */
package unnamed;

import javax.bluetooth.ServiceRecord;

/**
 * Hears what happens to a Bluetooth link: the service found, the peer's name, and the link
 * dropping.
 */
public interface ConnectionListener extends DataListener {

    void connectTo(ServiceRecord record);

    void setPlayerName(String name);

    void requestDisconnect(boolean dropped);
}
