package org.telrenix.Helper;

import org.telrenix.Settings.AppSettings;

public class PreferenceToggle {

    //Restore toggle back to saved preference
    public static void restoreToggle() {
        saveToggle(AppSettings.isGhostMode());
    }

    //Save toggle to preferences
    public static void saveToggle(boolean toggled) {
        AppSettings.setGhostMode(toggled);
    }
}
