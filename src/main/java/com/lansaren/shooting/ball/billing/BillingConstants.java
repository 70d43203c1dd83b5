/*
 * Fixed catalogue of the three product SKUs and their grouping: in-app (coins and no ads),
 * subscription (vip), and the consumable subset (coins only). Callers use it to pick which SKUs to
 * query for a store type, to map a SKU back to its type, and to tell whether a SKU is consumable.
 */
package com.lansaren.shooting.ball.billing;

import com.android.billingclient.api.BillingClient;

import java.util.Arrays;
import java.util.List;

public final class BillingConstants {

    // Consumable.
    public static final String SKU_COINS = "coins_pack";
    // Non-consumable.
    public static final String SKU_NO_ADS = "no_ads";
    // Subscription.
    public static final String SKU_VIP = "vip_weekly";

    private static final List<String> IN_APP_SKUS = Arrays.asList(SKU_COINS, SKU_NO_ADS);
    private static final List<String> SUBSCRIPTIONS_SKUS = Arrays.asList(SKU_VIP);
    private static final List<String> CONSUMABLE_SKUS = Arrays.asList(SKU_COINS);

    public static List<String> getSkuList(String skuType) {
        // Any type other than subs, null included, gets the in-app list; a SKU missing from both
        // lists makes getSkuType return null.
        return BillingClient.SkuType.SUBS.equals(skuType) ? SUBSCRIPTIONS_SKUS : IN_APP_SKUS;
    }

    public static String getSkuType(String sku) {
        if (IN_APP_SKUS.contains(sku)) {
            return BillingClient.SkuType.INAPP;
        }
        if (SUBSCRIPTIONS_SKUS.contains(sku)) {
            return BillingClient.SkuType.SUBS;
        }
        return null;
    }

    public static boolean isConsumableSku(String sku) {
        return CONSUMABLE_SKUS.contains(sku);
    }
}
