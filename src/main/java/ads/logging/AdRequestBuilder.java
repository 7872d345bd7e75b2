/*
 * Builds a signed description of the app and device for an ad request, all inside the constructor.
 * App, device, locale and ad-id fields are gathered into a JSON object and serialized into
 * requestJson; then a millisecond timestamp and a 10-character nonce are created, and base, nonce
 * and timestamp are signed together with the secret by an uppercased MD5. Any exception is printed
 * and leaves the fields not yet assigned at null or 0.
 */
package ads.logging;

import android.content.Context;
import android.text.TextUtils;

import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optUtils.AdIdUtil;

import java.net.URLEncoder;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONObject;

import debug.DebugFlags;
import util.AppInfoUtil;
import network.NetworkUtils;

public final class AdRequestBuilder {

    /**
     * JSON body of the request; null if construction failed before serialization.
     */
    public String requestJson;

    public long timestamp;

    public String nonce;

    public String sign;

    public AdRequestBuilder(Context context, String secret, String appId) {
        try {
            final JSONObject jsonObject = new JSONObject();

            jsonObject.put("v", 2);
            jsonObject.put("app_id", appId);
            jsonObject.put("os", 1);

            String validBrand = "";
            try {
                // Lowercased with Locale.ENGLISH so the brand text does not depend on the device
                // locale; on failure the brand is sent as an empty string.
                validBrand = URLEncoder.encode(
                    android.os.Build.BRAND.toLowerCase(Locale.ENGLISH));
            } catch (Exception e) {
                if (DebugFlags.enabled) {
                    AdLog.d("framework", "getValidBrand() error: " + e.getMessage());
                }
            }
            jsonObject.put("brand", validBrand);

            jsonObject.put("api_level", android.os.Build.VERSION.SDK_INT);

            String validModel = "";
            try {
                // On an encoding failure an empty model is sent instead of aborting the request.
                validModel = URLEncoder.encode(android.os.Build.MODEL, "UTF-8");
            } catch (Exception e) {
                if (DebugFlags.enabled) {
                    AdLog.d("framework", "getValidModel() error: " + e.getMessage());
                }
            }
            jsonObject.put("model", validModel);

            jsonObject.put("lang", AppInfoUtil.getLanguage());

            jsonObject.put("sdkvcode", 103000008);
            jsonObject.put("sdkv", "3.0.0.8");

            jsonObject.put("appvcode", AppInfoUtil.getVersionCode(context));
            jsonObject.put("appv", AppInfoUtil.getVersionName(context));

            // JSONObject.put replaces the earlier api_level value, so the field is sent in string
            // form, e.g. "33" rather than 33.
            jsonObject.put("api_level", String.valueOf(android.os.Build.VERSION.SDK_INT));
            jsonObject.put("osv", android.os.Build.VERSION.RELEASE);

            jsonObject.put("bundle", context.getPackageName());

            jsonObject.put("screen_width", AppInfoUtil.getScreenWidth());
            jsonObject.put("screen_height", AppInfoUtil.getScreenHeight());

            jsonObject.put("mccmnc", NetworkUtils.getMccMnc(context));

            jsonObject.put("gaid", AdIdUtil.getAdId());
            jsonObject.put("uuid", AdIdUtil.getUuIdForAdId());
            jsonObject.put("device_id", AdIdUtil.getDeviceId());

            // Serialized before the timestamp and nonce exist, so those two are not in the JSON
            // and travel only in their own fields.
            requestJson = jsonObject.toString();

            timestamp = System.currentTimeMillis();
            nonce = AppInfoUtil.randomString(10);

            // TreeMap sorts keys, so the signed text is always
            // "base=...&nonce=...&timestamp=...&key=" followed by the secret. A verifier must
            // rebuild the same order and separators.
            Map<String, Object> config = new TreeMap<>();
            config.put("base", requestJson);
            config.put("nonce", nonce);
            config.put("timestamp", timestamp);

            // Signature over the sorted parameters followed by the key.
            StringBuilder sBuilder = new StringBuilder();
            Set<Map.Entry<String, Object>> set = config.entrySet();

            for (Map.Entry<String, Object> entry : set) {
                String key = entry.getKey();
                if (!TextUtils.isEmpty(key) && key.equals("content")) {
                    continue;
                }

                Object val = entry.getValue();
                sBuilder.append(key).append("=").append(val).append("&");
            }
            sBuilder.append("key").append("=").append(secret);
            // Hashes the platform-default-charset bytes of text such as
            // "base={...}&nonce=abc&timestamp=123&key=" plus the secret, then uppercases the hex.
            sign = AppInfoUtil.md5(sBuilder.toString().getBytes()).toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
