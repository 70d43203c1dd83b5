/*
 * Robolectric tests of GameBillingManager's purchases against PlayStore. Each test lists the SKUs
 * and starts the activity, then buys with or without an approved payment and checks the purchase
 * info JSON, the loading dialog and the Unity messages. Consumables must end up consumed, while
 * non-consumables and subscriptions stay owned and acknowledged.
 */
package com.lansaren.shooting.ball.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.PlayStore;
import com.lansaren.shooting.ball.Game;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameBillingManagerTest {

    @Before
    public void start() throws Exception {
        Game.listSkus();
        Game.start();
    }

    /**
     * Approves payment first so the flow succeeds, then drains the looper so that the purchase and
     * its acknowledge or consume finish before the info is read.
     */
    private static String buy(String sku) {
        PlayStore.approvePayment(sku);
        GameBillingManager.purchase(sku, "account");
        Game.idle();
        return GameBillingManager.getPurchaseInfo();
    }

    @Test
    public void startUpSendsTheSkuDetails() throws Exception {
        String json = GameBillingManager.getSkuDetails();
        assertEquals("BillingController.OnSkuDetailsUpdate: " + json, Game.unity("BillingController.OnSku").get(0));
        JSONObject details = new JSONObject(json);
        // Three entries: coins, no ads and vip, each found under its own type.
        assertEquals(3, details.length());
        assertEquals("$0.99", details.getJSONObject(BillingConstants.SKU_VIP).getString("originalPrice"));
    }

    @Test
    public void unpaidPurchaseOwnsNothing() {
        GameBillingManager.purchase(BillingConstants.SKU_NO_ADS, "account");
        Game.idle();

        // Without an approved payment the flow is cancelled, so nothing becomes owned.
        assertEquals("{}", GameBillingManager.getPurchaseInfo());
    }

    @Test
    public void paidConsumableIsConsumedBehindTheLoadingDialog() {
        PlayStore.approvePayment(BillingConstants.SKU_COINS);
        GameBillingManager.purchase(BillingConstants.SKU_COINS, "account");
        // Runs only the posted purchase result and leaves the consume queued, so coins are still
        // owned and the loading dialog is still showing.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(GameBillingManager.getPurchaseInfo().contains(BillingConstants.SKU_COINS));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Draining the rest consumes the coins: the dialog closes, the info is empty and the last
        // update sent is {}.
        Game.idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("{}", GameBillingManager.getPurchaseInfo());
        List<String> updates = Game.unity("BillingController.OnPurchasesInfoUpdate");
        assertEquals("BillingController.OnPurchasesInfoUpdate: {}", updates.get(updates.size() - 1));
    }

    @Test
    public void paidNonConsumableAndSubscriptionAreAcknowledged() throws Exception {
        buy(BillingConstants.SKU_NO_ADS);
        JSONObject info = new JSONObject(buy(BillingConstants.SKU_VIP));

        // isAcknowledged is written as the number 1, not as a boolean.
        assertEquals(1, info.getJSONObject(BillingConstants.SKU_NO_ADS).getInt("isAcknowledged"));
        assertEquals(1, info.getJSONObject(BillingConstants.SKU_VIP).getInt("isAcknowledged"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void unknownOrOwnedSkuStartsNoPurchaseFlow() {
        buy(BillingConstants.SKU_NO_ADS);
        // initiatePurchaseFlow always logs, so the count of BillingManager log entries shows
        // whether a flow started.
        int logs = ShadowLog.getLogsForTag("BillingManager").size();

        buy("unknown_sku");
        buy(BillingConstants.SKU_NO_ADS);
        // Neither the unknown SKU nor the already owned non-consumable added a log entry, so
        // neither reached initiatePurchaseFlow.
        assertEquals(logs, ShadowLog.getLogsForTag("BillingManager").size());
    }
}
