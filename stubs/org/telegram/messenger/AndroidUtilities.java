/* Stand-in for the host messenger client: display and typeface helpers. */
package org.telegram.messenger;

import android.graphics.Typeface;

import java.util.HashMap;

public class AndroidUtilities {
    private static final HashMap<String, Typeface> typefaceCache = new HashMap<>();

    public static int dp(float value) {
        if (value == 0) {
            return 0;
        }
        float density = ApplicationLoader.applicationContext.getResources().getDisplayMetrics().density;
        return (int) Math.ceil(density * value);
    }

    public static Typeface getTypeface(String assetPath) {
        synchronized (typefaceCache) {
            Typeface typeface = typefaceCache.get(assetPath);
            if (typeface == null) {
                // A missing asset throws here, uncaught; the client's helper catches that failure
                // and returns null.
                typeface = Typeface.createFromAsset(ApplicationLoader.applicationContext.getAssets(), assetPath);
                typefaceCache.put(assetPath, typeface);
            }
            return typeface;
        }
    }
}
