/* Stand-in for the Cheshmak ad SDK: no network, no payment, no impressions counted. */
package me.cheshmak.cheshmakplussdk.advertise;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdSize;

import me.cheshmak.android.sdk.advertise.CheshmakAds;

/** Starts loading when made; the callback set by then hears the result on the main thread. */
public class CheshmakBannerAd extends FrameLayout {
    /** The banner's size: this class has no setter for it. */
    private AdSize bannerSize = AdSize.BANNER;
    private BannerCallback callback;

    public CheshmakBannerAd(Context context) {
        super(context);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback == null) {
                return;
            }
            if (CheshmakAds.isSetUp()) {
                callback.onAdLoaded();
            } else {
                callback.onAdFailedToLoad();
            }
        });
    }

    public void setCallback(BannerCallback callback) {
        this.callback = callback;
    }

    @Override
    public String toString() {
        return "CheshmakBannerAd " + bannerSize.getWidth() + "x" + bannerSize.getHeight();
    }
}
