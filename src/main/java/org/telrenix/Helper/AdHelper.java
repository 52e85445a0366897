/*
 * Routes banner, interstitial and native ads to one of three SDKs: AdMob, Cheshmak or ironSource.
 * The choice comes from provider strings kept in SharedPreferences. processAdmobConfig writes
 * remote JSON settings into those preferences. initializeIfNeeded then copies them into the static
 * fields at the bottom and calls initialize, which resolves the providers and starts the SDKs, so
 * it must run before any add…IfPossible, onPause or onResume call. Each add…IfPossible entry
 * checks an enable flag and a per-position frequency counter, then builds a BannerAdView,
 * InterstitialWrapper or NativeAdView whose methods branch on the static provider strings. A load
 * requested before its provider's initialized flag is set is re-posted on a Handler until the flag
 * turns true. Opening an ad rerolls the frequency threshold for its position.
 */
package org.telrenix.Helper;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Keep;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.NativeExpressAdView;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.Random;

import me.cheshmak.android.sdk.advertise.CheshmakAds;
import me.cheshmak.cheshmakplussdk.advertise.BannerCallback;
import me.cheshmak.cheshmakplussdk.advertise.CheshmakBannerAd;
import me.cheshmak.cheshmakplussdk.advertise.CheshmakInterstitialAd;
import me.cheshmak.cheshmakplussdk.advertise.InterstitialCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state lives in static fields, so every view and wrapper reads the same provider choice. Each
 * object re-checks the provider string on every method call rather than keeping its own copy.
 */
@Keep
public class AdHelper {
    /**
     * Provider identifiers, compared with equals against the stored provider strings. The match is
     * exact and case-sensitive, so any other stored value matches none of the provider branches in
     * this class.
     */
    public static String AdMob_Company_Key = "AdMob";
    public static String Cheshmak_Company_Key = "Cheshmak";
    public static String IronSource_Company_Key = "IronSource";

    /**
     * Counts ironSource interstitial loads in flight. addInterstitialIfPossible raises it from 0
     * to 1 and refuses new ironSource requests while it is above 0. The ready and load-failed
     * callbacks bring it back down, never below 0.
     */
    private static int numberOfFullScreenAdsShouldLoad;

    /**
     * Forwards the activity lifecycle to ironSource only when it serves banners or interstitials.
     * The provider strings are set by initialize, so this must run after it; before that they are
     * null and equals cannot be called on them.
     */
    public static void onPause(Activity activity) {
        if (interstitialAdsProviderCompany.equals(IronSource_Company_Key)
                || bannerAdsProviderCompany.equals(IronSource_Company_Key)) {
            IronSource.onPause(activity);
        }
    }

    /**
     * Counterpart of onPause, with the same provider test and the same need for initialize to have
     * run first.
     */
    public static void onResume(Activity activity) {
        if (interstitialAdsProviderCompany.equals(IronSource_Company_Key)
                || bannerAdsProviderCompany.equals(IronSource_Company_Key)) {
            IronSource.onResume(activity);
        }
    }

    /**
     * Stores the ad settings found in the given config object.
     */
    public static void processAdmobConfig(JSONObject config, Context context) throws JSONException {
        // Every key is optional: an absent key yields null here, and the matching preference is
        // left as it was, so a partial config only overrides what it names. A present boolean key
        // whose value cannot be read as a boolean makes getBoolean throw JSONException before
        // anything is written.
        String ironSrcAppKey = config.has("IronSrcAppKey") ? config.getString("IronSrcAppKey") : null;
        String admobInitializeKey = config.has("AdmobInitializeKey") ? config.getString("AdmobInitializeKey") : null;
        String admobFullAdKey = config.has("AdmobFullAdKey") ? config.getString("AdmobFullAdKey") : null;
        String admobBannerAdKey = config.has("AdmobBannerAdKey") ? config.getString("AdmobBannerAdKey") : null;
        String admobNativeAdKey = config.has("AdmobNativeAdKey") ? config.getString("AdmobNativeAdKey") : null;
        String bannerCompany = config.has("BannerAdsProviderCompany") ? config.getString("BannerAdsProviderCompany") : null;
        String nativeCompany = config.has("NativeAdsProviderCompany") ? config.getString("NativeAdsProviderCompany") : null;
        String fullAdCompany = config.has("InterstitialAdsProviderCompany") ? config.getString("InterstitialAdsProviderCompany") : null;
        Boolean admobEnableStatus = config.has("AdmobEnableStatus") ? config.getBoolean("AdmobEnableStatus") : null;
        Boolean bannerEnableStatus = config.has("AdmobBannerAdEnableStatus") ? config.getBoolean("AdmobBannerAdEnableStatus") : null;
        Boolean nativeEnableStatus = config.has("AdmobNativeAdEnableStatus") ? config.getBoolean("AdmobNativeAdEnableStatus") : null;

        // The frequency block is written before the provider settings. A JSONException inside it,
        // such as a missing adPositionName or MinRandomValue without MaxRandomValue, therefore
        // leaves every AdPreferences value below unwritten. MinRandomValue takes priority: when
        // both it and CountLogin are present, CountLogin is ignored.
        if (config.has("anAdConfig")) {
            JSONObject adConfig = config.getJSONObject("anAdConfig");
            String adPositionName = adConfig.getString("adPositionName");
            if (adConfig.has("MinRandomValue")) {
                int minRandomValue = adConfig.getInt("MinRandomValue");
                int maxRandomValue = adConfig.getInt("MaxRandomValue");
                AdFrequencyHelper.setMinRandomValue(context, adPositionName, minRandomValue);
                AdFrequencyHelper.setMaxRandomValue(context, adPositionName, maxRandomValue);
            } else if (adConfig.has("CountLogin")) {
                AdFrequencyHelper.setCountLogin(context, adPositionName, adConfig.getInt("CountLogin"));
            }
        }

        // These writes go only to preferences. The static fields used by the ad methods pick them
        // up on the next initializeIfNeeded call, not here.
        if (ironSrcAppKey != null)
            AdPreferences.setIronSrcAppKey(context, ironSrcAppKey);
        if (admobInitializeKey != null)
            AdPreferences.setAdmobInitializeKey(context, admobInitializeKey);
        if (admobFullAdKey != null)
            AdPreferences.setAdmobFullAdKey(context, admobFullAdKey);
        if (admobBannerAdKey != null)
            AdPreferences.setAdmobBannerAdKey(context, admobBannerAdKey);
        if (admobNativeAdKey != null)
            AdPreferences.setAdmobNativeAdKey(context, admobNativeAdKey);
        if (bannerCompany != null)
            AdPreferences.setBannerAdsProviderCompany(context, bannerCompany);
        if (nativeCompany != null)
            AdPreferences.setNativeAdsProviderCompany(context, nativeCompany);
        if (fullAdCompany != null)
            AdPreferences.setInterstitialAdsProviderCompany(context, fullAdCompany);
        if (admobEnableStatus != null)
            AdPreferences.setAdmobEnableStatus(context, admobEnableStatus.booleanValue());
        if (bannerEnableStatus != null)
            AdPreferences.setAdmobBannerAdEnableStatus(context, bannerEnableStatus.booleanValue());
        if (nativeEnableStatus != null)
            AdPreferences.setAdmobNativeAdEnableStatus(context, nativeEnableStatus.booleanValue());
    }

    /**
     * Reads and writes the "H_Config" preferences, which survive restarts. With nothing stored,
     * the defaults are: interstitial enabled, banner and native disabled, unit keys empty, and
     * AdMob as the provider for all three ad kinds.
     */
    public static class AdPreferences {
        /**
         * The three defaults all lead back to the AdMob key, so with no stored config every
         * provider resolves to AdMob.
         */
        private static final String defaultBannerCompany = AdMob_Company_Key;
        private static final String defaultInterstitialCompany = defaultBannerCompany;
        private static final String defaultNativeCompany = defaultInterstitialCompany;

