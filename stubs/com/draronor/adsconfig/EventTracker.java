// Stand-in for the app maker's analytics library (com.draronor.adsconfig) EventTracker: events are
// written to android.util.Log under the tag "EventTracker" instead of being sent anywhere.
package com.draronor.adsconfig;

import android.content.Context;
import android.util.Log;

public class EventTracker {

    private EventTracker() {
    }

    public static EventTracker getInstance(Context context) {
        return new EventTracker();
    }

    public void sendEvent(String event) {
        Log.i("EventTracker", event);
    }
}
