// Stand-in for the app maker's analytics library (com.draronor.adsconfig) EventLogger: events are
// written to android.util.Log under the tag "EventLogger" instead of being sent anywhere.
package com.draronor.adsconfig;

import android.content.Context;
import android.util.Log;

public class EventLogger {

    private EventLogger() {
    }

    public static EventLogger getInstance(Context context) {
        return new EventLogger();
    }

    public void logEvent(String event) {
        Log.i("EventLogger", event);
    }

    public void log(String event) {
        Log.i("EventLogger", event);
    }
}
