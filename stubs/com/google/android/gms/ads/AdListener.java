// Stand-in for Google Mobile Ads' AdListener: the ad callbacks the app overrides, all empty here.
package com.google.android.gms.ads;

public abstract class AdListener {

    // Called when an ad has loaded; the stand-in ad service never calls it.
    public void onAdLoaded() {
    }

    // Called when no ad could be loaded; errorCode says why.
    public void onAdFailedToLoad(int errorCode) {
    }

    // Called when a shown ad is closed; the stand-in never shows one.
    public void onAdClosed() {
    }
}
