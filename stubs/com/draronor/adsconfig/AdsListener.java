// Stand-in for the app maker's ad library (com.draronor.adsconfig) AdsListener: banners never
// load, so showAdsBanner only logs and leaves the container as it is.
package com.draronor.adsconfig;

import android.content.Context;
import android.util.Log;
import android.widget.RelativeLayout;

public class AdsListener {

    private AdsListener() {
    }

    public static AdsListener getInstance(Context context) {
        return new AdsListener();
    }

    public void showAdsBanner(RelativeLayout layout) {
        Log.d("AdsListener", "showAdsBanner: no banner loaded");
    }
}
