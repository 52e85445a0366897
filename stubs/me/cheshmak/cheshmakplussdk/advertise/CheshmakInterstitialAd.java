/* Stand-in for the Cheshmak ad SDK: no network, no payment, no impressions counted. */
package me.cheshmak.cheshmakplussdk.advertise;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import me.cheshmak.android.sdk.advertise.CheshmakAds;

/** Starts loading when made; the callback hears the result on the main thread. */
public class CheshmakInterstitialAd {
    private final InterstitialCallback callback;
    private boolean loaded;

    public CheshmakInterstitialAd(Activity activity) {
        this(activity, null);
    }

    public CheshmakInterstitialAd(Activity activity, InterstitialCallback callback) {
        this.callback = callback;
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = CheshmakAds.isSetUp();
            if (callback == null) {
                return;
            }
            if (loaded) {
                callback.onAdLoaded();
            } else {
                callback.onAdFailedToLoad();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (callback != null) {
            callback.onAdOpened();
        }
    }
}
