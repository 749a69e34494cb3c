// Stand-in for Google Mobile Ads' AdSize: only the one size the app passes to
// AdsManager.loadSizedAd. No ad is loaded, so the size carries no dimensions.
package com.google.android.gms.ads;

public final class AdSize {
    // The ad size the app list asks for.
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
