/*
 * Shows banner and interstitial ads for one activity from Facebook Audience Network and Google
 * AdMob. The constructor looks up the AdMob banner view and the Facebook banner container in the
 * activity's layout, so that layout must already be set when the object is built. showBannerFb
 * tries Facebook first and, on any load error, falls back to showBannerAdmob, so at most one
 * banner ends up visible. Interstitials are loaded through one method per network, and each keeps
 * its ad in a field.
 */
package com.gartatra.devs.duplicatephotoremover.utils;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import com.gartatra.devs.duplicatephotoremover.R;
import com.facebook.ads.Ad;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class FbAdmobAdsUtils {

    LinearLayout bannerAdContainerFB;
    private com.facebook.ads.AdView bannerViewFB;
    private InterstitialAd interstitialAdFB;

    private NativeAd nativeAd;
    private NativeAdLayout nativeAdLayout;
    private CardView adView;

    public AdView bannerViewAdMob;

    private Activity mActivity;


    public FbAdmobAdsUtils(Activity act) {
        this.mActivity = act;
        initUI();
    }

    private void initUI() {
        // findViewById returns null when the id is absent from the current layout; showBannerAdmob
        // checks for that and returns early.
        bannerViewAdMob = mActivity.findViewById(R.id.adView);
        bannerAdContainerFB = mActivity.findViewById(R.id.banner_container);
    }

    public void showBannerFb() {
        // A banner from an earlier call is destroyed before it is replaced.
        destroyAds();
        // Creates a fresh Facebook banner on every call because the previous one was destroyed
        // just above.
        bannerViewFB = new com.facebook.ads.AdView(mActivity, mActivity.getResources().getString(R.string.fb_banner_id), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        com.facebook.ads.AdListener adListener = new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, com.facebook.ads.AdError adError) {
                Log.d("===", "fb banner failed :: " + adError.getErrorMessage());
                // Falls back to the AdMob banner.
                showBannerAdmob();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // A Facebook banner has loaded, so its container is shown and the AdMob slot is
                // hidden.
                bannerAdContainerFB.setVisibility(View.VISIBLE);
                bannerViewAdMob.setVisibility(View.GONE);

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };
        // Clearing the container first means that repeated calls leave only the newest banner
        // inside it.
        bannerAdContainerFB.removeAllViews();
        bannerViewFB.removeAllViews();
        bannerAdContainerFB.addView(bannerViewFB);
        // Loading is asynchronous, so visibility is decided later by the listener above.
        bannerViewFB.loadAd(bannerViewFB.buildLoadAdConfig().withAdListener(adListener).build());
    }


    public void destroyAds() {
        if (bannerViewFB != null)
            bannerViewFB.destroy();
    }

    public InterstitialAd loadInterstitialAdFB(InterstitialAdListener adListener) {
        InterstitialAd interstitialAdFB = new InterstitialAd(mActivity, mActivity.getResources().getString(R.string.fb_init_id));
        // The ad is also kept in a field. It is returned so the caller can show it once the
        // listener it passed reports that the ad has loaded.
        this.interstitialAdFB = interstitialAdFB;
        interstitialAdFB.loadAd(
                interstitialAdFB.buildLoadAdConfig()
                        .withAdListener(adListener)
                        .build());

        return interstitialAdFB;
    }


    public void showBannerAdmob() {
        if (bannerViewAdMob == null)
            return;
        // The view is shown before the request and hidden again by the listener if loading fails.
        bannerViewAdMob.setVisibility(View.VISIBLE);
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerViewAdMob.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                bannerViewAdMob.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                bannerViewAdMob.setVisibility(View.GONE);
            }
        });
        bannerViewAdMob.loadAd(adRequest);
    }

    public com.google.android.gms.ads.interstitial.InterstitialAd getInterstitialAds() {
        AdRequest adRequest = new AdRequest.Builder().build();

        // The load is asynchronous, and the callback only writes the result into mInterstitialAd
        // later.
        com.google.android.gms.ads.interstitial.InterstitialAd.load(mActivity, mActivity.getResources().getString(R.string.admob_init_id),
                adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {
                        super.onAdLoaded(interstitialAd);
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        mInterstitialAd = null;
                    }
                });

        // Returns whatever the field holds at this moment: the ad from an earlier completed load,
        // or null if none has loaded or the last load failed.
        return mInterstitialAd;
    }

    /**
     * Written by the load callbacks in getInterstitialAds and read by its return.
     */
    com.google.android.gms.ads.interstitial.InterstitialAd mInterstitialAd;


}
