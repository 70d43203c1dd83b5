// Stand-in for the maker's shared SDK (not served); see README.md.
// Keeps the defaults; with no config server here, a fetch leaves them.
package com.lansaren.common.firebase;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class EyuRemoteConfigHelper {

    private static final Map<String, Object> sValues = new HashMap<>();

    public static void initRemoteConfig(Context context, Map<String, Object> defaults) {
        sValues.clear();
        sValues.putAll(defaults);
    }

    public static void fetchRemoteConfig() {
        Log.d("EyuRemoteConfigHelper", "no config server: the defaults stay");
    }

    public static String getString(String key) {
        Object value = sValues.get(key);
        return value == null ? "" : value.toString();
    }
}
