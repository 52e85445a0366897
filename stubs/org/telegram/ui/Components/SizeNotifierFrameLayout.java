/* Stand-in for the host messenger client: the chat screen's root layout. */
package org.telegram.ui.Components;

import android.content.Context;
import android.widget.FrameLayout;

public class SizeNotifierFrameLayout extends FrameLayout {
    public SizeNotifierFrameLayout(Context context) {
        super(context);
    }
}
