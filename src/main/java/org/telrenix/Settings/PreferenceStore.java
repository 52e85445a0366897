package org.telrenix.Settings;

import android.content.Context;
import android.content.SharedPreferences;

import org.telrenix.Helper.AccountHelper;
import org.telegram.messenger.ApplicationLoader;
import org.telegram.messenger.UserConfig;

/**
 * Base class for the settings stores. Every read and write first calls initPrefs(prefsName), so
 * the backing file is opened before it is first used, and opened again when the signed-in user changes.
 */
public class PreferenceStore {
    protected String prefsName;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private Context context;
    private int prefsUserId;

    protected int getInt(String keyName, int defaultValue) {
        initPrefs(prefsName);
        return prefs.getInt(keyName, defaultValue);
    }

    protected Boolean getBoolean(String keyName, boolean defaultValue) {
        initPrefs(prefsName);
        return prefs.getBoolean(keyName, defaultValue);
    }

    protected String getString(String keyName, String defaultValue) {
        initPrefs(prefsName);
        return prefs.getString(keyName, defaultValue);
    }

    // Preferences are stored per account: the file name is the prefix followed by the client user id
    protected void initPrefs(String tablePrefix) {
        int clientUserId = UserConfig.getInstance(AccountHelper.getCurrentAccount()).getClientUserId();
        if (prefs == null || clientUserId != prefsUserId) {
            prefsUserId = clientUserId;
            context = ApplicationLoader.applicationContext;
            prefsName = tablePrefix;
            prefs = context.getSharedPreferences(prefsName + clientUserId, Context.MODE_PRIVATE);
            editor = prefs.edit();
        }
    }

    protected void putInt(String keyName, int value) {
        initPrefs(prefsName);
        editor.putInt(keyName, value);
        // commit() writes synchronously and blocks until the value is on disk.
        editor.commit();
    }

    protected void putString(String keyName, String value) {
        initPrefs(prefsName);
        editor.putString(keyName, value);
        editor.commit();
    }

    protected void putBoolean(String keyName, boolean value) {
        initPrefs(prefsName);
        editor.putBoolean(keyName, value);
        editor.commit();
    }
}
