/*
 * Robolectric tests of the activity's lifecycle. Starting it must load the remote config defaults,
 * create a notification channel and log a messaging token. A resume must send one purchases
 * update, and after destroy a purchase query must send none.
 */
package com.lansaren.shooting.ball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;

import com.lansaren.common.firebase.EyuRemoteConfigHelper;
import com.lansaren.shooting.ball.billing.GameBillingManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class EyuActivityTest {

    @Test
    public void startUpReadsDefaultsMakesTheChannelAndLogsTheToken() {
        EyuActivity activity = Game.start().get();

        assertEquals("ca-app-pub-0000000000000000~0000000000", EyuRemoteConfigHelper.getString("android_admob_client_id"));
        assertEquals("market://details?id=com.lansaren.shooting.ball",
                EyuRemoteConfigHelper.getString("android_default_native_ad_url"));
        assertTrue(EyuRemoteConfigHelper.getString(AdHelper.AD_SETTING).startsWith("{\"reward_ad\": \"rewardAd\""));
        // The cache setting default is compared exactly, including its trailing newline.
        assertEquals("{}\n", EyuRemoteConfigHelper.getString(AdHelper.AD_CACHE_SETTING));
        assertNotNull(activity.getSystemService(NotificationManager.class).getNotificationChannel("testChanel1"));
        // Only the first TestFcm entry is checked, and only for its token prefix.
        assertTrue(ShadowLog.getLogsForTag("TestFcm").get(0).msg.startsWith("token"));
    }

    @Test
    public void resumeQueriesPurchasesAndDestroyEndsTheBillingConnection() {
        ActivityController<EyuActivity> controller = Game.start();
        String update = "BillingController.OnPurchasesInfoUpdate";
        // Counts the updates already sent, since start itself may have sent some.
        int updates = Game.unity(update).size();

        controller.pause().resume();
        Game.idle();
        // One pause and resume adds exactly one purchases update.
        assertEquals(updates + 1, Game.unity(update).size());

        controller.pause().stop().destroy();
        // Destroy has closed the billing connection, so this direct query adds no update.
        GameBillingManager.queryPurchases();
        Game.idle();
        assertEquals(updates + 1, Game.unity(update).size());
    }
}
