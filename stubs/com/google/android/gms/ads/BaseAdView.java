/* Stand-in for the AdMob SDK (old API): no network, no payment, no impressions counted. */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** What the banner and native views share: a size, a unit id, a listener and a load. */
public abstract class BaseAdView extends FrameLayout {
    private final AdLoader loader = new AdLoader();
    private AdSize adSize;

    BaseAdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdUnitId(String adUnitId) {
        loader.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return loader.adUnitId;
    }

    public void setAdListener(AdListener listener) {
        loader.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loader.load(request);
    }
}
