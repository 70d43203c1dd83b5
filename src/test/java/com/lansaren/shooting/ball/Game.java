/*
 * Shared test helpers. listSkus fills PlayStore with every SKU from BillingConstants at one price,
 * start runs the activity to resumed and drains the main looper, idle drains it again on demand,
 * and unity filters the messages logged under the Unity tag. Tests call listSkus before start so
 * the SKU query at startup finds the catalogue.
 */
package com.lansaren.shooting.ball;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PlayStore;
import com.lansaren.shooting.ball.billing.BillingConstants;

import org.json.JSONException;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

public final class Game {

    public static void listSkus() throws JSONException {
        // Empties the catalogue, approved payments and owned purchases, so each call starts from
        // an empty store.
        PlayStore.clear();
        for (String type : new String[]{BillingClient.SkuType.INAPP, BillingClient.SkuType.SUBS}) {
            for (String sku : BillingConstants.getSkuList(type)) {
                // Each SKU is listed under the type it was fetched for, which gives two in-app
                // entries and one subscription entry.
                PlayStore.list("{\"productId\":\"" + sku + "\",\"type\":\"" + type + "\",\"price\":\"$0.99\"}");
            }
        }
    }

    public static ActivityController<EyuActivity> start() {
        ActivityController<EyuActivity> controller = Robolectric.buildActivity(EyuActivity.class).create().start().resume();
        idle();
        return controller;
    }

    public static void idle() {
        // Runs the tasks queued on the main looper, including ones they post, until none is due.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // What the Unity stand-in got ("gameObject.method: message") that starts with the prefix.
    public static List<String> unity(String prefix) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            if (item.msg.startsWith(prefix)) {
                messages.add(item.msg);
            }
        }
        return messages;
    }
}
