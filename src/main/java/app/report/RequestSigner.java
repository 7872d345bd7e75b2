/*
 * Wraps a JSON array of events in a signed envelope. Each buildSignedBody call refreshes the
 * timestamp, a 16-character nonce and a new CommonParams. It signs them with MD5 over a
 * fixed-order string that ends with the app key, and returns the envelope as JSON text. The key
 * itself is never placed in the body.
 */
package app.report;

import com.google.gson.JsonObject;
import com.google.gson.JsonArray;

import app.context.AppContextProvider;
import util.AppInfoUtil;

public final class RequestSigner {
    public final String appKey;
    public final int appId;
    public long timestamp;
    public String nonce;
    public CommonParams property;
    public String sign;

    public RequestSigner() {
        AppContextProvider.getInstance().getContext();
        appId = AppContextProvider.getInstance().getAppId();
        appKey = AppContextProvider.getInstance().getAppKey();
    }

    public final String buildSignedBody(JsonArray body) {
        timestamp = System.currentTimeMillis();
        nonce = AppInfoUtil.randomString(16);
        property = new CommonParams();
        // Changing this order, or the literals source=1 and sign_type=md5, changes the signature.
        // For example, with appId 7 and nonce abc, the string begins
        // app_id=7nonce_str=abcproperty={ and continues with CommonParams.toString.
        String s = "app_id=" + appId + "nonce_str=" + nonce + "property={" + property.toString() + "}sign_type=md5source=1timestamp=" + timestamp + appKey;
        sign = AppInfoUtil.md5(s.getBytes());

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("app_id", String.valueOf(appId));
        jsonObject.addProperty("timestamp", String.valueOf(timestamp));
        // source is sent as the string 1, matching source=1 in the signed text.
        jsonObject.addProperty("source", String.valueOf(1));
        jsonObject.addProperty("nonce_str", nonce);
        jsonObject.add("data", body);
        jsonObject.add("property", property.getParams());
        jsonObject.addProperty("sign_type", "md5");
        jsonObject.addProperty("sign", sign);
        String string = jsonObject.toString();
        AppInfoUtil.isDebuggable();
        return string;
    }
}
