/*
 * Static helpers for analytics, push topics and time-zone text. Events go to the debug log and to
 * `EventHelper`. User properties go to `FirebaseAnalytics` through `sAppContext`, which
 * `EyuActivity` sets at startup. Topic calls go to `FirebaseMessaging`. The offset strings are
 * built from the default time zone's raw offset, which leaves out daylight saving.
 */
package com.lansaren.shooting.ball;

import android.content.Context;

import com.lansaren.common.firebase.EventHelper;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.TimeZone;

public class EventUtils {

    private static String TAG = "EventUtils";
    /**
     * Must be assigned before `setEventUserProperty` runs; `EyuActivity.initSdk` assigns it first
     * thing.
     */
    public static Context sAppContext;
    private static FirebaseAnalytics sFirebaseAnalytics;

    public static void logEvent(String eventName, String params) {
        DebugUtils.log(eventName, params);
        EventHelper.logEvent(eventName, params);
    }

    public static void setEventUserProperty(String eventName, String params){
        DebugUtils.log(eventName, params);
        // The analytics instance is fetched on every call, so the field only holds the most recent
        // one.
        sFirebaseAnalytics = FirebaseAnalytics.getInstance(sAppContext.getApplicationContext());
        sFirebaseAnalytics.setUserProperty(eventName, params);
    }

    public static void subscribeToTopic(String topic, String params){
        FirebaseMessaging.getInstance().subscribeToTopic(topic);
    }

    public static void unsubscribeFromTopic(String topic, String params){
        FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
    }

    /**
     * Keeps whole hours only and always includes a sign. For example, +5:30 gives 330 minutes and
     * then "+5", and -3:30 gives 210 after the sign is taken and then "-3". `EyuActivity` parses
     * the result with `Integer.parseInt`.
     */
    public static String getStrGmt(){
        String strGmt = "";
        TimeZone tz = TimeZone.getDefault();
        int gmt_offset = tz.getRawOffset();
        gmt_offset = gmt_offset / (60 * 1000);
        char sign;
        if (gmt_offset < 0) {
            sign = '-';
            gmt_offset = -gmt_offset;
        } else {
            sign = '+';
        }
        strGmt = strGmt + sign + (gmt_offset/60);

        return strGmt;
    }

    String getCurrentTimeZone() {
        TimeZone tz = TimeZone.getDefault();
        return createGmtOffsetString(true, true, tz.getRawOffset());
    }

    /**
     * Works in whole minutes, then writes hours and minutes as two digits each. For example,
     * 19800000 ms is 330 minutes, which gives "GMT+05:30" with both flags set and "+0530" with
     * neither. The capacity of 9 fits "GMT+hh:mm".
     */
    public static String createGmtOffsetString(boolean includeGmt,
                                                boolean includeMinuteSeparator, int offsetMillis) {
        int offsetMinutes = offsetMillis / 60000;
        char sign = '+';
        if (offsetMinutes < 0) {
            sign = '-';
            offsetMinutes = -offsetMinutes;
        }
        StringBuilder builder = new StringBuilder(9);
        if (includeGmt) {
            builder.append("GMT");
        }
        builder.append(sign);

        appendNumber(builder, 2, offsetMinutes / 60);
        if (includeMinuteSeparator) {
            builder.append(':');
        }
        appendNumber(builder, 2, offsetMinutes % 60);
        return builder.toString();
    }

    /**
     * Left-pads with zeros up to `count` digits, so 5 becomes "05". Longer values are written in
     * full, not cut.
     */
    private static void appendNumber(StringBuilder builder, int count, int value) {
        String string = Integer.toString(value);
        for (int i = 0; i < count - string.length(); i++) {
            builder.append('0');
        }
        builder.append(string);
    }
}
