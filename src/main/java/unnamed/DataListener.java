/*
 * Two receive callbacks, one for each role on the link, so the listener can tell which side
 * delivered each packet.
 */
package unnamed;

/**
 * Hears the packets of a Bluetooth link: onReceive those that reach the joining phone (Client),
 * onReceiveData those that reach the hosting phone (Scroller).
 */
public interface DataListener {

    void onReceive(byte[] data);

    void onReceiveData(byte[] data);
}
