/*
 * Connects Google Play Billing, through `BillingManager`, to the Unity object "BillingController".
 * `setup` creates the shared static maps and the manager with an `UpdateListener`; it must run
 * before the Unity-facing statics, which use those maps directly. When the client is ready, the
 * listener queries in-app and subscription SKU details. On each purchase update it rebuilds the
 * per-SKU state, consumes or acknowledges new purchases, and sends JSON snapshots to Unity. A
 * loading dialog stays up while consume or acknowledge requests are pending.
 */
package com.lansaren.shooting.ball.billing;

import android.app.Activity;
import android.util.Log;

import ca.fuzzlesoft.JsonCompose;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.lansaren.common.dialog.LoadingDialog;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameBillingManager {

    private static final String TAG = "GameBillingManager";

    // Event keys for native to Unity.
    private static final String OnSkuDetailsUpdate = "OnSkuDetailsUpdate";
    private static final String OnPurchasesInfoUpdate = "OnPurchasesInfoUpdate";
    private static final String OnPurchaseAcknowledge = "OnPurchaseAcknowledge";
    private static final String OnPurchaseConsumed = "OnPurchaseConsumed";

    private static GameBillingManager sInstance;
    private static Activity sActivity;
    private static BillingManager sBillingManager;
    /**
     * Maps a purchase token to its SKU for each consume request in flight. The entry is removed in
     * `onConsumeFinished` to tie the result back to the SKU.
     */
    private static Map<String, String> sConsumingMap;
    /**
     * Same as the consume map, but for acknowledge requests in flight. The dialog is hidden once
     * both maps are empty.
     */
    private static Map<String, String> sAcknowledgeMap;
    /**
     * Maps a SKU to its details from the latest `querySkuDetails`. `purchase` refuses any SKU that
     * has no entry here.
     */
    private static Map<String, SkuDetails> sSkuDetailMap;
    /**
     * Maps a SKU to a map of `isPurchased`, `isPending` and `isAcknowledged`, each as 0 or 1. It
     * is rebuilt on every purchase update and serialized for Unity.
     */
    private static Map<String, Object> sPurchaseInfoMap;
    private static UpdateListener sUpdateListener;
    /**
     * Number of SKU-detail queries still outstanding, started at 2, one per SKU type.
     */
    private static int queryCnt;
    /**
     * Non-null while a dialog is showing; a second one is not created while it is set.
     */
    private static LoadingDialog sLoadingDialog;

    public static GameBillingManager getInstance() {
        if (sInstance == null) {
            sInstance = new GameBillingManager();
        }
        return sInstance;
    }

    public void setup(Activity activity) {
        sActivity = activity;

        sConsumingMap = new HashMap<>();
        sAcknowledgeMap = new HashMap<>();
        sSkuDetailMap = new HashMap<>();
        sPurchaseInfoMap = new HashMap<>();

        // Create the Billing Manager.
        sUpdateListener = new UpdateListener();
        sBillingManager = new BillingManager(sActivity, sUpdateListener);
    }

    public void onResume() {
        queryPurchases();
    }

    public void onDestroy() {
        Log.d(TAG, "Destroying helper.");
        if (sBillingManager != null) {
            sBillingManager.destroy();
        }
    }

    /**
     * Checks run in order: details known, no existing purchase entry, known SKU type. Any SKU
     * returned by the last purchase update, whether pending or unacknowledged, blocks a new
     * purchase. A consumed SKU is removed from the purchase map and can be bought again.
     */
    public static void purchase(String sku, String accountId) {
        if (!sSkuDetailMap.containsKey(sku)) {
            Log.d(TAG, "SkuDetail not found for sku = " + sku);
            return;
        }

        if (sPurchaseInfoMap.containsKey(sku)) {
            Log.d(TAG, "same purchase exist for sku = " + sku);
            return;
        }

        String billingSkuType = BillingConstants.getSkuType(sku);
        if (billingSkuType == null) {
            Log.d(TAG, "unknown skuType for sku = " + sku);
            return;
        }

        sBillingManager.initiatePurchaseFlow(sSkuDetailMap.get(sku), accountId, billingSkuType);
    }

    /**
     * Produces an object keyed by SKU holding the three 0/1 flags. It returns null if composing
     * throws, and callers then skip sending.
     */
    public static String getPurchaseInfo() {
        try {
            return JsonCompose.compose(sPurchaseInfoMap);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Flattens each `SkuDetails` into a plain map of its price and period fields, keyed by SKU. It
     * returns null if composing throws.
     */
    public static String getSkuDetails() {
        try {
            Map<String, Object> skuDetailsMap = new HashMap<>();
            for (String sku : sSkuDetailMap.keySet()) {
                SkuDetails skuDetails = sSkuDetailMap.get(sku);
                Map<String,Object> skuInfo = new HashMap<>();
                skuInfo.put("price", skuDetails.getPrice());
                skuInfo.put("originalPrice", skuDetails.getOriginalPrice());
                skuInfo.put("subscriptionPeriod", skuDetails.getSubscriptionPeriod());
                skuInfo.put("freeTrialPeriod", skuDetails.getFreeTrialPeriod());
                skuInfo.put("introductoryPrice", skuDetails.getIntroductoryPrice());
                skuInfo.put("introductoryPriceCycles", skuDetails.getIntroductoryPriceCycles());
                skuInfo.put("introductoryPricePeriod", skuDetails.getIntroductoryPricePeriod());
                skuDetailsMap.put(sku, skuInfo);
            }
            return JsonCompose.compose(skuDetailsMap);
        } catch (Exception e) {
            return null;
        }
    }

    public static void queryPurchases() {
        if (sBillingManager != null) {
            sBillingManager.queryPurchases();
        }
    }

    /**
     * The map is cleared first, so SKUs missing from the new results disappear. Unity is notified
     * only when both callbacks have run. The callback runs only on an OK response, so if either
     * query fails, the count stays above zero and no `OnSkuDetailsUpdate` is sent.
     */
    public static void querySkuDetails() {
        sSkuDetailMap.clear();
        queryCnt = 2;
        Runnable onAllSkuQueriesDone = new Runnable() {
            @Override
            public void run() {
                queryCnt--;
                if (queryCnt == 0) {
                    // all query requests have finished
                    Log.d(TAG, "querySkuDetails finished, notifySkuDetailsUpdate");
                    notifySkuDetailsUpdate();
                }
            }
        };
        querySomeSkuDetails(BillingConstants.getSkuList(BillingClient.SkuType.INAPP), BillingClient.SkuType.INAPP, onAllSkuQueriesDone);
        querySomeSkuDetails(BillingConstants.getSkuList(BillingClient.SkuType.SUBS), BillingClient.SkuType.SUBS, onAllSkuQueriesDone);
    }

    /**
     * Nothing is queried, and the callback never runs, while `sBillingManager` is null. On OK, the
     * callback runs even when the list is empty.
     */
    private static void querySomeSkuDetails(List<String> skuList, String billingSkuType, Runnable callback) {
        if (sBillingManager != null) {
            sBillingManager.querySkuDetailsAsync(billingSkuType, skuList,
                    new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                            int responseCode = billingResult.getResponseCode();
                            if (responseCode != BillingClient.BillingResponseCode.OK) {
                                Log.w(TAG, "querySomeSkuDetails fail, responseCode = " + responseCode);
                            } else {
                                if (skuDetailsList != null && skuDetailsList.size() > 0) {
                                    for (SkuDetails details : skuDetailsList) {
                                        Log.d(TAG, "querySomeSkuDetails, sku = " + details.getSku() + ", price = " + details.getPrice());
                                        sSkuDetailMap.put(details.getSku(), details);
                                    }
                                } else {
                                    Log.d(TAG, "you have no skus for type = " + billingSkuType);
                                }
                                if (callback != null) {
                                    callback.run();
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Errors are logged rather than thrown, so a listener callback is not interrupted.
     */
    private static void notifyPurchasesInfoUpdate() {
        try {
            String updateData = getPurchaseInfo();
            if (updateData != null) {
                dispatchEvent(OnPurchasesInfoUpdate, updateData);
            }
        } catch (Exception e) {
            Log.w(TAG, "notifyPurchasesInfoUpdate, error = ", e);
        }
    }

    private static void notifySkuDetailsUpdate() {
        try {
            String updateData = getSkuDetails();
            if (updateData != null) {
                dispatchEvent(OnSkuDetailsUpdate, updateData);
            }
        } catch (Exception e) {
            Log.w(TAG, "notifySkuDetailsUpdate, error = ", e);
        }
    }

    /**
     * The event string names the method invoked on the Unity object, and `data` is its single
     * string argument.
     */
    private static void dispatchEvent(String event, String data) {
        UnityPlayer.UnitySendMessage("BillingController", event, data);
    }

    /**
     * Posted to the UI thread. The null check prevents a second dialog, and the `isFinishing`
     * check avoids showing one on a finishing activity.
     */
    public static void showLoadingDialog() {
        if (sActivity == null) {
            Log.e(TAG, "activity is null");
            return;
        }
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (sLoadingDialog == null && !sActivity.isFinishing()) {
                    sLoadingDialog = new LoadingDialog(sActivity);
                    sLoadingDialog.show();
                }
            }
        });
    }

    /**
     * Runs on the caller's thread. The field is cleared even if dismiss throws, so the next show
     * creates a fresh dialog.
     */
    public static void hideLoadingDialog() {
        if (sActivity == null) {
            Log.e(TAG, "activity is null");
            return;
        }
        if (sLoadingDialog != null) {
            try {
                sLoadingDialog.dismiss();
            } catch (Exception e) {
                Log.e(TAG, "hideLoadingDialog Exception", e);
            }
            sLoadingDialog = null;
        }
    }

    /**
     * Receives billing client setup, purchase, consume and acknowledge updates.
     */
    private class UpdateListener implements BillingManager.BillingUpdatesListener {
        @Override
        public void onBillingClientSetupFinished() {
            // SKU details are fetched as soon as the billing client is ready.
            GameBillingManager.querySkuDetails();
        }

        //For Consumable.
        @Override
        public void onConsumeFinished(String token, BillingResult result) {
            // `remove` gives the SKU for this token, or null if the token was not tracked. A
            // successful consume drops the SKU from the purchase map, which lets `purchase` accept
            // it again.
            String sku = sConsumingMap.remove(token);
            Log.d(TAG, "Consumption finished. Purchase token: " + token + ", SKU: " + sku + ", result: " + result);
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                Log.d(TAG, "Consumption successful.");
                sPurchaseInfoMap.remove(sku);
                notifyPurchasesInfoUpdate();
            } else {
                Log.d(TAG, "Consumption fail.");
            }
            // Runs for success and failure alike, so the dialog closes once the last pending
            // request finishes.
            if (sConsumingMap.size() == 0 && sAcknowledgeMap.size() == 0) {
                hideLoadingDialog();
            }
        }

        //For NonConsumable and Subscription.
        @Override
        public void onAcknowledgeFinished(String token, BillingResult result) {
            String sku = sAcknowledgeMap.remove(token);
            Log.d(TAG, "Acknowledge finished. Purchase token: " + token + ", SKU: " + sku + ", result: " + result);
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                Log.d(TAG, "AcknowledgePurchase successful.");
                // The flag is set in place on the current entry. If a later update rebuilt the map
                // without this SKU, nothing is changed or sent.
                Map<String, Object> purchaseInfo = (Map<String, Object>) sPurchaseInfoMap.get(sku);
                if (purchaseInfo != null) {
                    purchaseInfo.put("isAcknowledged", 1);
                    notifyPurchasesInfoUpdate();
                }
            } else {
                Log.d(TAG, "AcknowledgePurchase fail.");
            }
            if (sConsumingMap.size() == 0 && sAcknowledgeMap.size() == 0) {
                hideLoadingDialog();
            }
        }

        @Override
        public void onPurchasesUpdated(List<Purchase> purchases) {
            List<Purchase> needConsumedList = new ArrayList<>();
            List<Purchase> needAcknowledgeList = new ArrayList<>();

            // The map is rebuilt from the full list, so Unity always receives a complete snapshot
            // and SKUs not in the list are dropped.
            sPurchaseInfoMap.clear();
            for (Purchase purchase : purchases) {
                String sku = purchase.getSku();

                boolean isPurchased = purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED;
                boolean isPending = purchase.getPurchaseState() == Purchase.PurchaseState.PENDING;
                boolean isAcknowledged = purchase.isAcknowledged();

                Map<String, Object> purchaseInfo = new HashMap<>();
                purchaseInfo.put("isPurchased", isPurchased ? 1 : 0);
                purchaseInfo.put("isPending", isPending ? 1 : 0);
                purchaseInfo.put("isAcknowledged", isAcknowledged ? 1 : 0);
                sPurchaseInfoMap.put(sku, purchaseInfo);

                Log.d(TAG, "onPurchasesUpdated, sku = " + sku + ", isPurchased = " + isPurchased + ", isAcknowledged = " + isAcknowledged);
                // Only completed, unacknowledged purchases are processed: consumable SKUs are
                // consumed and all others acknowledged. Pending purchases wait for a later update
                // that reports them as PURCHASED.
                if (isPurchased && !isAcknowledged) {
                    if (BillingConstants.isConsumableSku(sku)) {
                        needConsumedList.add(purchase);
                    } else {
                        needAcknowledgeList.add(purchase);
                    }
                } else if (isPending) {
                    // Purchase is pending.
                    Log.d(TAG, "Received a pending purchase of SKU: " + sku);
                }
            }
            // The snapshot is sent before the requests below. A consumable therefore shows
            // `isPurchased`=1 until its consume succeeds and a second update removes it.
            notifyPurchasesInfoUpdate();

            // Consume the purchases
            for (Purchase purchase : needConsumedList) {
                // The token is registered before the request is made, so the completion callback
                // can find its SKU.
                sConsumingMap.put(purchase.getPurchaseToken(), purchase.getSku());
                ConsumeParams consumeParams =
                        ConsumeParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                sBillingManager.consumeAsync(consumeParams);
            }

            // Acknowledge the purchases
            for (Purchase purchase : needAcknowledgeList) {
                sAcknowledgeMap.put(purchase.getPurchaseToken(), purchase.getSku());
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                sBillingManager.acknowledgePurchase(acknowledgePurchaseParams);
            }

            // Shown only when at least one request was issued; the completion callbacks hide it
            // once both tracking maps are empty.
            if (needConsumedList.size() > 0 || needAcknowledgeList.size() > 0) {
                showLoadingDialog();
            }
        }
    }
}
