// Not part of Play Billing: the store behind its stand-in, set only by a test or the start example.
// Without an approved payment a purchase flow is cancelled.
package com.android.billingclient.api;

import org.json.JSONException;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class PlayStore {

    static final Map<String, SkuDetails> catalog = new LinkedHashMap<>();
    static final Set<String> paid = new HashSet<>();
    static final Map<String, Purchase> owned = new LinkedHashMap<>();

    // A SKU as the store's JSON: productId, type, price...
    public static void list(String skuDetailsJson) throws JSONException {
        SkuDetails details = new SkuDetails(skuDetailsJson);
        catalog.put(details.getSku(), details);
    }

    // The buyer pays for the next purchase flow of this SKU.
    public static void approvePayment(String sku) {
        paid.add(sku);
    }

    public static void clear() {
        catalog.clear();
        paid.clear();
        owned.clear();
    }
}
