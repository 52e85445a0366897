/* Stand-in for the Cheshmak ad SDK: no network, no payment, no impressions counted. */
package me.cheshmak.android.sdk.advertise;

public class CheshmakAds {
    /** Null until the app sets the SDK up with setTestMode; ads load only after that. */
    private static Boolean testMode;

    public static void setTestMode(boolean enabled) {
        testMode = enabled;
    }

    public static boolean isSetUp() {
        return testMode != null;
    }
}
