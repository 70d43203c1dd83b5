// Stand-in for the maker's shared SDK (not served); see README.md.
package com.lansaren.common.firebase;

import android.util.Log;

public class EventHelper {

    public static void logEvent(String eventName, String params) {
        Log.i("EventHelper", "logEvent " + eventName + " " + params);
    }
}