        public static SharedPreferences getPreferences(Context context) {
            return context.getSharedPreferences("H_Config", Context.MODE_PRIVATE);
        }

        /**
         * Defaults to true while the banner and native flags default to false, so with no stored
         * config only interstitials pass their enable check.
         */
        public static boolean getAdmobEnableStatus(Context context) {
            return getPreferences(context).getBoolean("AdmobEnableStatus", true);
        }

        public static boolean getAdmobBannerAdEnableStatus(Context context) {
            return getPreferences(context).getBoolean("AdmobBannerAdEnableStatus", false);
        }

        public static boolean getAdmobNativeAdEnableStatus(Context context) {
            return getPreferences(context).getBoolean("AdmobNativeAdEnableStatus", false);
        }

        /**
         * When nothing was stored, this empty default is what initializeIfNeeded passes on to
         * MobileAds.initialize as the app id.
         */
        public static String getAdmobInitializeKey(Context context) {
            return getPreferences(context).getString("AdmobInitializeKey", "");
        }

        public static String getIronSrcAppKey(Context context) {
            return getPreferences(context).getString("IronSrcAppKey", "");
        }

        public static String getAdmobFullAdKey(Context context) {
            return getPreferences(context).getString("AdmobFullAdKey", "");
        }

        public static String getAdmobBannerAdKey(Context context) {
            return getPreferences(context).getString("AdmobBannerAdKey", "");
        }

        public static String getAdmobNativeAdKey(Context context) {
            return getPreferences(context).getString("AdmobNativeAdKey", "");
        }

        public static String getBannerAdsProviderCompany(Context context) {
            return getPreferences(context).getString("BannerAdsProviderCompany", defaultBannerCompany);
        }

        public static String getNativeAdsProviderCompany(Context context) {
            return getPreferences(context).getString("NativeAdsProviderCompany", defaultNativeCompany);
        }

        public static String getInterstitialAdsProviderCompany(Context context) {
            return getPreferences(context).getString("InterstitialAdsProviderCompany", defaultInterstitialCompany);
        }

        // Loaded at app start, in the order initializeIfNeeded loads them
        public static void loadConfig(Context context) { AdmobInitializeKey = getAdmobInitializeKey(context); }

        public static void restoreConfig(Context context) { AdmobFullAdKey = getAdmobFullAdKey(context); }

        public static void prepareConfig(Context context) { AdmobBannerAdKey = getAdmobBannerAdKey(context); }

        public static void refreshConfig(Context context) { AdmobNativeAdKey = getAdmobNativeAdKey(context); }

        /**
         * Copies the stored AdmobEnableStatus flag into AdmobInterstitialAdEnableStatus, the field
         * that gates addInterstitialIfPossible.
         */
        public static void initConfig(Context context) { AdmobInterstitialAdEnableStatus = getAdmobEnableStatus(context); }

        public static void syncConfig(Context context) { AdmobBannerAdEnableStatus = getAdmobBannerAdEnableStatus(context); }

        public static void applyConfig(Context context) { AdmobNativeAdEnableStatus = getAdmobNativeAdEnableStatus(context); }

        /**
         * Each setter commits its own single-key edit, and commit writes synchronously on the
         * calling thread. processAdmobConfig therefore performs one disk write per key present.
         */
        public static void setAdmobEnableStatus(Context context, boolean enable) {
            getPreferences(context).edit().putBoolean("AdmobEnableStatus", enable).commit();
        }

        public static void setAdmobBannerAdEnableStatus(Context context, boolean enable) {
            getPreferences(context).edit().putBoolean("AdmobBannerAdEnableStatus", enable).commit();
        }

        public static void setAdmobNativeAdEnableStatus(Context context, boolean enable) {
            getPreferences(context).edit().putBoolean("AdmobNativeAdEnableStatus", enable).commit();
        }

        public static void setAdmobInitializeKey(Context context, String adAppId) {
            getPreferences(context).edit().putString("AdmobInitializeKey", adAppId).commit();
        }

        public static void setAdmobFullAdKey(Context context, String adUnitId) {
            getPreferences(context).edit().putString("AdmobFullAdKey", adUnitId).commit();
        }

        public static void setAdmobBannerAdKey(Context context, String adUnitId) {
            getPreferences(context).edit().putString("AdmobBannerAdKey", adUnitId).commit();
        }

        public static void setAdmobNativeAdKey(Context context, String adUnitId) {
            getPreferences(context).edit().putString("AdmobNativeAdKey", adUnitId).commit();
        }

        public static void setBannerAdsProviderCompany(Context context, String bannerCompany) {
            getPreferences(context).edit().putString("BannerAdsProviderCompany", bannerCompany).commit();
        }

        public static void setIronSrcAppKey(Context context, String ironSrcAppKey) {
            getPreferences(context).edit().putString("IronSrcAppKey", ironSrcAppKey).commit();
        }

        public static void setNativeAdsProviderCompany(Context context, String nativeCompany) {
            getPreferences(context).edit().putString("NativeAdsProviderCompany", nativeCompany).commit();
        }

        public static void setInterstitialAdsProviderCompany(Context context, String fullAdCompany) {
            getPreferences(context).edit().putString("InterstitialAdsProviderCompany", fullAdCompany).commit();
        }
    }

    /**
     * Stores per ad position counters that decide how often an ad is shown.
     */
    public static class AdFrequencyHelper {
        /**
         * Uses a separate "H_Config2" file. Every key is a field name plus "_" plus the ad
         * position, so each position has its own count, threshold and random range.
         */
        public static SharedPreferences getPrefs(Context context) {
            return context.getSharedPreferences("H_Config2", Context.MODE_PRIVATE);
        }

        /**
         * Counts the calls for the given ad position; the ad may be shown once the count
         * has reached the stored random check value.
         *
         * @param defaultCountLogin the default value of the call count
         * @param defaultRandomNum  the default value of the random check value
         * @return true when the ad may be shown
         */
        public static boolean checkCountLogin(Context context, String adPositionName, int defaultCountLogin, int defaultRandomNum) {

            // With a stored threshold of 3 and a count of 0, the first three calls return false
            // and raise the count to 1, 2 and 3. The fourth call returns true, and since nothing
            // is written on that path, every later call also returns true until rollRandomCheck
            // resets the count. With both defaults 0 and nothing stored, 0 < 0 is false, so the ad
            // is allowed at once.
            int countLogin = getCountLogin(context, adPositionName, defaultCountLogin);
            int randomCheckInt = getRandomCheckInt(context, adPositionName, defaultRandomNum);
            if (countLogin < randomCheckInt) {
                setCountLogin(context, adPositionName, countLogin + 1);
                return false;
            }
            return true;
        }


        public static int getCountLogin(Context context, String adPositionName, int defaultValue) {
            return getPrefs(context).getInt("countLogin_" + adPositionName, defaultValue);
        }

        public static void setCountLogin(Context context, String adPositionName, int countLogin) {
            getPrefs(context).edit().putInt("countLogin_" + adPositionName, countLogin).commit();
        }

        public static void setMinRandomValue(Context context, String adPositionName, int value) {
            getPrefs(context).edit().putInt("minRandomValue_" + adPositionName, value).commit();
        }


        public static void setMaxRandomValue(Context context, String adPositionName, int maxValue) {
            getPrefs(context).edit().putInt("maxRandomValue_" + adPositionName, maxValue).commit();
        }


        public static int getMinRandomValue(Context context, String adPositionName, int defaultValue) {
            return getPrefs(context).getInt("minRandomValue_" + adPositionName, defaultValue);
        }


        public static int getMaxRandomValue(Context context, String adPositionName, int defaultValue) {
            return getPrefs(context).getInt("maxRandomValue_" + adPositionName, defaultValue);
        }


        /**
         * Inclusive on both ends: min 2 and max 5 give nextInt(4), which is 0..3, plus 2, so 2..5.
         * Equal bounds return that value. A max below min gives a non-positive bound, and
         * Random.nextInt then throws IllegalArgumentException.
         */
        public static int randomInRange(int minValue, int maxValue) {
            Random r = new Random();
            return r.nextInt((maxValue - minValue) + 1) + minValue;
        }


