/*
 * Shows the splash screen and loads a Facebook Audience Network interstitial and a Google AdMob
 * interstitial. After 4000 ms it shows whichever is ready, preferring Facebook, or goes straight
 * to HomeActivity. Dismissing the Facebook ad and the AppOpenManager callbacks also lead to
 * HomeActivity through goToNextActivity.
 */
package com.gartatra.devs.duplicatephotoremover.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.gartatra.devs.duplicatephotoremover.R;
import com.gartatra.devs.duplicatephotoremover.utils.AppOpenManager;
import com.gartatra.devs.duplicatephotoremover.utils.FbAdmobAdsUtils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class SplashActivity extends AppCompatActivity implements AppOpenManager.OpenAdsClosedListener {

    /**
     * Loaded through FbAdmobAdsUtils in onCreate; the timer and the fallback callbacks show it
     * only when isAdLoaded is true.
     */
    com.facebook.ads.InterstitialAd interstitialAdFb;
    com.google.android.gms.ads.interstitial.InterstitialAd interstitialAdAdmob;
    FbAdmobAdsUtils fbAdmobAdsUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        fbAdmobAdsUtils = new FbAdmobAdsUtils(this);
        InterstitialAdListener adListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Dismissing the ad moves on to the home screen, with the navigation posted to the
                // UI thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        goToNextActivity();
                    }
                });
            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };
        interstitialAdFb = fbAdmobAdsUtils.loadInterstitialAdFB(adListener);
        // Loads the AdMob interstitial for the ad unit id in resources. The callback stores the
        // ad, or null on failure, for the timer to read.
        InterstitialAd.load(this,getResources().getString(R.string.admob_init_id), new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        super.onAdLoaded(interstitialAd);
                        interstitialAdAdmob = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        Log.d("===","Admob Failed : "+loadAdError.getMessage());
                        interstitialAdAdmob = null;
                    }
                });
        // Checks the ads only once, after 4000 ms; an ad that finishes loading later is not shown
        // by this check.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (interstitialAdFb.isAdLoaded()) {
                    interstitialAdFb.show();
                } else {
                    if (interstitialAdAdmob != null) {
                        interstitialAdAdmob.show(SplashActivity.this);
                    } else {
                        goToNextActivity();
                    }
                }
            }
        }, 4000);

    }


    private void goToNextActivity() {
        startActivity(new Intent(this, HomeActivity.class));
        // finish removes the splash from the back stack, so Back from the home screen doesn't
        // return here.
        finish();

    }

    @Override
    public void onAdsDismiss() {
        goToNextActivity();
    }

    @Override
    public void onAdsFailedToShow() {
        // When the app-open ad fails, the Facebook interstitial is the fallback; with none loaded,
        // the app goes to the home screen.
        if (interstitialAdFb.isAdLoaded()) {
            interstitialAdFb.show();
        } else {
            goToNextActivity();
        }
    }

    @Override
    public void onAdsFailedToLoad() {
        // Same fallback as onAdsFailedToShow, applied when the app-open ad fails to load.
        if (interstitialAdFb.isAdLoaded()) {
            interstitialAdFb.show();
        } else {
            goToNextActivity();
        }
    }

}
