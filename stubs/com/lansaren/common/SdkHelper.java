// Stand-in for the maker's shared SDK (not served); see README.md.
package com.lansaren.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class SdkHelper {

    private static final String TAG = "SdkHelper";

    public static void init(Context context) {
        Log.d(TAG, "init " + context.getPackageName());
    }

    public static void initCrashlytics(String deviceModel, String udid) {
        Log.d(TAG, "initCrashlytics model = " + deviceModel + ", udid = " + udid);
    }

    public static void initAppFlyerSdk(String devKey, Object conversionListener, Application application, Object deepLinkListener) {
        Log.d(TAG, "initAppFlyerSdk devKey = " + devKey);
    }

    public static String readRawString(Context context, int resId) {
        try (InputStream in = context.getResources().openRawResource(resId)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void onResume(Activity activity) {
        Log.d(TAG, "onResume");
    }

    public static void onPause(Activity activity) {
        Log.d(TAG, "onPause");
    }
}
