// Stand-in for the app maker's analytics library (com.draronor.adsconfig) AnalyticsTrackerClass: events are
// written to android.util.Log under the tag "AnalyticsTrackerClass" instead of being sent anywhere.
package com.draronor.adsconfig;

import android.content.Context;
import android.util.Log;

public class AnalyticsTrackerClass {

    private AnalyticsTrackerClass() {
    }

    public static AnalyticsTrackerClass getInstance(Context context) {
        return new AnalyticsTrackerClass();
    }

    public void sendEventInAnalytics(String event) {
        Log.i("AnalyticsTrackerClass", event);
    }
}
