/*
 * Stand-in for the banner ad SDK's listener (see README, stubs/): the callback that AdBanner makes.
 */
package unnamed;

public interface Listener {

    void adReceived(Object banner);
}
