/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: only the members that the
 * app calls. There is no ad network here, so a load always ends unfilled and nothing is shown.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void loadAd(AdRequest request) {
        if (adListener != null) {
            // The failure is reported synchronously, before loadAd returns. The real SDK loads
            // asynchronously and calls the listener later.
            adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }
    }

    public boolean isLoaded() {
        // This is fixed at false, whereas the real class returns true once an ad has loaded.
        return false;
    }

    public void show() {
    }
}
