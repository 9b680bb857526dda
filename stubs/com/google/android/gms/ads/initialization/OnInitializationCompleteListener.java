/* Stand-in for the Google Mobile Ads SDK class of this name: told when start-up ends. */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
