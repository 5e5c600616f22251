/*
 * Stand-in for the banner ad SDK (see README, stubs/). There is no ad server here: requestAd hands
 * the listener a blank image banner, and open opens nothing.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class AdBanner {

    public boolean loaded;

    private Listener listener;

    private Image content;

    public AdBanner(Listener listener) {
        this.listener = listener;
    }

    public void requestAd() {
        content = Image.createImage(300, 40);
        loaded = true;
        listener.adReceived(this);
    }

    public String getType() {
        return "image";
    }

    public Object getContent() {
        return content;
    }

    public void open() {
    }
}
