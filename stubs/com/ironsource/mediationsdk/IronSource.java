/* Stand-in for the ironSource SDK: no network, no payment, no impressions counted. */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

/** Loads succeed once init has been given an app key; every listener hears back on the main thread. */
public class IronSource {
    /** What init and setUserId were given, where a run can read them. */
    public static String appKey;
    public static String userId;
    private static boolean paused;
    private static boolean interstitialReady;
    private static InterstitialListener interstitialListener;

    /**
     * Only stores the key. Unlike the real SDK, this stub starts nothing and makes no network
     * call.
     */
    public static void init(Activity activity, String key) {
        appKey = key;
    }

    private static boolean isInitialized() {
        return appKey != null && appKey.length() > 0;
    }

    public static void setUserId(String id) {
        userId = id;
    }

    /** The device's own id; null where the device has none. */
    public static String getAdvertiserId(Context context) {
        // Returns the ANDROID_ID secure setting, whereas the real SDK gives the Google advertising
        // id.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static void onPause(Activity activity) {
        paused = true;
    }

    public static void onResume(Activity activity) {
        paused = false;
    }

    public static boolean isPaused() {
        return paused;
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void loadInterstitial() {
        new Handler(Looper.getMainLooper()).post(() -> {
            // Fetches no ad. Readiness depends only on whether a non-empty app key was given to
            // init.
            interstitialReady = isInitialized();
            if (interstitialListener == null) {
                return;
            }
            if (interstitialReady) {
                interstitialListener.onInterstitialAdReady();
            } else {
                interstitialListener.onInterstitialAdLoadFailed(
                        new IronSourceError(IronSourceError.ERROR_CODE_INIT_FAILED, "init has no app key"));
            }
        });
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void showInterstitial() {
        boolean ready = interstitialReady;
        interstitialReady = false;
        if (interstitialListener == null) {
            return;
        }
        if (ready) {
            interstitialListener.onInterstitialAdOpened();
            interstitialListener.onInterstitialAdShowSucceeded();
        } else {
            interstitialListener.onInterstitialAdShowFailed(
                    new IronSourceError(IronSourceError.ERROR_CODE_SHOW_FAILED, "no interstitial is ready"));
        }
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity, size);
    }

    public static void loadBanner(IronSourceBannerLayout banner) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (banner.listener == null) {
                return;
            }
            if (banner.destroyed) {
                banner.listener.onBannerAdLoadFailed(
                        new IronSourceError(IronSourceError.ERROR_CODE_BANNER_DESTROYED, "banner is destroyed"));
            } else if (!isInitialized()) {
                banner.listener.onBannerAdLoadFailed(
                        new IronSourceError(IronSourceError.ERROR_CODE_INIT_FAILED, "init has no app key"));
            } else {
                banner.listener.onBannerAdLoaded();
            }
        });
    }

    public static void destroyBanner(IronSourceBannerLayout banner) {
        banner.destroyed = true;
    }
}
