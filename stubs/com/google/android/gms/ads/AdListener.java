// Stand-in for com.google.android.gms.ads.AdListener (Google Mobile Ads is an ad service and is
// not on the class path). Called on the main looper by AdView and InterstitialAd.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
