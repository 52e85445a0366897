/*
 * Offers an init entry point that takes a Context and does nothing.
 */
package org.telrenix.Settings;

import android.content.Context;

public class SettingsBootstrap {
    public static void init(Context context){
    }
}
