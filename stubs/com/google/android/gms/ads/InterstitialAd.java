// Stand-in for Google Mobile Ads' InterstitialAd: no ad ever loads, so once a listener is set it
// is told on the main thread that loading failed (no fill), and the app goes on without an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    // Error code passed to onAdFailedToLoad: the ad server had no ad to give.
    private static final int ERROR_CODE_NO_FILL = 3;

    public InterstitialAd(Context context) {
    }

    // Reports the failed load to the listener on the main thread, after the caller returns.
    public void setAdListener(final AdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
            }
        });
    }

    // No ad is ever loaded.
    public boolean isLoaded() {
        return false;
    }

    // Nothing to show.
    public void show() {
    }
}
