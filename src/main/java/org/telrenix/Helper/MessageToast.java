/*
 * Creates toasts by passing every argument straight to Toast.makeText.
 */
package org.telrenix.Helper;

import android.content.Context;
import android.widget.Toast;

public class MessageToast {

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }
}
