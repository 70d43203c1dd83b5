/*
 * Static wrapper that writes a message to the Android debug log under the given tag.
 */
package com.lansaren.shooting.ball;

import android.util.Log;

public class DebugUtils {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
