// Stand-in for Google Mobile Ads' ad size class (obfuscated name d_2): only the one size the app
// passes to AdsManager.loadSizedAd. No ad is loaded, so the size carries no dimensions.
package com.google.android.gms.ads;

public final class d_2 {
    // The ad size the app list asks for.
    public static final d_2 g = new d_2();

    private d_2() {
    }
}
