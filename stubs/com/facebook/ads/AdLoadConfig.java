/* Stand-in for the Facebook Audience Network SDK class of this name: what buildLoadAdConfig() builds: the listener that a load reports to. */
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

public class AdLoadConfig {
    private AdListener adListener;

    public AdLoadConfig withAdListener(AdListener adListener) {
        this.adListener = adListener;
        return this;
    }

    public AdLoadConfig build() {
        return this;
    }

    /** Nothing is ever served: the load reports its error on the main thread. */
    void reportNoFill(final Ad ad) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onError(ad, new AdError("No fill"));
                }
            }
        });
    }
}
