/*
 * Application subclass that records itself in a static field when created and hands out one Volley
 * request queue, made on first use from the application context. Every request added through it is
 * tagged with the class's simple name.
 */
package com.draronor.duallandscape.flowerdualphotoframes.pv5.dummy;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class AppController extends Application {

    /**
     * Request TAG
     */
    private static final String TAG = AppController.class.getSimpleName();

    private static AppController instance;

    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();

        //initialzie the singleton
        instance = this;
    }

    public static synchronized AppController getInstance() {
        return instance;
    }

    /*
    * Lazily creates the shared request queue.
    * */
    public RequestQueue getRequestQueue() {

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        // With one shared tag, the queue can cancel every request sent from here together.
        request.setTag(TAG);
        getRequestQueue().add(request);
    }
}
