/* Stand-in for the Cheshmak ad SDK: no network, no payment, no impressions counted. */
package me.cheshmak.cheshmakplussdk.advertise;

public interface InterstitialCallback {
    void onAdLoaded();

    void onAdOpened();

    void onAdClosed();

    void onAdFailedToLoad();
}
