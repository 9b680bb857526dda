/*
 * Sets up process-wide services when the app starts: FastSave storage, a static application
 * context in AppConstants, and the Google Mobile Ads and Audience Network SDKs.
 */
package com.gartatra.devs.duplicatephotoremover.activity;

import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.appizona.yehiahd.fastsave.FastSave;
import com.facebook.ads.AudienceNetworkAds;
import com.gartatra.devs.duplicatephotoremover.helpers.AppConstants;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Map;

public class MainApplication extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        FastSave.init(getApplicationContext());
        // The delete task reads this to find files on removable storage.
        AppConstants.context = getApplicationContext();

        // Initialization finishes asynchronously; the callback only logs each mediation adapter's
        // name, description and latency.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                for (String adapterClass : statusMap.keySet()) {
                    AdapterStatus status = statusMap.get(adapterClass);
                    Log.d("====MyApp", String.format(
                            "Adapter name: %s, Description: %s, Latency: %d",
                            adapterClass, status.getDescription(), status.getLatency()));
                }
            }
        });
        AudienceNetworkAds.initialize(this);
    }
}