        public static int getRandomCheckInt(Context context, String adPositionName, int defaultValue) {
            return getPrefs(context).getInt("randomCheckInt_" + adPositionName, defaultValue);
        }

        public static void setRandomCheckInt(Context context, String adPositionName, int maximumValue) {
            getPrefs(context).edit().putInt("randomCheckInt_" + adPositionName, maximumValue).commit();
        }

        /**
         * Picks a new random check value and resets the call count, so counting starts again.
         */

        public static void rollRandomCheck(Context context, String adPositionName, int defaultMinRandomValue, int defaultMaxRandomValue) {

            // Stored range values written by processAdmobConfig win over the caller's defaults.
            // With neither, both are 0, the new threshold is 0, and the next checkCountLogin
            // passes immediately.
            int minRandom = getMinRandomValue(context, adPositionName, defaultMinRandomValue);
            int maxRandom = getMaxRandomValue(context, adPositionName, defaultMaxRandomValue);

            int randomInRange = randomInRange(minRandom, maxRandom);
            AdFrequencyHelper.setRandomCheckInt(context, adPositionName, randomInRange);

            // Resetting the count after storing the new threshold restarts the cycle. With a
            // threshold of 2, the next two checks refuse (count 0 then 1) and the third allows.
            setCountLogin(context, adPositionName, 0);

        }
    }

    /**
     * Convenience form with all frequency defaults 0. Unless values are stored for the position,
     * the frequency check passes on every call.
     */
    public static void addBannersIfPossible(
            final ViewGroup frameLayout,
            final BannerSize bannerSize,
            final boolean removeBannerIfExists,
            final String adPositionName,
            final AdEventListener listener) {
        addBannersIfPossible(frameLayout, bannerSize, removeBannerIfExists, adPositionName, listener, 0, 0, 0);
    }

