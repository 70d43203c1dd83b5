/*
 * Wraps one BillingClient for an activity and reports to a BillingUpdatesListener. The constructor
 * makes itself the client's purchase listener and starts connecting; only after a successful setup
 * does it notify the listener and fetch owned purchases. Every purchase, consume or acknowledge
 * outcome ends in a listener call, and a successful purchase update is answered with a full
 * re-query instead of passing on what the store sent. destroy closes the connection, after which
 * queryPurchases only logs.
 */
package com.lansaren.shooting.ball.billing;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

public class BillingManager implements PurchasesUpdatedListener {

    private static final String TAG = "BillingManager";

    public interface BillingUpdatesListener {
        void onBillingClientSetupFinished();

        void onConsumeFinished(String token, BillingResult result);

        void onAcknowledgeFinished(String token, BillingResult result);

        void onPurchasesUpdated(List<Purchase> purchases);
    }

    private final Activity mActivity;
    private final BillingUpdatesListener mBillingUpdatesListener;
    private final BillingClient mBillingClient;

    public BillingManager(Activity activity, final BillingUpdatesListener updatesListener) {
        mActivity = activity;
        mBillingUpdatesListener = updatesListener;
        // Play Billing's build requires enablePendingPurchases, and setListener(this) routes every
        // launchBillingFlow result into onPurchasesUpdated below.
        mBillingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.d(TAG, "Setup finished: " + billingResult.getResponseCode());
                // A failed setup is only logged, so the listener never hears that setup finished
                // and no purchases are fetched.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    mBillingUpdatesListener.onBillingClientSetupFinished();
                    queryPurchases();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.w(TAG, "Billing service disconnected.");
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // The purchases argument is ignored either way: on OK the owned list is fetched anew, and
        // any other code, such as a cancelled flow, is only logged.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            queryPurchases();
        } else {
            Log.w(TAG, "onPurchasesUpdated: " + billingResult.getResponseCode());
        }
    }

    /**
     * skuDetails comes from an earlier querySkuDetailsAsync and skuType only reaches the log; the
     * launch result is dropped, so the outcome arrives only through onPurchasesUpdated.
     */
    public void initiatePurchaseFlow(SkuDetails skuDetails, String accountId, String skuType) {
        Log.d(TAG, "Purchase flow: " + skuDetails.getSku() + ", " + skuType);
        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .setObfuscatedAccountId(accountId)
                .build();
        mBillingClient.launchBillingFlow(mActivity, params);
    }

    public void querySkuDetailsAsync(String itemType, List<String> skuList, SkuDetailsResponseListener listener) {
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(itemType).build();
        mBillingClient.querySkuDetailsAsync(params, listener);
    }

    public void consumeAsync(ConsumeParams consumeParams) {
        mBillingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                // Failures are forwarded as well; the listener decides what to do with them.
                mBillingUpdatesListener.onConsumeFinished(purchaseToken, billingResult);
            }
        });
    }

    public void acknowledgePurchase(final AcknowledgePurchaseParams params) {
        mBillingClient.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                // The token is read from the captured params, since this callback carries only a
                // result.
                mBillingUpdatesListener.onAcknowledgeFinished(params.getPurchaseToken(), billingResult);
            }
        });
    }

    // Hands the listener all owned in-app products and subscriptions.
    public void queryPurchases() {
        // When not connected, the listener gets no call at all rather than an empty list.
        if (!mBillingClient.isReady()) {
            Log.w(TAG, "queryPurchases: not connected");
            return;
        }
        List<Purchase> purchases = new ArrayList<>();
        for (String skuType : new String[]{BillingClient.SkuType.INAPP, BillingClient.SkuType.SUBS}) {
            Purchase.PurchasesResult result = mBillingClient.queryPurchases(skuType);
            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                Log.w(TAG, "queryPurchases " + skuType + ": " + result.getResponseCode());
                // One failing type aborts the whole query, so the listener never sees a partial
                // list.
                return;
            }
            purchases.addAll(result.getPurchasesList());
        }
        // An empty list is still delivered when nothing is owned, as after the coins purchase is
        // consumed.
        mBillingUpdatesListener.onPurchasesUpdated(purchases);
    }

    public void destroy() {
        Log.d(TAG, "Destroying the manager.");
        mBillingClient.endConnection();
    }
}
