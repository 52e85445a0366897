/* Stand-in for the AdMob SDK (old API): no network, no payment, no impressions counted. */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private final AdLoader loader = new AdLoader();

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        loader.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        loader.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loader.load(request);
    }

    public boolean isLoaded() {
        return loader.loaded;
    }

    /** Shows a loaded ad once: the listener hears it opened. */
    public void show() {
        if (!loader.loaded) {
            return;
        }
        loader.loaded = false;
        if (loader.listener != null) {
            loader.listener.onAdOpened();
        }
    }
}