    /**
     * The gates run in order: the static banner flag, then the frequency counter, then the
     * existing-child test. A refused frequency check still advances the count; a passing one does
     * not.
     */
    public static void addBannersIfPossible(
            final ViewGroup frameLayout,
            final BannerSize bannerSize,
            final boolean removeBannerIfExists,
            final String adPositionName,
            final AdEventListener listener,
            int defaultRandomCheckValue,
            int defaultMinRandomValue,
            int defaultMaxRandomValue) {
        if (!AdmobBannerAdEnableStatus)
            return;
        // The application context is used only for preferences. The BannerAdView below gets the
        // layout's own context, because its ironSource path must find an Activity in that context
        // chain.
        final Context context = frameLayout.getContext().getApplicationContext();
        if (!AdFrequencyHelper.checkCountLogin(context, adPositionName, 0, defaultRandomCheckValue))
            return;

        int childCount = frameLayout.getChildCount();
        if (childCount > 0) {
            if (!removeBannerIfExists)
                return;
            // Removing index 0 childCount times empties the layout. Removing at index i would skip
            // views as the later children shift down.
            for (int i = 0; i < childCount; i++) {
                frameLayout.removeViewAt(0);
            }
        }
        // setAdSize must come before setAdUnitId and setAdListener. It creates the provider view
        // those calls use: the AdView, the Cheshmak banner or the ironSource banner layout.
        BannerAdView adView = new BannerAdView(frameLayout.getContext());
        adView.setAdSize(bannerSize);
        adView.setAdUnitId(AdmobBannerAdKey);
        // The container is attached now. The provider view is added inside it by loadAd, possibly
        // later if the SDK is still initializing.
        frameLayout.addView(adView);
        adView.setAdListener(new AdEventListener() {
            @Override
            public void onAdClosed() {
                if (listener != null) listener.onAdClosed();

            }

            @Override
            public void onAdFailedToLoad(int i) {
                if (listener != null) listener.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLeftApplication() {
                if (listener != null) listener.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                if (listener != null) listener.onAdLoaded();
            }

            // Opening the ad is what rerolls the threshold and zeroes the count. A banner that
            // loads but is never opened does not restart the cycle.
            @Override
            public void onAdOpened() {
                AdFrequencyHelper.rollRandomCheck(context, adPositionName, defaultMinRandomValue, defaultMaxRandomValue);
                if (listener != null) listener.onAdOpened();
            }
        });

        // Only AdMob receives an AdRequest. The other providers get null, and their loadAd
        // branches do not use it.
        AdRequest.Builder adRequestBuilder = bannerAdsProviderCompany.equals(AdMob_Company_Key) ? new AdRequest.Builder() : null;
        adView.loadAd(adRequestBuilder != null ? adRequestBuilder.build() : null);
    }


    /**
     * Overload with frequency defaults 0. See the full form for what the returned value means.
     */
    public static InterstitialWrapper addInterstitialIfPossible(
            final Activity activity,
            final String adPositionName,
            final AdEventListener listener,
            boolean isLiveRoom) {
        return addInterstitialIfPossible(activity, adPositionName, listener, isLiveRoom, 0, 0, 0);

    }

    /**
     * Returns null when the request is refused, or when ironSource drives the ad itself. Otherwise
     * the caller gets the wrapper. If the caller passed a listener in an AdMob or Cheshmak setup,
     * it must call show after onAdLoaded; with a null listener, the ad shows itself as soon as it
     * loads.
     */
    public static InterstitialWrapper addInterstitialIfPossible(
            final Activity activity,
            final String adPositionName,
            final AdEventListener listener,
            boolean isLiveRoom,
            int defaultRandomCheckValue,
            int defaultMinRandomValue,
            int defaultMaxRandomValue) {

        if (!AdmobInterstitialAdEnableStatus)
            return null;
        if (!AdFrequencyHelper.checkCountLogin(activity, adPositionName, 0, defaultRandomCheckValue))
            return null;

        // ironSource serves only interstitials requested with a listener in a live room, or with
        // no listener at all. A request with a listener outside a live room gets nothing.
        if (interstitialAdsProviderCompany.equals(IronSource_Company_Key)
                && listener != null && !isLiveRoom)
            return null;
        // At this point, an ironSource request with a listener can only be a live-room request,
        // and for it the caller receives null instead of the wrapper.
        boolean isLiveRoomAd = false;
        if (interstitialAdsProviderCompany.equals(IronSource_Company_Key)
                && listener != null)
            isLiveRoomAd = true;

        // Only one ironSource load may be pending. The counter goes from 0 to 1 here, and a second
        // call before the ready or failed callback returns null. AdMob and Cheshmak requests are
        // not limited this way.
        if (interstitialAdsProviderCompany.equals(IronSource_Company_Key)) {
            if (numberOfFullScreenAdsShouldLoad > 0)
                return null;
            else
                numberOfFullScreenAdsShouldLoad++;
        }

        // For ironSource the caller's listener is dropped. The onAdLoaded handler below then
        // always shows the ad as soon as it is ready, and the caller hears no events.
        final AdEventListener forwardListener = interstitialAdsProviderCompany.equals(IronSource_Company_Key) ? null : listener;

        final InterstitialWrapper wrapper = new InterstitialWrapper(activity);
        wrapper.setAdUnitId(AdmobFullAdKey);
        wrapper.setAdListener(new AdEventListener() {

            @Override
            public void onAdClosed() {
                if (forwardListener != null) forwardListener.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                if (forwardListener != null) forwardListener.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLeftApplication() {
                if (forwardListener != null) forwardListener.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                if (forwardListener != null) {
                    forwardListener.onAdLoaded();
                } else {
                    wrapper.show();
                }
            }

            // Reached through the provider's opened event. It rerolls the frequency threshold for
            // the position using the caller's default range.
            @Override
            public void onAdOpened() {
                AdFrequencyHelper.rollRandomCheck(activity, adPositionName, defaultMinRandomValue, defaultMaxRandomValue);
                if (forwardListener != null) forwardListener.onAdOpened();
            }
        });

        // For ironSource the null request does not matter, because its loadAd branch calls
        // IronSource.loadInterstitial without one.
        AdRequest.Builder adRequestBuilder = interstitialAdsProviderCompany.equals(AdMob_Company_Key) ? new AdRequest.Builder() : null;
        wrapper.loadAd(adRequestBuilder != null ? adRequestBuilder.build() : null);

        return isLiveRoomAd ? null : wrapper;
    }


    /**
     * Overload with frequency defaults 0.
     */
    public static void addNativeAdIfPossible(
            final NativeAdView nativeAdView,
            final BannerSize bannerSize,
            final boolean force,
            final String adPositionName,
            final AdEventListener listener) {
        addNativeAdIfPossible(nativeAdView, bannerSize, force, adPositionName, listener, 0, 0, 0);
    }

    /**
     * This runs past the first check only while AdmobNativeAdEnableStatus is true, and initialize
     * turns that flag off for a Cheshmak or ironSource native provider. Unlike the banner path, a
     * refused frequency check here also sets the view to GONE.
     */
    public static void addNativeAdIfPossible(
            final NativeAdView nativeAdView,
            final BannerSize bannerSize,
            final boolean force,
            final String adPositionName,
            final AdEventListener listener,
            int defaultRandomCheckValue,
            int defaultMinRandomValue,
            int defaultMaxRandomValue) {
        if (!AdmobNativeAdEnableStatus)
            return;
        final Context context = nativeAdView.getContext().getApplicationContext();
        if (!AdFrequencyHelper.checkCountLogin(
                context,
                adPositionName,
                0,
                defaultRandomCheckValue)) {
            nativeAdView.setVisibility(View.GONE);
            return;
        }
        // isAdShown relies on View.isShown, which is true only when the ad view and all its
        // ancestors are visible and attached to a window. force reloads even then.
        if (nativeAdView.isAdShown() && !force) {
            return;
        }
        // Size and unit id are set only while the unit id is still empty, which means on the first
        // call. A bannerSize passed on a later call is ignored for this view.
        if (nativeAdView.getAdUnitId() == null || nativeAdView.getAdUnitId().length() == 0) {
            nativeAdView.setAdSize(bannerSize);
            nativeAdView.setAdUnitId(AdmobNativeAdKey);
        }

        // The request is built for every provider, but NativeAdView.loadAd uses it only when the
        // native provider is AdMob.
        nativeAdView.loadAd(new AdRequest.Builder().build());
        nativeAdView.setAdListener(new AdEventListener() {
            @Override
            public void onAdClosed() {
                if (listener != null) listener.onAdClosed();
            }


            @Override
            public void onAdFailedToLoad(int i) {
                if (listener != null) listener.onAdFailedToLoad(i);

            }


            @Override
            public void onAdLeftApplication() {
                if (listener != null) listener.onAdLeftApplication();

            }


            @Override
            public void onAdLoaded() {
                if (listener != null) listener.onAdLoaded();
            }


            @Override
            public void onAdOpened() {
                AdFrequencyHelper.rollRandomCheck(
                        context,
                        adPositionName,
                        defaultMinRandomValue,
                        defaultMaxRandomValue);
                if (listener != null) listener.onAdOpened();
            }

        });
    }


    /**
     * Ad loads wait until the selected providers are initialized; ironSource is
     * initialized after its advertiser id has been fetched.
     */
    public static void initialize(Activity activity, String adAppId) {
        // If any ad kind uses Cheshmak, every kind set to AdMob is switched to Cheshmak, while
        // ironSource choices stay. For example, banner Cheshmak, interstitial AdMob, native
        // ironSource becomes Cheshmak, Cheshmak, ironSource. After this remap AdMob and Cheshmak
        // never coexist, which is why the SDK start below can use else-if.
        bannerAdsProviderCompany = AdPreferences.getBannerAdsProviderCompany(activity);
        interstitialAdsProviderCompany = AdPreferences.getInterstitialAdsProviderCompany(activity);
        nativeAdsProviderCompany = AdPreferences.getNativeAdsProviderCompany(activity);

        if (bannerAdsProviderCompany.equals(Cheshmak_Company_Key)
                || interstitialAdsProviderCompany.equals(Cheshmak_Company_Key)
                || nativeAdsProviderCompany.equals(Cheshmak_Company_Key)) {
            if (bannerAdsProviderCompany.equals(AdMob_Company_Key))
                bannerAdsProviderCompany = Cheshmak_Company_Key;
            if (interstitialAdsProviderCompany.equals(AdMob_Company_Key))
                interstitialAdsProviderCompany = Cheshmak_Company_Key;
            if (nativeAdsProviderCompany.equals(AdMob_Company_Key))
                nativeAdsProviderCompany = Cheshmak_Company_Key;
        }

        // A Cheshmak or ironSource native provider turns the native flag off, so
        // addNativeAdIfPossible returns at its first check for them.
        if (nativeAdsProviderCompany.equals(Cheshmak_Company_Key)
                || nativeAdsProviderCompany.equals(IronSource_Company_Key))
            AdmobNativeAdEnableStatus = false;


        // isAdmobInitialized is set right after starting the SDK, without waiting for a completion
        // callback. Loads waiting on the flag proceed on their next retry.
        if (interstitialAdsProviderCompany.equals(AdMob_Company_Key)
                || bannerAdsProviderCompany.equals(AdMob_Company_Key)
                || nativeAdsProviderCompany.equals(AdMob_Company_Key)) {
            MobileAds.initialize(activity, adAppId);
            isAdmobInitialized = true;
        } else if (interstitialAdsProviderCompany.equals(Cheshmak_Company_Key) || bannerAdsProviderCompany.equals(Cheshmak_Company_Key)) {
            // Cheshmak gets no further start call here. Marking it initialized releases any banner
            // or interstitial loads that are polling for it.
            CheshmakAds.setTestMode(false);
            isCheshmakInitialized = true;
        }


        // ironSource starts asynchronously, so isIronSourceInitialized stays false until the
        // advertiser-id task finishes. Until then, ironSource loads keep polling.
        if (interstitialAdsProviderCompany.equals(IronSource_Company_Key)
                || bannerAdsProviderCompany.equals(IronSource_Company_Key))
            startIronSourceInitTask(activity);
    }

    /**
     * Calls IronSource.getAdvertiserId in doInBackground, off the main thread, then calls
     * initIronSource from onPostExecute on the main thread. The WeakReference keeps the task from
     * holding on to the Activity; if the Activity has been collected, no init happens.
     */
    private static void startIronSourceInitTask(final Activity activity) {
        final WeakReference<Activity> activityRef = new WeakReference<>(activity);
        AsyncTask<Void, Void, String> advertiserIdTask = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                Activity act = activityRef.get();
                return act != null ? IronSource.getAdvertiserId(act) : null;
            }

            @Override
            protected void onPostExecute(String result) {
                // A null or empty advertiser id falls back to the literal "userId" as the
                // ironSource user id.
                result = TextUtils.isEmpty(result) ? "userId" : result;
                Activity act = activityRef.get();
                if (act != null) {
                    initIronSource(AdPreferences.getIronSrcAppKey(act), result, activityRef);
                }
            }
        };
        advertiserIdTask.execute();
    }

    /**
     * setUserId runs before init, so the id is in place when the SDK starts. When the Activity is
     * gone, init is skipped and isIronSourceInitialized stays false, so pending ironSource loads
     * go on rescheduling.
     */
    private static void initIronSource(String ironSourceAppKey, String adId,
                                       WeakReference<Activity> activityRef) {
        IronSource.setUserId(adId);
        Activity act = activityRef != null ? activityRef.get() : null;
        if (act != null) {
            IronSource.init(act, ironSourceAppKey);
            isIronSourceInitialized = true;
        }
    }


