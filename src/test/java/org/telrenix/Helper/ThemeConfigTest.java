/*
 * Checks ThemeConfig's one-time static setup. On first use it copies the AdMob unit keys and
 * enable flags from AdHelper's stored preferences into AdHelper's static fields, and reads the
 * server base URL from ProxyService.prefs. Day and night themes are saved in the
 * "h_AppThemeConfig" preferences. All stored values must therefore be written before the first
 * ThemeConfig call.
 */
package org.telrenix.Helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.telrenix.AppTestBase;
import org.telrenix.service.ProxyService;

public class ThemeConfigTest extends AppTestBase {

    // The static block runs once, when the class is first used: this is the only test that uses it
    @Test
    public void loadsAdConfigAndServerAtFirstUseAndStoresThemes() {
        AdHelper.AdPreferences.setAdmobInitializeKey(app, "app-id");
        AdHelper.AdPreferences.setAdmobFullAdKey(app, "full-unit");
        AdHelper.AdPreferences.setAdmobBannerAdKey(app, "banner-unit");
        AdHelper.AdPreferences.setAdmobNativeAdKey(app, "native-unit");
        AdHelper.AdPreferences.setAdmobEnableStatus(app, false);
        AdHelper.AdPreferences.setAdmobBannerAdEnableStatus(app, true);
        AdHelper.AdPreferences.setAdmobNativeAdEnableStatus(app, true);
        AdHelper.AdmobInterstitialAdEnableStatus = true;
        ProxyService.prefs.edit().putString("server_base", "http://127.0.0.1:9/base").commit();

        // This first call runs the static setup, so every preference written above is read at this
        // point.
        assertEquals("Default", ThemeConfig.getDayTheme());
        assertEquals("http://127.0.0.1:9/base", ThemeConfig.serverBaseUrl);
        assertEquals("app-id|full-unit|banner-unit|native-unit", AdHelper.AdmobInitializeKey + "|" + AdHelper.AdmobFullAdKey
                + "|" + AdHelper.AdmobBannerAdKey + "|" + AdHelper.AdmobNativeAdKey);
        assertFalse(AdHelper.AdmobInterstitialAdEnableStatus);
        assertTrue(AdHelper.AdmobBannerAdEnableStatus && AdHelper.AdmobNativeAdEnableStatus);

        ThemeConfig.setDayTheme("Blue");
        assertEquals("Blue", ThemeConfig.getDayTheme());
        ThemeConfig.setDayTheme("null");
        // The literal string "null" reads back as a real null.
        assertNull(ThemeConfig.getDayTheme());
        ThemeConfig.setNightTheme("Dark");
        assertEquals("Dark", app.getSharedPreferences("h_AppThemeConfig", Context.MODE_PRIVATE).getString("DefaultNightTheme", null));
    }
}
