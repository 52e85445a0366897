/*
 * Holds app-wide theme flags and a server base URL, and stores day and night theme names in the
 * "h_AppThemeConfig" shared preferences. The static initializer runs once, on first use of the
 * class. It runs seven AdHelper.AdPreferences steps in a fixed order and then reads the server
 * base from ProxyService.prefs.
 */
package org.telrenix.Helper;

import android.app.Activity;
import android.content.SharedPreferences;

import org.telrenix.service.ProxyService;
import org.telegram.messenger.ApplicationLoader;

public class ThemeConfig {

    public static String defaultTheme = "AndroidThemes";
    public static boolean themesEnabled = true;
    // theme config
    public static boolean nightThemeActive = false;
    public static String serverBaseUrl;
    static
    {
        // ApplicationLoader.applicationContext must already be set when this class is first used,
        // since every step receives it.
        AdHelper.AdPreferences.loadConfig(ApplicationLoader.applicationContext);
        AdHelper.AdPreferences.restoreConfig(ApplicationLoader.applicationContext);
        AdHelper.AdPreferences.prepareConfig(ApplicationLoader.applicationContext);
        AdHelper.AdPreferences.refreshConfig(ApplicationLoader.applicationContext);
        AdHelper.AdPreferences.initConfig(ApplicationLoader.applicationContext);
        AdHelper.AdPreferences.syncConfig(ApplicationLoader.applicationContext);
        AdHelper.AdPreferences.applyConfig(ApplicationLoader.applicationContext);
        // Falls back to the built-in base URL when the key is missing or holds an empty or null
        // value.
        serverBaseUrl = ProxyService.prefs.getString("server_base", "https://server.example/Androma");
        if (serverBaseUrl == null || serverBaseUrl.length() == 0)
            serverBaseUrl = "https://server.example/Androma";
    }

    public static String[] defaultValues = {
            "",
    };

    public static String getDayTheme() {
        SharedPreferences preferences = ApplicationLoader.applicationContext.getSharedPreferences("h_AppThemeConfig",Activity.MODE_PRIVATE);
        String result = preferences.getString("DefaultDayTheme","Default");
        // The default is "Default" when nothing is saved, and a stored literal "null" string comes
        // back as Java null.
        if(result == null || result.equals("null"))
            return null;
        return result;
    }
    public static void setDayTheme(String dayTheme) {
        SharedPreferences preferences = ApplicationLoader.applicationContext.getSharedPreferences("h_AppThemeConfig",Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // commit writes synchronously, and its success flag is discarded.
        editor.putString("DefaultDayTheme", dayTheme).commit();
    }
    public static void setNightTheme(String nightTheme) {
        SharedPreferences preferences = ApplicationLoader.applicationContext.getSharedPreferences("h_AppThemeConfig",Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("DefaultNightTheme", nightTheme).commit();
    }
}
