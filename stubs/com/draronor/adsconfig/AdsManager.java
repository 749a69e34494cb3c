// Stand-in for the app maker's ad library (com.draronor.adsconfig) AdsManager: hands out
// InterstitialAds that never load, and its show/load calls only log, as no ad service is here.
package com.draronor.adsconfig;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.AdSize;

public class AdsManager {
    private static final String TAG = "AdsManager";
    private static AdsManager instance;
    private final Context context;

    private AdsManager(Context context) {
        this.context = context;
    }

    // One manager for the whole app, holding the application context.
    public static synchronized AdsManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdsManager(context.getApplicationContext());
        }
        return instance;
    }

    // A new interstitial; it reports a failed load once a listener is set.
    public InterstitialAd getInterstitialAd() {
        return new InterstitialAd(context);
    }

    public InterstitialAd getInterstitial() {
        return getInterstitialAd();
    }

    public void showAd(Activity activity) {
        Log.d(TAG, "showAd: no ad to show in " + activity.getClass().getSimpleName());
    }

    public void showInterstitial(Activity activity) {
        Log.d(TAG, "showInterstitial: no ad to show in " + activity.getClass().getSimpleName());
    }

    // The banner container is left as it is.
    public void loadBanner(RelativeLayout layout) {
        Log.d(TAG, "loadBanner: no banner loaded");
    }

    public void loadSizedAd(AdSize size, RelativeLayout layout) {
        Log.d(TAG, "loadSizedAd: no ad loaded");
    }
}
