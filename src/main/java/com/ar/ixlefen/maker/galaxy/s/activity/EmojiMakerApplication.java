/*
 * Keeps a static handle to the running application, set in onCreate, so code without a Context can
 * reach it through getInstance. It also owns one interstitial ad: LoadAds builds the ad and starts
 * loading it, and requestNewInterstitial shows it only once isLoaded reports that it is ready.
 */
package com.ar.ixlefen.maker.galaxy.s.activity;

import android.app.Application;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Holds the one interstitial ad that the editor shows after a save.
 */
public class EmojiMakerApplication extends Application {

    private static EmojiMakerApplication instance;

    public InterstitialAd mInterstitialAd;
    public AdRequest ins_adRequest;

    public static EmojiMakerApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before any activity is created, so screens and Preferences see
        // a non-null instance; getInstance returns null before this line.
        instance = this;
    }

    /**
     * Makes a new interstitial and starts loading it.
     */
    public void LoadAds() {
        mInterstitialAd = new InterstitialAd(this);
        ins_adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(ins_adRequest);
    }

    public boolean isLoaded() {
        return mInterstitialAd != null && mInterstitialAd.isLoaded();
    }

    /**
     * Shows the interstitial when one is ready and returns true; returns false when none is.
     */
    public boolean requestNewInterstitial() {
        if (isLoaded()) {
            mInterstitialAd.show();
            return true;
        }
        return false;
    }
}
