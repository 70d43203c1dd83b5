/*
 * Holds one lazily created instance, made on the first getInstance call, which keeps whatever
 * Activity setup last received, replacing any earlier one.
 */
package com.lansaren.shooting.ball;

import android.app.Activity;

public class DataManager {

    private static DataManager sInstance;
    private Activity mActivity;

    public static DataManager getInstance() {
        if (sInstance == null) {
            sInstance = new DataManager();
        }
        return sInstance;
    }

    public void setup(Activity activity) {
        mActivity = activity;
    }
}
