/* Stand-in for the Facebook Audience Network SDK class of this name: a banner view that stays empty. */
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class AdView extends LinearLayout implements Ad {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public AdLoadConfig buildLoadAdConfig() {
        return new AdLoadConfig();
    }

    public void loadAd(AdLoadConfig config) {
        config.reportNoFill(this);
    }

    public void destroy() {
        removeAllViews();
    }
}