    /**
     * Called from the ironSource ready and load-failed callbacks. The floor at 0 keeps extra
     * callbacks from driving the counter negative.
     */
    private static void decreaseNumberOfAdsShouldLoadAndShow() {
        if (numberOfFullScreenAdsShouldLoad > 0)
            numberOfFullScreenAdsShouldLoad--;
    }


    /**
     * Entry point at app start: copies the stored keys and flags into the static fields, then
     * resolves providers only when at least one ad kind is enabled. When all three flags are
     * false, initialize is skipped and the provider fields keep whatever they held, which is null
     * on a first run.
     */
    public static void initializeIfNeeded(Activity activity) {
        AdmobInitializeKey = AdPreferences.getAdmobInitializeKey(activity);
        AdmobFullAdKey = AdPreferences.getAdmobFullAdKey(activity);
        AdmobBannerAdKey = AdPreferences.getAdmobBannerAdKey(activity);
        AdmobNativeAdKey = AdPreferences.getAdmobNativeAdKey(activity);

        AdmobInterstitialAdEnableStatus = AdPreferences.getAdmobEnableStatus(activity);
        AdmobBannerAdEnableStatus = AdPreferences.getAdmobBannerAdEnableStatus(activity);
        // initialize may turn AdmobNativeAdEnableStatus back off, depending on the native
        // provider, so the value read here is not final.
        AdmobNativeAdEnableStatus = AdPreferences.getAdmobNativeAdEnableStatus(activity);
        if (AdmobInterstitialAdEnableStatus || AdmobBannerAdEnableStatus || AdmobNativeAdEnableStatus) {
            initialize(activity, AdmobInitializeKey);
        }
    }


    /**
     * A size kind identified by sizeType alone. isSameSize compares only that, so two instances
     * with different width and height still match. Within this class, width and height are read
     * only by NativeAdView.setAdSize, as pixels or MATCH_PARENT. The constants are shared objects,
     * so calling setWidth or setHeight on one changes it for every caller.
     */
    public static class BannerSize {
        private int height, width;
        public static final BannerSize BANNER = new BannerSize(0);
        public static final BannerSize LARGE_BANNER = new BannerSize(1);
        public static final BannerSize MEDIUM_RECTANGLE = new BannerSize(2);
        public static final BannerSize FULL_BANNER = new BannerSize(3);
        public static final BannerSize LEADERBOARD = new BannerSize(4);
        public static final BannerSize SMART_BANNER = new BannerSize(5);
        /**
         * CUSTOM_SIZE matches none of the cases in BannerAdView.setAdSize. AdMob gets a null
         * AdSize, Cheshmak returns before setting one, and ironSource creates its banner with a
         * null size.
         */
        public static final BannerSize CUSTOM_SIZE = new BannerSize(6);
        private final int sizeType;

        public BannerSize(int sizeType) {
            this.sizeType = sizeType;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public boolean isSameSize(BannerSize bannerSize) {
            return this.sizeType == bannerSize.sizeType;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }
    }

    /**
     * Base class with empty callbacks, so callers override only the events they need. The adapters
     * in this class forward provider events to one of these.
     */
    public static class AdEventListener {
        public void onAdClosed() {

        }

        public void onAdClicked() {

        }

        public void onAdFailedToLoad(int i) {

        }

        public void onAdImpression() {

        }

        public void onAdLeftApplication() {

        }

        public void onAdLoaded() {

        }

        public void onAdOpened() {

        }
    }

    /**
     * One interstitial API over the three SDKs. AdMob and Cheshmak hold an ad object per wrapper,
     * while ironSource works through the static IronSource interstitial, so all ironSource
     * wrappers share one ad and one listener.
     */
    public static class InterstitialWrapper {
        private InterstitialAd admobAd;
        private CheshmakInterstitialAd cheshmakAd;
        private AdEventListener listener;
        private Activity activity;
        private Object tag;

        /**
         * The provider is read once here. The later methods re-read the static string and assume
         * it still matches the object created now.
         */
        public InterstitialWrapper(Activity activity) {
            this.activity = activity;
            if (interstitialAdsProviderCompany.equals(AdMob_Company_Key)) {
                admobAd = new InterstitialAd(activity);
            } else if (interstitialAdsProviderCompany.equals(Cheshmak_Company_Key)) {
                // For Cheshmak, this instance is replaced in setAdListener, which builds a new one
                // with its callback.
                cheshmakAd = new CheshmakInterstitialAd(activity);
            }
        }

        public Object getTag() {
            return tag;
        }

        public void loadAd(final AdRequest request) {

            // Retry later while the selected provider is not initialized yet.
            if ((interstitialAdsProviderCompany.equals(AdMob_Company_Key) && !isAdmobInitialized)
                    || (interstitialAdsProviderCompany.equals(Cheshmak_Company_Key) && !isCheshmakInitialized)
                    || (interstitialAdsProviderCompany.equals(IronSource_Company_Key) && !isIronSourceInitialized)) {

                // new Handler() binds to the calling thread's Looper, so loadAd must be called on
                // a Looper thread such as the main thread. The retry runs every 800 ms, with no
                // limit, until the provider's flag turns true.
                final Handler uiHandler = new Handler();
                final Runnable loader = new Runnable() {
                    @Override
                    public void run() {
                        loadAd(request);
                    }
                };
                uiHandler.postDelayed(loader, 800);

            } else {
                if (interstitialAdsProviderCompany.equals(AdMob_Company_Key)) {
                    // A null request leaves the AdMob ad unloaded.
                    if (request != null)
                        admobAd.loadAd(request);
                } else if (interstitialAdsProviderCompany.equals(Cheshmak_Company_Key)) {
                }  else if (interstitialAdsProviderCompany.equals(IronSource_Company_Key)) {
                    // Loads the shared ironSource interstitial. The result arrives through the
                    // listener registered with IronSource.setInterstitialListener.
                    IronSource.loadInterstitial();
                }
            }
        }

        public void setTag(Object tag) {
            this.tag = tag;
        }

        public void setAdUnitId(String adUnitId) {
            if (interstitialAdsProviderCompany.equals(AdMob_Company_Key)) {
                admobAd.setAdUnitId(adUnitId);
            }
        }

