/* Stand-in for the AdMob SDK (old API): no network, no payment, no impressions counted. */
package com.google.android.gms.ads;

import android.content.Context;

public class AdView extends BaseAdView {
    public AdView(Context context) {
        super(context);
    }
}
