// TEST-ONLY part of the Play Billing stand-in (no such class in the library; the app never calls it): the
// Play catalogue and the purchase records of the signed-in Play account, kept in memory. A test (or a run)
// gives the catalogue; a purchase exists only when a test's own call makes one (recordPurchase, or
// buyOnNextFlow before a billing flow). Every other flow ends unpaid (USER_CANCELED). The local pay server's
// verification route (stubs/server/PayRoutes) checks purchases against these records.
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class TestPlayStore {
    private static final Map<String, ProductDetails> catalogue = new LinkedHashMap<>();
    private static final Map<String, JSONObject> records = new LinkedHashMap<>(); // purchase token -> Play JSON
    private static final Map<String, String> recordTypes = new LinkedHashMap<>(); // purchase token -> product type
    private static boolean buyOnNextFlow;
    private static int orders;

    private TestPlayStore() {}

    /** Test-only: forgets the catalogue, every purchase and a pending buyOnNextFlow. */
    public static synchronized void reset() {
        catalogue.clear(); records.clear(); recordTypes.clear(); buyOnNextFlow = false;
    }

    /** Test-only: puts a product in the Play catalogue (billingPeriod as ISO 8601, e.g. P1M, for subscriptions). */
    public static synchronized void addProduct(String type, String productId, long priceMicros, String currency, String billingPeriod) {
        catalogue.put(type + "/" + productId, new ProductDetails(productId, type, priceMicros, currency, billingPeriod));
    }

    /** Test-only: the account buys the product now (purchased, not yet acknowledged). */
    public static synchronized Purchase recordPurchase(String packageName, String type, String productId, String accountId, String profileId) {
        try {
            String token = UUID.randomUUID().toString();
            JSONObject json = new JSONObject().put("orderId", "GPA.test-" + (++orders)).put("packageName", packageName)
                    .put("productIds", new JSONArray().put(productId)).put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0).put("purchaseToken", token).put("quantity", 1)
                    .put("autoRenewing", BillingClient.ProductType.SUBS.equals(type)).put("acknowledged", false);
            if (accountId != null) json.put("obfuscatedAccountId", accountId);
            if (profileId != null) json.put("obfuscatedProfileId", profileId);
            records.put(token, json);
            recordTypes.put(token, type);
            return new Purchase(json.toString(), "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Test-only: the user completes the next billing flow (once), instead of leaving it unpaid. */
    public static synchronized void buyOnNextFlow() {
        buyOnNextFlow = true;
    }

    /** The account's purchase with this token, or null when Play has no such record. */
    public static synchronized Purchase find(String purchaseToken) {
        JSONObject json = purchaseToken == null ? null : records.get(purchaseToken);
        try {
            return json == null ? null : new Purchase(json.toString(), "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static synchronized ProductDetails product(String type, String productId) {
        return catalogue.get(type + "/" + productId);
    }

    static synchronized List<Purchase> purchases(String type) {
        List<Purchase> out = new ArrayList<>();
        for (String token : records.keySet()) if (type.equals(recordTypes.get(token))) out.add(find(token));
        return out;
    }

    static synchronized boolean takeBuyOnNextFlow() {
        boolean buy = buyOnNextFlow;
        buyOnNextFlow = false;
        return buy;
    }

    static synchronized boolean acknowledge(String purchaseToken) {
        JSONObject json = records.get(purchaseToken);
        if (json == null) return false;
        try {
            json.put("acknowledged", true);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return true;
    }

    static synchronized boolean consume(String purchaseToken) {
        recordTypes.remove(purchaseToken);
        return records.remove(purchaseToken) != null;
    }
}
