/* Stand-in for the Google Mobile Ads SDK class of this name: one ad adapter's state. */
package com.google.android.gms.ads.initialization;

public interface AdapterStatus {
    String getDescription();

    int getLatency();
}
