/* Stand-in for the AdMob SDK (old API): no network, no payment, no impressions counted. */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/** One ad unit's load: it loads when it has a unit id and a request, and tells its listener on the main thread. */
class AdLoader {
    String adUnitId;
    AdListener listener;
    boolean loaded;

    void load(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = request != null && adUnitId != null && adUnitId.length() > 0;
            if (listener == null) {
                return;
            }
            if (loaded) {
                listener.onAdLoaded();
            } else {
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            }
        });
    }
}
