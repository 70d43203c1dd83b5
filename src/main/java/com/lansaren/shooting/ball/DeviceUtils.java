/*
 * Static device helpers: the model string joins manufacturer and model with a space, and the
 * device ID reads ANDROID_ID through the stored activity, so setMainActivity must run before
 * getUDID.
 */
package com.lansaren.shooting.ball;

import android.app.Activity;
import android.os.Build;
import android.provider.Settings;

public class DeviceUtils {

    private static Activity sMainActivity;

    public static void setMainActivity(Activity activity) {
        sMainActivity = activity;
    }

    public static String getDeviceModel() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getUDID() {
        return Settings.Secure.getString(sMainActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
