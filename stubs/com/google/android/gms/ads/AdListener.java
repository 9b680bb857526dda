/* Stand-in for the Google Mobile Ads SDK class of this name: the callbacks of a banner load. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
