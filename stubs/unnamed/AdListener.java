/*
 * Stand-in for the full-screen ad SDK's listener (see README, stubs/): only the callback that the
 * stand-in AdManager makes.
 */
package unnamed;

public interface AdListener {

    void inneractiveOnFailedToReceiveAd();
}
