/* Stand-in for the host messenger client: its string lookup, which reads the app's string resources. */
package org.telegram.messenger;

public class LocaleController {
    public static boolean isRTL = false;

    public static String getString(String key, int res) {
        return ApplicationLoader.applicationContext.getString(res);
    }
}
