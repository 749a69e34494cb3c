package com.draronor.duallandscape.flowerdualphotoframes.pv5.dummy;

import android.app.Application;

import com.android.volley.m;
import com.android.volley.toolbox.l;

/**
 * Application subclass that publishes itself as a static instance and owns one shared request
 * queue.
 */
public class AppController extends Application {

    /**
     * Request TAG
     */
    private static final String TAG = AppController.class.getSimpleName();

    private static AppController instance;

    private m requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();

        //initialzie the singleton
        instance = this;
    }

    /**
     * Returns null until onCreate has run.
     */
    public static synchronized AppController getInstance() {
        return instance;
    }

    /*
    * Lazily creates the shared request queue.
    * */
    public m getRequestQueue() {

        // Not synchronized; concurrent first calls could each build a queue.
        if (requestQueue == null) {
            requestQueue = l.a(getApplicationContext());
        }

        return requestQueue;
    }

    public <T> void addToRequestQueue(com.android.volley.l<T> request) {
        // The cast selects the tag setter overload
        request.a((Object) TAG);
        getRequestQueue().a(request);
    }
}
