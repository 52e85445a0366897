/*
 * Tests AdHelper's config storage, its per-position frequency counting, its start-up provider
 * choice, and banner, interstitial and native ad loading under Robolectric. Each test writes JSON
 * config through processAdmobConfig and provider names into AdPreferences, then builds
 * LaunchActivity, whose lifecycle starts the ads. Static fields on AdHelper, MobileAds and
 * IronSource hold the state the asserts read. Ad loads finish on the main looper, so tests idle it
 * before checking recorded events, and they use idleUntil where IronSource start-up completes off
 * that looper.
 */
package org.telrenix.Helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.NativeExpressAdView;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.telegram.ui.LaunchActivity;
import org.telrenix.AppTestBase;
import org.telrenix.Helper.AdHelper.AdFrequencyHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AdHelperTest extends AppTestBase {

    /** Records the events an ad reports. */
    private static class Events extends AdHelper.AdEventListener {
        /**
         * Events are kept in arrival order, so asserting on the whole list checks both which
         * callbacks ran and their sequence.
         */
        final List<String> seen = new ArrayList<>();

        @Override
        public void onAdLoaded() {
            seen.add("loaded");
        }

        @Override
        public void onAdFailedToLoad(int i) {
            // The error code is kept in the text, for example "failed 1" when the banner key is
            // empty.
            seen.add("failed " + i);
        }

        @Override
        public void onAdOpened() {
            seen.add("opened");
        }
    }

    /**
     * The tests write JSON with single quotes, which org.json's parser accepts.
     */
    private void config(String json) throws JSONException {
        AdHelper.processAdmobConfig(new JSONObject(json), app);
    }

    // Stores the providers and starts the launcher, which starts the ads as the client does
    private ActivityController<LaunchActivity> start(String banner, String interstitial, String nativeAds) {
        provider("BannerAdsProviderCompany", banner);
        provider("InterstitialAdsProviderCompany", interstitial);
        provider("NativeAdsProviderCompany", nativeAds);
        // setup() drives the activity through create, start and resume, so the launcher's ad
        // start-up has run by the time this returns.
        return Robolectric.buildActivity(LaunchActivity.class).setup();
    }

    private void provider(String key, String company) {
        // commit() writes synchronously, so the launcher sees the provider as soon as it starts.
        AdHelper.AdPreferences.getPreferences(app).edit().putString(key, company).commit();
    }

    private static void idle() {
        // This runs only tasks already due on the main looper and does not wait for other threads.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void processAdmobConfigStoresOnlyPresentKeys() throws Exception {
        // The key is stored beforehand and is absent from the config, which shows that keys
        // missing from the JSON keep their stored value.
        AdHelper.AdPreferences.setAdmobFullAdKey(app, "kept");
        config("{'AdmobBannerAdKey':'banner-unit','BannerAdsProviderCompany':'Cheshmak','AdmobNativeAdEnableStatus':true,"
                + "'anAdConfig':{'adPositionName':'chat','MinRandomValue':2,'MaxRandomValue':4,'CountLogin':9}}");
        assertEquals("banner-unit", AdHelper.AdPreferences.getAdmobBannerAdKey(app));
        assertEquals("Cheshmak", AdHelper.AdPreferences.getBannerAdsProviderCompany(app));
        assertTrue(AdHelper.AdPreferences.getAdmobNativeAdEnableStatus(app));
        assertEquals("kept", AdHelper.AdPreferences.getAdmobFullAdKey(app));
        assertEquals(2, AdFrequencyHelper.getMinRandomValue(app, "chat", -1));
        assertEquals(4, AdFrequencyHelper.getMaxRandomValue(app, "chat", -1));
        assertEquals(-1, AdFrequencyHelper.getCountLogin(app, "chat", -1));
        config("{'anAdConfig':{'adPositionName':'chat','CountLogin':5}}");
        assertEquals(5, AdFrequencyHelper.getCountLogin(app, "chat", -1));
        try {
            // 'maybe' is not a boolean, so parsing throws JSONException. The full-ad key, though
            // listed first, is shown to be left unwritten.
            config("{'AdmobFullAdKey':'new','AdmobEnableStatus':'maybe'}");
            fail();
        } catch (JSONException expected) {
            assertEquals("kept", AdHelper.AdPreferences.getAdmobFullAdKey(app));
        }
    }

    @Test
    public void frequencyCountsUpToTheCheckAndRollsAgain() {
        // With the check at 3, the first three calls return false while the count climbs to 3.
        // Once the count equals the check, calls return true and the count stays at 3, giving
        // FFFTT.
        AdFrequencyHelper.setRandomCheckInt(app, "p", 3);
        StringBuilder answers = new StringBuilder();
        for (int i = 0; i < 5; i++) answers.append(AdFrequencyHelper.checkCountLogin(app, "p", 0, 0) ? 'T' : 'F');
        assertEquals("FFFTT", answers.toString());
        assertEquals(3, AdFrequencyHelper.getCountLogin(app, "p", -1));
        AdFrequencyHelper.setMinRandomValue(app, "p", 6);
        AdFrequencyHelper.setMaxRandomValue(app, "p", 6);
        // The new check is drawn from the stored range of 6 to 6, not from the 1, 1 passed in, and
        // the count goes back to 0.
        AdFrequencyHelper.rollRandomCheck(app, "p", 1, 1);
        assertEquals(6, AdFrequencyHelper.getRandomCheckInt(app, "p", -1));
        assertEquals(0, AdFrequencyHelper.getCountLogin(app, "p", -1));
        // A position with no stored check returns true on its first call.
        assertTrue(AdFrequencyHelper.checkCountLogin(app, "fresh", 0, 0));

        Set<Integer> drawn = new HashSet<>();
        // 300 draws from 2 to 5 must hit all four values and nothing outside them, which shows
        // both ends are inclusive.
        for (int i = 0; i < 300; i++) drawn.add(AdFrequencyHelper.randomInRange(2, 5));
        assertEquals(Set.of(2, 3, 4, 5), drawn);
    }

    @Test
    public void startUpRemapsToCheshmakTurnsNativeOffAndStartsIronSourceAfterItsId() throws Exception {
        // With that provider as the banner provider and AdMob for the other two, all three slots
        // end up with it. The native flag is also turned off even though this config enabled it.
        config("{'AdmobNativeAdEnableStatus':true,'IronSrcAppKey':'iron-key','AdmobInitializeKey':'app-id'}");
        start("Cheshmak", "AdMob", "AdMob");
        assertEquals("Cheshmak|Cheshmak|Cheshmak", AdHelper.bannerAdsProviderCompany + "|"
                + AdHelper.interstitialAdsProviderCompany + "|" + AdHelper.nativeAdsProviderCompany);
        assertFalse(AdHelper.AdmobNativeAdEnableStatus);
        assertTrue(AdHelper.isCheshmakInitialized);

        // Both SDKs are re-initialised with null ids before the second start, so the ids asserted
        // next must come from that start.
        MobileAds.initialize(app, null);
        IronSource.init(null, null);
        ActivityController<LaunchActivity> launch = start("AdMob", "IronSource", "AdMob");
        assertEquals("app-id", MobileAds.appId);
        assertTrue(AdHelper.AdmobNativeAdEnableStatus);
        // IronSource is set up off the main looper once its user id is ready, so the test waits on
        // the key rather than idling once.
        idleUntil(() -> "iron-key".equals(IronSource.appKey));
        assertEquals("iron-key", IronSource.appKey);
        assertNotNull(IronSource.userId);
        // Pausing and resuming the launcher pauses and resumes IronSource with it.
        launch.pause();
        assertTrue(IronSource.isPaused());
        launch.resume();
        assertFalse(IronSource.isPaused());

        // Once the SDK is initialised, calling again with a different key leaves the AdMob app id
        // unchanged.
        config("{'AdmobEnableStatus':false,'AdmobNativeAdEnableStatus':false,'AdmobInitializeKey':'other'}");
        AdHelper.initializeIfNeeded(launch.get());
        assertEquals("app-id", MobileAds.appId);
    }

    @Test
    public void bannerReplacesAnExistingChildOnlyWhenAsked() throws Exception {
        config("{'AdmobBannerAdEnableStatus':true,'AdmobBannerAdKey':'banner-unit'}");
        LaunchActivity activity = start("AdMob", "AdMob", "AdMob").get();
        FrameLayout container = new FrameLayout(activity);
        TextView old = new TextView(activity);
        container.addView(old);
        Events events = new Events();
        // With replace set to false and a child already present, nothing is added and the old view
        // stays.
        AdHelper.addBannersIfPossible(container, AdHelper.BannerSize.BANNER, false, "top", events);
        assertEquals(old, container.getChildAt(0));
        // With replace set to true, the existing child is swapped for a single banner view, which
        // reports loaded on the next idle.
        AdHelper.addBannersIfPossible(container, AdHelper.BannerSize.BANNER, true, "top", events);
        idle();
        assertEquals(List.of("loaded"), events.seen);
        ViewGroup banner = (ViewGroup) container.getChildAt(0);
        assertEquals(1, container.getChildCount());
        assertEquals("banner-unit", ((AdHelper.BannerAdView) banner).getAdUnitId());
        // BANNER is 320 dp wide, so the inner ad view's width is 320 times the display density,
        // within one pixel.
        assertEquals(320 * activity.getResources().getDisplayMetrics().density, banner.getChildAt(0).getLayoutParams().width, 1);

        // Each config change here is followed by initializeIfNeeded before the next banner call.
        // An empty key makes the load fail with code 1 and leaves the wrapper without children.
        config("{'AdmobBannerAdKey':''}");
        AdHelper.initializeIfNeeded(activity);
        AdHelper.addBannersIfPossible(container, AdHelper.BannerSize.BANNER, true, "top", events);
        idle();
        assertEquals(List.of("loaded", "failed 1"), events.seen);
        assertEquals(0, ((ViewGroup) container.getChildAt(0)).getChildCount());

        config("{'AdmobBannerAdEnableStatus':false}");
        AdHelper.initializeIfNeeded(activity);
        FrameLayout empty = new FrameLayout(activity);
        // With banners disabled, nothing is added at all, not even an empty wrapper.
        AdHelper.addBannersIfPossible(empty, AdHelper.BannerSize.BANNER, true, "top", events);
        assertEquals(0, empty.getChildCount());
    }

    @Test
    public void bannerLoadsThroughCheshmakAndIronSource() throws Exception {
        config("{'AdmobBannerAdEnableStatus':true,'IronSrcAppKey':'iron-key'}");
        LaunchActivity activity = start("Cheshmak", "AdMob", "AdMob").get();
        Events cheshmak = new Events();
        AdHelper.addBannersIfPossible(new FrameLayout(activity), AdHelper.BannerSize.BANNER, true, "top", cheshmak);
        idle();
        assertEquals(List.of("loaded"), cheshmak.seen);

        // Banners from IronSource need its start-up to finish, so the test waits on both the flag
        // and the app key.
        start("IronSource", "AdMob", "AdMob");
        idleUntil(() -> AdHelper.isIronSourceInitialized && "iron-key".equals(IronSource.appKey));
        FrameLayout container = new FrameLayout(activity);
        Events ironSource = new Events();
        AdHelper.addBannersIfPossible(container, AdHelper.BannerSize.LARGE_BANNER, true, "top", ironSource);
        idle();
        assertEquals(List.of("loaded"), ironSource.seen);
        // The IronSource layout sits inside AdHelper's wrapper, which is the container's only
        // child.
        View layout = ((ViewGroup) container.getChildAt(0)).getChildAt(0);
        assertTrue(layout instanceof IronSourceBannerLayout);
        // LARGE_BANNER is 100 dp tall, and the layout height is 100 times the density, rounded up.
        assertEquals(Math.ceil(100 * activity.getResources().getDisplayMetrics().density), layout.getLayoutParams().height, 0);

        // a new ironSource banner destroys the one before
        AdHelper.addBannersIfPossible(new FrameLayout(activity), AdHelper.BannerSize.BANNER, true, "top", null);
        assertTrue(((IronSourceBannerLayout) layout).isDestroyed());
    }

    @Test
    public void interstitialShowsItselfOrWaitsForTheCaller() throws Exception {
        config("{'AdmobFullAdKey':'full-unit'}");
        LaunchActivity activity = start("AdMob", "AdMob", "AdMob").get();
        // No listener is passed, so the ad shows itself on load. With 4, 4 as the last two
        // arguments, the rolled check can only be 4, which is what is read back.
        assertNotNull(AdHelper.addInterstitialIfPossible(activity, "full", null, false, 0, 4, 4));
        idle();
        // shown on load, and the opening rolled a new interval
        assertEquals(4, AdFrequencyHelper.getRandomCheckInt(app, "full", -1));
        // Right after the roll, the count is below the new check, so a second request for the same
        // position gets null.
        assertNull(AdHelper.addInterstitialIfPossible(activity, "full", null, false));

        Events events = new Events();
        // With a listener, the wrapper is handed back for the caller. It reports loaded on idle
        // and reports opened only once show() is called.
        AdHelper.InterstitialWrapper wrapper = AdHelper.addInterstitialIfPossible(activity, "caller", events, false);
        idle();
        assertEquals(List.of("loaded"), events.seen);
        assertTrue(wrapper.isLoaded());
        wrapper.show();
        assertEquals(List.of("loaded", "opened"), events.seen);

        start("AdMob", "Cheshmak", "AdMob");
        Events cheshmak = new Events();
        // Calling show() before anything has loaded produces no opened event, and only loaded is
        // reported after idling.
        AdHelper.addInterstitialIfPossible(activity, "cheshmak", cheshmak, false).show();
        idle();
        assertEquals(List.of("loaded"), cheshmak.seen);
    }

    @Test
    public void ironSourceInterstitialsLoadOneAtATime() throws Exception {
        config("{'IronSrcAppKey':'iron-key'}");
        LaunchActivity activity = start("AdMob", "IronSource", "AdMob").get();
        idleUntil(() -> AdHelper.isIronSourceInitialized && "iron-key".equals(IronSource.appKey));
        // Of these three calls, only the middle one yields a wrapper. The third returns null while
        // that load is still pending.
        assertNull(AdHelper.addInterstitialIfPossible(activity, "iron", new Events(), false));
        assertNotNull(AdHelper.addInterstitialIfPossible(activity, "iron", null, false));
        assertNull(AdHelper.addInterstitialIfPossible(activity, "iron", null, false));
        idle();
        // No check has been rolled for this position after idling.
        assertEquals(0, AdFrequencyHelper.getRandomCheckInt(app, "iron", -1));
        Events live = new Events();
        // With the flag set to true, the request also returns null, and this listener hears
        // nothing even after a later request loads.
        assertNull(AdHelper.addInterstitialIfPossible(activity, "iron", live, true));
        idle();
        assertNotNull(AdHelper.addInterstitialIfPossible(activity, "iron", null, false));
        idle();
        assertTrue(live.seen.isEmpty());
    }

    @Test
    public void nativeAdLoadsInItsViewAndACappedSlotIsHidden() throws Exception {
        config("{'AdmobNativeAdEnableStatus':true,'AdmobNativeAdKey':'native-unit'}");
        LaunchActivity activity = start("AdMob", "AdMob", "AdMob").get();
        float density = activity.getResources().getDisplayMetrics().density;
        // The width is MATCH_PARENT and the height is 120 dp in pixels. The native view reports
        // its AdSize height in dp, so 120 is expected.
        AdHelper.BannerSize size = new AdHelper.BannerSize(6);
        size.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        size.setHeight((int) (120 * density));
        AdHelper.NativeAdView slot = new AdHelper.NativeAdView(activity);
        Events events = new Events();
        AdHelper.addNativeAdIfPossible(slot, size, false, "list", events);
        idle();
        assertEquals(List.of("loaded"), events.seen);
        assertEquals("native-unit", slot.getAdUnitId());
        assertEquals(120, ((NativeExpressAdView) slot.getChildAt(0)).getAdSize().getHeight());

        AdHelper.NativeAdView capped = new AdHelper.NativeAdView(activity);
        // With the extra 1, 0, 0 arguments, this position is refused. The slot is set to GONE and
        // left empty instead of loading.
        AdHelper.addNativeAdIfPossible(capped, size, false, "capped", events, 1, 0, 0);
        assertEquals(View.GONE, capped.getVisibility());
        assertEquals(0, capped.getChildCount());
    }
}
