package com.gartatra.devs.duplicatephotoremover.utils;

import android.app.Activity;
import android.content.Context;

import com.gartatra.devs.duplicatephotoremover.R;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Loads one app open ad and shows it on request, reporting each outcome to the listener given at
 * construction.
 */
public class AppOpenManager {
    private Context mContext;

    // constructor
    public AppOpenManager(Context context, OpenAdsClosedListener openAdsClosedListener) {
        this.mContext = context;
        this.openAdsClosedListener = openAdsClosedListener;
    }

    OpenAdsClosedListener openAdsClosedListener;

    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    /**
     * Static, so it is shared by every instance: while any instance's ad is on screen, no instance
     * shows another.
     */
    private static boolean isShowingAd = false;

    /**
     * Request an ad
     */
    public void fetchAd() {
        // Have unused ad, no need to fetch another.
        if (isAdAvailable()) {
            return;
        }
        // Replaced on every fetch that is not skipped.
        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(final AppOpenAd ad) {
                        super.onAdLoaded(appOpenAd);
                        // Called when an app open ad has loaded.
                        appOpenAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Called when an app open ad has failed to load.
                        super.onAdFailedToLoad(loadAdError);
                    }
                };
        AdRequest request = new AdRequest.Builder().build();
        // Loading is asynchronous: appOpenAd is set only later in onAdLoaded, so calling
        // showAdIfAvailable right after fetchAd reaches the else branch. The ad is requested for
        // portrait orientation.
        AppOpenAd.load(
                mContext, mContext.getString(R.string.admob_open_ads_id), request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }

    /**
     * Check if ad exists and can be shown.
     */
    public boolean isAdAvailable() {
        // Depends only on whether a loaded reference is held. It turns false after dismissal or a
        // failed show.
        return appOpenAd != null;
    }

    /**
     * Show the ad if one isn't already showing.
     */
    public void showAdIfAvailable() {
        // Only show ad if there is not already an app open ad currently showing
        // and an ad is available.
        if (!isShowingAd && isAdAvailable()) {
            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Set the reference to null so isAdAvailable() returns false.
                            appOpenAd = null;
                            // Cleared on dismissal so that the next loaded ad can be shown.
                            isShowingAd = false;

                            openAdsClosedListener.onAdsDismiss();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            super.onAdFailedToShowFullScreenContent(adError);

                            // The unusable ad is dropped so that fetchAd loads a fresh one.
                            appOpenAd = null;
                            openAdsClosedListener.onAdsFailedToShow();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Set only once the ad is actually on screen, not when show() is
                            // called.
                            isShowingAd = true;
                        }
                    };
            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            // mContext must be an Activity; any other Context makes this cast throw
            // ClassCastException.
            appOpenAd.show((Activity) mContext);
        } else {
            // Also reached when another app open ad is already showing. This is called
            // synchronously, unlike the other two callbacks.
            openAdsClosedListener.onAdsFailedToLoad();
        }
    }

    public interface OpenAdsClosedListener {

        public void onAdsFailedToLoad();

        public void onAdsFailedToShow();

        public void onAdsDismiss();
    }
}