        /**
         * The listener is stored even when null, but only a non-null one is connected to the SDK.
         * A null call therefore leaves any previously registered SDK listener in place.
         */
        public void setAdListener(final AdEventListener listener) {
            this.listener = listener;
            if (listener == null)
                return;

            if (interstitialAdsProviderCompany.equals(AdMob_Company_Key)) {
                admobAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        listener.onAdClosed();
                    }


                    @Override
                    public void onAdFailedToLoad(int i) {
                        listener.onAdFailedToLoad(i);
                    }


                    @Override
                    public void onAdLeftApplication() {
                        listener.onAdLeftApplication();
                    }


                    @Override
                    public void onAdLoaded() {
                        listener.onAdLoaded();
                    }


                    @Override
                    public void onAdOpened() {
                        listener.onAdOpened();
                    }

                    @Override
                    public void onAdClicked() {
                        listener.onAdClicked();
                    }

                    @Override
                    public void onAdImpression() {
                        listener.onAdImpression();
                    }
                });
            } else if (interstitialAdsProviderCompany.equals(Cheshmak_Company_Key)) {

                // A one-element array, so the anonymous callback can change it. Only the first
                // Cheshmak onAdLoaded is forwarded, so a repeated load callback cannot trigger a
                // second onAdLoaded in the caller.
                final boolean[] isShown = {false};
                cheshmakAd = new CheshmakInterstitialAd(activity, new InterstitialCallback() {
                    @Override
                    public void onAdLoaded() {
                        if (!isShown[0]) {
                            isShown[0] = true;
                            listener.onAdLoaded();
                        }
                    }

                    @Override
                    public void onAdOpened() {
                        listener.onAdOpened();
                    }

                    @Override
                    public void onAdClosed() {
                        listener.onAdClosed();
                    }

                    @Override
                    public void onAdFailedToLoad() {
                        // The Cheshmak failure callback carries no error code, so 0 is passed on.
                        listener.onAdFailedToLoad(0);
                    }
                });
            } else if (interstitialAdsProviderCompany.equals(IronSource_Company_Key)) {
                // Registers a process-wide ironSource listener. A later wrapper's call replaces
                // it, so only the most recent wrapper hears ironSource events.
                IronSource.setInterstitialListener(new InterstitialListener() {
                    @Override
                    public void onInterstitialAdReady() {
                        // Both the ready and the failed callback free the in-flight slot counted
                        // in numberOfFullScreenAdsShouldLoad, allowing the next ironSource
                        // request.
                        AdHelper.decreaseNumberOfAdsShouldLoadAndShow();
                        listener.onAdLoaded();
                    }

                    @Override
                    public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
                        AdHelper.decreaseNumberOfAdsShouldLoadAndShow();
                        Log.e("IronSource ", "onInterstitialAdLoadFailed : " + ironSourceError.toString());
                        listener.onAdFailedToLoad(ironSourceError.getErrorCode());
                    }

                    @Override
                    public void onInterstitialAdOpened() {
                        listener.onAdOpened();
                    }

                    @Override
                    public void onInterstitialAdClosed() {
                        listener.onAdClosed();
                    }

                    @Override
                    public void onInterstitialAdShowSucceeded() {

                    }

                    @Override
                    public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
                        Log.e("IronSource ", "onInterstitialAdShowFailed : " + ironSourceError.toString());
                        // A failed show is reported through onAdFailedToLoad with the ironSource
                        // error code, since AdEventListener has no separate show-failure event.
                        listener.onAdFailedToLoad(ironSourceError.getErrorCode());
                    }

                    @Override
                    public void onInterstitialAdClicked() {
                        listener.onAdClicked();
                    }
                });
            }
        }


        /**
         * For ironSource this reports whether the shared interstitial is ready, not a per-wrapper
         * state. A provider string matching none of the three returns false.
         */
        public boolean isLoaded() {
            if (interstitialAdsProviderCompany.equals(AdMob_Company_Key)) {
                return admobAd.isLoaded();
            } else if (interstitialAdsProviderCompany.equals(Cheshmak_Company_Key)) {
                return cheshmakAd.isLoaded();
            } else if (interstitialAdsProviderCompany.equals(IronSource_Company_Key)) {
                return IronSource.isInterstitialReady();
            } else {
                return false;
            }
        }

        public void show() {
            if (interstitialAdsProviderCompany.equals(AdMob_Company_Key)) {
                admobAd.show();
            } else if (interstitialAdsProviderCompany.equals(Cheshmak_Company_Key)) {
                cheshmakAd.show();
            } else if (interstitialAdsProviderCompany.equals(IronSource_Company_Key)) {
                IronSource.showInterstitial();
            }
        }
    }

    /**
     * Container view whose child is the provider's banner. Across all instances, only one
     * ironSource banner exists at a time: the static weak reference points to it, and creating a
     * new one destroys the previous one.
     */
    public static class BannerAdView extends LinearLayout {
        private Context context;
        /**
         * Static, so it holds the density of the most recently constructed BannerAdView, and every
         * instance's dpToPx uses it.
         */
        private static float density = 1.0f;
        private AdView adView;
        private CheshmakBannerAd cheshmakBanner;

        private IronSourceBannerLayout ironSourceBanner;
        private static WeakReference<IronSourceBannerLayout> ironSourceBannerRef;
        private AdEventListener listener;

        public BannerAdView(Context context) {
            super(context);
            this.context = context;
            density = this.context.getResources().getDisplayMetrics().density;
            if (bannerAdsProviderCompany.equals(AdMob_Company_Key)) {
                adView = null;
            } else if (bannerAdsProviderCompany.equals(Cheshmak_Company_Key)) {
                cheshmakBanner = null;
            } else if (bannerAdsProviderCompany.equals(IronSource_Company_Key)) {
                ironSourceBanner = null;
            }
        }

        /**
         * Rounds up. With density 2.75, 50 dp gives ceil(137.5) = 138 px, and the -2 dp top margin
         * gives ceil(-5.5) = -5 px.
         */
        private static int dpToPx(float dp) {
            if (dp == 0)
                return 0;
            return (int) Math.ceil(density * dp);
        }

        public String getAdUnitId() {
            return adView.getAdUnitId();
        }

        public void setAdUnitId(String adUnitId) {
            if (bannerAdsProviderCompany.equals(AdMob_Company_Key)) {
                adView.setAdUnitId(adUnitId);
            }
        }

        /**
         * When the view becomes visible after its ironSource banner was destroyed, for example by
         * another BannerAdView creating its own, a new banner of the same size is built and loaded
         * into this view.
         */
        @Override
        protected void onWindowVisibilityChanged(int visibility) {
            super.onWindowVisibilityChanged(visibility);
            if (!bannerAdsProviderCompany.equals(IronSource_Company_Key)) {
                return;
            }
            if (visibility == VISIBLE) {
                if (ironSourceBanner.isDestroyed()) {
                    ISBannerSize size = ironSourceBanner.getSize();
                    createBanner(size);
                    loadAd(null);
                }
            }
        }

        public void loadAd(final AdRequest request) {

            // Retry later while the selected provider is not initialized yet.
            if ((bannerAdsProviderCompany.equals(AdMob_Company_Key) && !isAdmobInitialized)
                    || (bannerAdsProviderCompany.equals(Cheshmak_Company_Key) && !isCheshmakInitialized)
                    || (bannerAdsProviderCompany.equals(IronSource_Company_Key) && !isIronSourceInitialized)) {

                // Same polling scheme as the interstitial: bound to the calling thread's Looper,
                // but retrying every 1000 ms.
                final Handler uiHandler = new Handler();
                final Runnable loader = new Runnable() {
                    @Override
                    public void run() {
                        loadAd(request);

                    }
                };
                uiHandler.postDelayed(loader, 1000);

            } else {
                if (bannerAdsProviderCompany.equals(AdMob_Company_Key)) {
                    // The load is started first. The AdView is then added, sized from its AdSize
                    // in dp converted to px, with a -2 dp top margin and centred at the top.
                    adView.loadAd(request);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dpToPx(adView.getAdSize().getWidth()), dpToPx(adView.getAdSize().getHeight()));
                    lp.setMargins(dpToPx(0), dpToPx(-2), dpToPx(0), dpToPx(0));
                    lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                    addView(adView, lp);
                } else if (bannerAdsProviderCompany.equals(Cheshmak_Company_Key)) {
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dpToPx(cheshmakBanner.getWidth()), dpToPx(cheshmakBanner.getHeight()));
                    lp.setMargins(dpToPx(0), dpToPx(-2), dpToPx(0), dpToPx(0));
                    lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                    addView(cheshmakBanner, lp);
                } else if (bannerAdsProviderCompany.equals(IronSource_Company_Key)) {
                    if (ironSourceBanner != null) {
                        ISBannerSize size = ironSourceBanner.getSize();
                        int w = size.getWidth();
                        int h = size.getHeight();
                        // When the size reports 0 by 0, the dp dimensions come from the matching
                        // constant. Sizes built with explicit values, such as 468 by 60, skip this
                        // step.
                        if (w == 0 && h == 0) {
                            if (size.equals(ISBannerSize.BANNER)) {
                                w = 320;
                                h = 50;
                            } else if (size.equals(ISBannerSize.LARGE)) {
                                w = 320;
                                h = 100;
                            } else if (size.equals(ISBannerSize.RECTANGLE)) {
                                w = 300;
                                h = 250;
                            } else if (size.equals(ISBannerSize.SMART)) {
                                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                                // SMART chooses by screen height. With density 3 and 2340 px, 720
                                // dp is 2160 px, so 728 by 90 is used; a 1920 px screen gets 320
                                // by 50.
                                if (dm.heightPixels > dpToPx(720)) {
                                    w = 728;
                                    h = 90;
                                } else {
                                    w = 320;
                                    h = 50;
                                }
                            }
                        }
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dpToPx(w), dpToPx(h));
                        lp.setMargins(dpToPx(0), dpToPx(-2), dpToPx(0), dpToPx(0));
                        lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                        addView(ironSourceBanner, lp);
                        // Runs only when createBanner found an Activity and built a banner;
                        // otherwise nothing is added or loaded.
                        IronSource.loadBanner(ironSourceBanner);
                    }
                }
            }
        }

        public void setAdListener(AdEventListener listener) {

            this.listener = listener;
            if (listener == null)
                return;

            if (bannerAdsProviderCompany.equals(AdMob_Company_Key)) {
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        listener.onAdClosed();
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        // After reporting, the parent of the failed banner is emptied when the
                        // banner is its only child, so a failed slot collapses. Any exception from
                        // this cleanup is swallowed.
                        listener.onAdFailedToLoad(i);
                        try{
                        ViewGroup viewGroup=(adView.getParent() instanceof ViewGroup) ? (ViewGroup) adView.getParent() : null;
                        if (viewGroup!=null && viewGroup.getChildCount()==1)
                            viewGroup.removeAllViews();
                        }catch (Exception e){}
                    }

                    @Override
                    public void onAdLeftApplication() {
                        listener.onAdLeftApplication();
                    }

                    @Override
                    public void onAdLoaded() {
                        listener.onAdLoaded();
                    }

                    @Override
                    public void onAdOpened() {
                        listener.onAdOpened();
                    }

                    @Override
                    public void onAdClicked() {
                        listener.onAdClicked();
                    }

                    @Override
                    public void onAdImpression() {
                        listener.onAdImpression();
                    }
                });
            } else if (bannerAdsProviderCompany.equals(Cheshmak_Company_Key)) {
                // As with the interstitial, only the first Cheshmak onAdLoaded is forwarded.
                final boolean[] isShown = {false};
                cheshmakBanner.setCallback(new BannerCallback() {
                    @Override
                    public void onAdLoaded() {
                        if (!isShown[0]) {
                            isShown[0] = true;
                            listener.onAdLoaded();
                        }
                    }

                    @Override
                    public void onAdOpened() {
                        listener.onAdOpened();
                    }

                    @Override
                    public void onAdClosed() {
                        listener.onAdClosed();
                    }

                    @Override
                    public void onAdFailedToLoad() {
                        listener.onAdFailedToLoad(0);
                        try{
                            ViewGroup viewGroup=(cheshmakBanner.getParent() instanceof ViewGroup) ? (ViewGroup) cheshmakBanner.getParent() : null;
                            if (viewGroup!=null && viewGroup.getChildCount()==1)
                                viewGroup.removeAllViews();
                        }catch (Exception e){}
                    }
                });
            } else if (bannerAdsProviderCompany.equals(IronSource_Company_Key)) {
                // ironSource needs the banner created by setAdSize; without one, no listener is
                // connected.
                if (ironSourceBanner != null)
                    ironSourceBanner.setBannerListener(new BannerListener() {
                        @Override
                        public void onBannerAdLoaded() {
                            listener.onAdLoaded();
                        }

                        @Override
                        public void onBannerAdLoadFailed(IronSourceError ironSourceError) {
                            Log.e("IronSource ", "onBannerAdLoadFailed : " + ironSourceError.toString());
                            listener.onAdFailedToLoad(ironSourceError.getErrorCode());
                            try{
                                ViewGroup viewGroup=(ironSourceBanner.getParent() instanceof ViewGroup) ? (ViewGroup) ironSourceBanner.getParent() : null;
                                if (viewGroup!=null && viewGroup.getChildCount()==1)
                                    viewGroup.removeAllViews();
                            }catch (Exception e){}
                        }

                        @Override
                        public void onBannerAdClicked() {
                            listener.onAdClicked();
                        }

                        @Override
                        public void onBannerAdScreenPresented() {
                            listener.onAdOpened();
                        }

                        @Override
                        public void onBannerAdScreenDismissed() {
                            listener.onAdClosed();
                        }

                        @Override
                        public void onBannerAdLeftApplication() {
                            listener.onAdLeftApplication();
                        }
                    });
            }
        }


        /**
         * Maps the shared BannerSize kinds to the provider's own size type and creates the
         * provider view.
         */
        public void setAdSize(BannerSize bannerSize) {
            if (bannerAdsProviderCompany.equals(AdMob_Company_Key)) {
                AdSize adSize = null;
                if (bannerSize.isSameSize(BannerSize.BANNER))
                    adSize = AdSize.BANNER;
                else if (bannerSize.isSameSize(BannerSize.FULL_BANNER))
                    adSize = AdSize.FULL_BANNER;
                else if (bannerSize.isSameSize(BannerSize.LARGE_BANNER))
                    adSize = AdSize.LARGE_BANNER;
                else if (bannerSize.isSameSize(BannerSize.LEADERBOARD))
                    adSize = AdSize.LEADERBOARD;
                else if (bannerSize.isSameSize(BannerSize.MEDIUM_RECTANGLE))
                    adSize = AdSize.MEDIUM_RECTANGLE;
                else if (bannerSize.isSameSize(BannerSize.SMART_BANNER))
                    adSize = AdSize.SMART_BANNER;

                // Each call builds a new AdView, so a unit id or listener set on an earlier one is
                // not carried over.
                adView = new AdView(context);
                adView.setAdSize(adSize);
            } else if (bannerAdsProviderCompany.equals(Cheshmak_Company_Key)) {
                cheshmakBanner = new CheshmakBannerAd(context);
                AdSize adSize = null;
                if (bannerSize.isSameSize(BannerSize.BANNER))
                    adSize = AdSize.BANNER;
                else if (bannerSize.isSameSize(BannerSize.FULL_BANNER))
                    adSize = AdSize.FULL_BANNER;
                else if (bannerSize.isSameSize(BannerSize.LARGE_BANNER))
                    adSize = AdSize.LARGE_BANNER;
                else if (bannerSize.isSameSize(BannerSize.LEADERBOARD))
                    adSize = AdSize.LEADERBOARD;
                else if (bannerSize.isSameSize(BannerSize.MEDIUM_RECTANGLE))
                    adSize = AdSize.MEDIUM_RECTANGLE;
                else if (bannerSize.isSameSize(BannerSize.SMART_BANNER))
                    adSize = AdSize.SMART_BANNER;

                if (adSize == null)
                    return;
                try {
                    // The Cheshmak banner has no size setter, so its AdSize field is set by reflection.
                    Field[] fields = cheshmakBanner.getClass().getDeclaredFields();
                    for (Field field : fields) {
                        // isAssignableFrom matches a field typed AdSize or any supertype of it,
                        // including Object. getDeclaredFields has no guaranteed order, so which
                        // field gets set depends on the SDK's field layout.
                        if (field.getType().isAssignableFrom(AdSize.class)) {
                            field.setAccessible(true);
                            field.set(cheshmakBanner, adSize);
                            break;
                        }
                    }

                    Log.e("AdHelper ", "cheshmakBannerAd.getBannerSize()" + cheshmakBanner.toString());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (bannerAdsProviderCompany.equals(IronSource_Company_Key)) {
                // FULL_BANNER and LEADERBOARD have no ironSource constant here, so they are built
                // from explicit dp sizes.
                ISBannerSize ironSourceSize = null;
                if (bannerSize.isSameSize(BannerSize.BANNER))
                    ironSourceSize = ISBannerSize.BANNER;
                else if (bannerSize.isSameSize(BannerSize.FULL_BANNER))
                    ironSourceSize = new ISBannerSize(468, 60);
                else if (bannerSize.isSameSize(BannerSize.LARGE_BANNER))
                    ironSourceSize = ISBannerSize.LARGE;
                else if (bannerSize.isSameSize(BannerSize.LEADERBOARD))
                    ironSourceSize = new ISBannerSize(728, 90);
                else if (bannerSize.isSameSize(BannerSize.MEDIUM_RECTANGLE))
                    ironSourceSize = ISBannerSize.RECTANGLE;
                else if (bannerSize.isSameSize(BannerSize.SMART_BANNER))
                    ironSourceSize = ISBannerSize.SMART;

                // createBanner first destroys the current ironSource banner, even one owned by
                // another BannerAdView.
                createBanner(ironSourceSize);

            }
        }

        /**
         * Destroys the banner tracked by the static reference and detaches it when it is its
         * parent's only child. An already destroyed banner returns early and leaves the reference
         * set; a collected one just clears it.
         */
        private static void destroyIronSourceBanner() {
            if (!bannerAdsProviderCompany.equals(IronSource_Company_Key)) {
                return;
            }

            if (ironSourceBannerRef == null) {
                return;
            }
            IronSourceBannerLayout banner = ironSourceBannerRef.get();
            if (banner != null) {
                if (banner.isDestroyed()) {
                    return;
                }
                IronSource.destroyBanner(banner);
                ViewGroup viewGroup=(banner.getParent() instanceof ViewGroup) ? (ViewGroup) banner.getParent() : null;
                if (viewGroup!=null && viewGroup.getChildCount()==1)
                    viewGroup.removeAllViews();
            }
            ironSourceBannerRef = null;
        }

        /**
         * ironSource needs an Activity, so the context chain is unwrapped through ContextWrapper
         * base contexts until one is found. An application context yields none, no banner is
         * created, and ironSourceBanner keeps its previous value.
         */
        private void createBanner(ISBannerSize size) {
            destroyIronSourceBanner();
            Activity act = null;

            Context ctx = context;
            while (ctx instanceof ContextWrapper) {
                if (ctx instanceof Activity) {
                    act = (Activity) ctx;
                    break;
                }
                ctx = ((ContextWrapper) ctx).getBaseContext();
            }

            if (act != null) {
                ironSourceBanner = IronSource.createBanner(act, size);
                ironSourceBannerRef = new WeakReference<>(ironSourceBanner);
            }
        }
    }

    /**
     * Container for an AdMob NativeExpressAdView. For the other providers it holds no ad view;
     * getAdUnitId returns null and isAdShown returns false.
     */
    public static class NativeAdView extends LinearLayout {
        /**
         * Static and public: holds the screen width in pixels from the most recently constructed
         * instance. density is shared the same way.
         */
        public static int screenWidth;
        private Context context;
        private static float density = 1.0f;
        private NativeExpressAdView adView;
        private AdEventListener listener;

        public NativeAdView(Context context) {
            super(context);
            this.context = context;
            DisplayMetrics displayMetrics = this.context.getResources().getDisplayMetrics();
            density = displayMetrics.density;
            screenWidth = displayMetrics.widthPixels;
            if (nativeAdsProviderCompany.equals(AdMob_Company_Key)) {
                adView = new NativeExpressAdView(context);
            } else if (nativeAdsProviderCompany.equals(Cheshmak_Company_Key)) {
            }
        }

        private static int dpToPx(float dp) {
            if (dp == 0)
                return 0;
            return (int) Math.ceil(density * dp);
        }

        /**
         * Returns null for providers other than AdMob, which addNativeAdIfPossible treats like an
         * empty id.
         */
        public String getAdUnitId() {
            String res = null;
            if (nativeAdsProviderCompany.equals(AdMob_Company_Key)) {
                res = adView.getAdUnitId();
            } else if (nativeAdsProviderCompany.equals(Cheshmak_Company_Key)) {
            }
            return res;
        }


        /**
         * The AdView is added to this container only while it has no parent, so repeated or forced
         * loads reuse it. Exceptions from loading or layout are printed and dropped.
         */
        public void loadAd(AdRequest adRequest) {
            try {
                if (nativeAdsProviderCompany.equals(AdMob_Company_Key)) {
                    adView.loadAd(adRequest);
                    if(adView.getParent() == null) {
                        LayoutParams lp = new LinearLayout.LayoutParams(dpToPx(adView.getAdSize().getWidth()), dpToPx(adView.getAdSize().getHeight()));
                        lp.setMargins(dpToPx(0), dpToPx(-2), dpToPx(0), dpToPx(0));
                        lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                        addView(adView, lp);
                    }
                } else if (nativeAdsProviderCompany.equals(Cheshmak_Company_Key)) {

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public boolean isAdShown() {
            boolean res = false;
            if (nativeAdsProviderCompany.equals(AdMob_Company_Key)) {
                res = adView.isShown();
            } else if (nativeAdsProviderCompany.equals(Cheshmak_Company_Key)) {

            }
            return res;
        }

        public void setAdListener(final AdEventListener listener) {
            this.listener = listener;
            if (listener == null)
                return;

            if (nativeAdsProviderCompany.equals(AdMob_Company_Key)) {
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        listener.onAdClosed();
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        listener.onAdFailedToLoad(i);
                        try{
                            ViewGroup viewGroup=(adView.getParent() instanceof ViewGroup) ? (ViewGroup) adView.getParent() : null;
                            if (viewGroup!=null && viewGroup.getChildCount()==1)
                                viewGroup.removeAllViews();
                        }catch (Exception e){}
                    }

                    @Override
                    public void onAdLeftApplication() {
                        listener.onAdLeftApplication();
                    }

                    @Override
                    public void onAdLoaded() {
                        listener.onAdLoaded();
                    }

                    @Override
                    public void onAdOpened() {
                        listener.onAdOpened();
                    }

                    @Override
                    public void onAdClicked() {
                        listener.onAdClicked();
                    }

                    @Override
                    public void onAdImpression() {
                        listener.onAdImpression();
                    }
                });
            } else if (nativeAdsProviderCompany.equals(Cheshmak_Company_Key)) {
            }
        }

        /**
         * Takes width and height in pixels and converts them to dp by dividing by density and
         * truncating: 1080 px at density 3 becomes 360 dp. A MATCH_PARENT width becomes
         * AdSize.FULL_WIDTH, and a MATCH_PARENT height becomes -1.
         */
        public void setAdSize(BannerSize bannerSize) {
            if (nativeAdsProviderCompany.equals(AdMob_Company_Key)) {

                int wDp = bannerSize.getWidth() == ViewGroup.LayoutParams.MATCH_PARENT ? AdSize.FULL_WIDTH : (int) (bannerSize.getWidth() / density);
                int hDp = bannerSize.getHeight() == ViewGroup.LayoutParams.MATCH_PARENT ? -1 : (int) (bannerSize.getHeight() / density);
                adView.setAdSize(new AdSize(wDp, hDp));
            } else if (nativeAdsProviderCompany.equals(Cheshmak_Company_Key)) {
            }
        }

        public void setAdUnitId(String adUnitId) {
            if (nativeAdsProviderCompany.equals(AdMob_Company_Key)) {
                adView.setAdUnitId(adUnitId);
            }
        }
    }

    /**
     * Set by initialize and initIronSource, and never reset. The loadAd methods poll these before
     * calling a provider.
     */
    public static boolean isAdmobInitialized = false;
    public static boolean isCheshmakInitialized = false;
    public static boolean isIronSourceInitialized = false;
    /**
     * Copied from preferences by initializeIfNeeded and null until then. The unit keys are used
     * only on the AdMob paths.
     */
    public static String AdmobInitializeKey, AdmobFullAdKey, AdmobBannerAdKey, AdmobNativeAdKey;
    /**
     * Filled from the stored AdmobEnableStatus key, not from a key named after interstitials.
     */
    public static boolean AdmobInterstitialAdEnableStatus;
    public static boolean AdmobBannerAdEnableStatus = false;
    public static boolean AdmobNativeAdEnableStatus = false;
    /**
     * Resolved by initialize from preferences plus the Cheshmak remap. Every provider branch in
     * this class compares against these.
     */
    public static String bannerAdsProviderCompany, nativeAdsProviderCompany, interstitialAdsProviderCompany;

}
