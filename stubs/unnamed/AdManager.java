/*
 * Stand-in for the full-screen ad SDK (see README, stubs/). There is no ad server here, so it has
 * no ad to show: at "start" or "mid" it tells the MIDlet that no ad came, which puts the game on
 * screen; at "end" it ends the MIDlet; without "showAt" it does nothing.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

public class AdManager {

    public AdManager(MIDlet midlet, Hashtable params) {
        Object showAt = params.get("showAt");
        if ("start".equals(showAt) || "mid".equals(showAt)) {
            ((AdListener) midlet).inneractiveOnFailedToReceiveAd();
        } else if ("end".equals(showAt)) {
            midlet.notifyDestroyed();
        }
    }
}
