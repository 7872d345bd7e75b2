// Stand-in for Google Play Billing's Purchase, written for this project: a purchase is its Play JSON
// (and signature), read field by field like the library does.
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Purchase {
    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0, PURCHASED = 1, PENDING = 2;
    }

    private final String originalJson;
    private final String signature;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        new JSONObject(jsonPurchaseInfo);
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
    }

    private JSONObject json() {
        try {
            return new JSONObject(originalJson);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getOriginalJson() { return originalJson; }

    public String getSignature() { return signature; }

    public String getOrderId() { return json().optString("orderId", null); }

    public String getPackageName() { return json().optString("packageName"); }

    public List<String> getProducts() {
        List<String> out = new ArrayList<>();
        JSONArray ids = json().optJSONArray("productIds");
        if (ids != null) for (int i = 0; i < ids.length(); i++) out.add(ids.optString(i));
        else if (json().has("productId")) out.add(json().optString("productId"));
        return out;
    }

    public long getPurchaseTime() { return json().optLong("purchaseTime"); }

    /** Play's JSON state 4 is pending; every other state is a completed purchase. */
    public int getPurchaseState() { return json().optInt("purchaseState", 1) == 4 ? PurchaseState.PENDING : PurchaseState.PURCHASED; }

    public String getDeveloperPayload() { return json().optString("developerPayload"); }

    public String getPurchaseToken() { return json().optString("purchaseToken"); }

    public boolean isAcknowledged() { return json().optBoolean("acknowledged", true); }

    public boolean isAutoRenewing() { return json().optBoolean("autoRenewing"); }

    public int getQuantity() { return json().optInt("quantity", 1); }

    public AccountIdentifiers getAccountIdentifiers() {
        JSONObject j = json();
        String account = j.optString("obfuscatedAccountId", null), profile = j.optString("obfuscatedProfileId", null);
        return account == null && profile == null ? null : new AccountIdentifiers(account, profile);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Purchase && originalJson.equals(((Purchase) o).originalJson) && String.valueOf(signature).equals(String.valueOf(((Purchase) o).signature));
    }

    @Override
    public int hashCode() { return originalJson.hashCode(); }

    @Override
    public String toString() { return "Purchase. Json: " + originalJson; }
}
