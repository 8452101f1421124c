// Stand-in for Firebase Analytics: one instance per app that writes each event to the log.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {

    public static final String TAG = "FirebaseAnalytics";

    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /** Logs the event as its name and its parameters, such as "search Bundle[{search_term=X}]". */
    public void logEvent(String name, Bundle params) {
        Log.i(TAG, name + " " + params);
    }
}
