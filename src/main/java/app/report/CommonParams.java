/*
 * Snapshots device, app and SDK attributes once, at construction, and exposes them as a flat JSON
 * object for request payloads. getParams builds that JsonObject on its first call and caches it in
 * params, so later changes to the mutable brand field are not reflected. toString renders the same
 * object as key=value text, which RequestSigner uses as the signed property string.
 */
package app.report;

import android.content.Context;
import android.os.Build;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalvator.ads.optUtils.AdIdUtil;

import java.util.Map;

import app.context.AppContextProvider;
import network.NetworkUtils;
import ads.config.AdSdk;
import util.AppInfoUtil;

public final class CommonParams {
    public final String sdkVersionCode;
    public final String sdkVersion;
    public final String appVersion;
    public final String appVersionCode;
    public final String sysLang;
    public final String networkType;
    public final String sysVersion;
    public final int apiLevel;
    public final int lmt;
    public final String gaid;
    public final String uuid;
    public final String deviceId;
    public final int osType;
    public final String deviceModel;
    public JsonObject params;
    public String brand = "";

    /**
     * Requires AppContextProvider to already hold a context, because the network type and the
     * version lookups read from it.
     */
    public CommonParams() {
        Context context = AppContextProvider.getInstance().getContext();
        // osType is always 1 and is sent as the os property.
        osType = 1;
        gaid = AdIdUtil.getAdId();
        uuid = AdIdUtil.getUuIdForAdId();
        deviceId = AdIdUtil.getDeviceId();
        lmt = AdIdUtil.getLmt();
        deviceModel = AppInfoUtil.getDeviceModel();
        sysLang = AppInfoUtil.getLanguage();
        networkType = NetworkUtils.getNetworkType(context);
        AdSdk.getInstance().getConfig().getLanguage();
        sysVersion = Build.VERSION.RELEASE;
        // The SDK version code and version name are constants compiled into this class.
        sdkVersionCode = String.valueOf(103000008);
        sdkVersion = "3.0.0.8";
        AppInfoUtil.getCountry();
        AppInfoUtil.getTimeZone();
        AdSdk.getInstance().getConfig().getChannel();
        appVersionCode = String.valueOf(AppInfoUtil.getVersionCode(context));
        appVersion = AppInfoUtil.getVersionName(context);
        apiLevel = Build.VERSION.SDK_INT;
        // Lower-casing uses the device's default locale.
        brand = android.os.Build.BRAND.toLowerCase();
    }

    /**
     * Builds the object once and caches it. Gson's JsonObject keeps insertion order, so toString
     * emits the keys in exactly the order they are added here.
     */
    public final JsonObject getParams() {
        if (params == null) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("brand", brand);
            jsonObject.addProperty("app_version", appVersion);
            jsonObject.addProperty("appvcode", appVersionCode);
            jsonObject.addProperty("sdk_version", sdkVersion);
            jsonObject.addProperty("sdkvcode", sdkVersionCode);
            jsonObject.addProperty("os", osType);
            jsonObject.addProperty("sys_version", sysVersion);
            jsonObject.addProperty("sys_lang", sysLang);
            jsonObject.addProperty("gaid", gaid);
            // user_id is always sent as an empty string.
            jsonObject.addProperty("user_id", "");
            jsonObject.addProperty("lmt", lmt);
            jsonObject.addProperty("network_type", networkType);
            jsonObject.addProperty("uuid", uuid);
            jsonObject.addProperty("device_id", deviceId);
            jsonObject.addProperty("device_model", deviceModel);
            jsonObject.addProperty("api_level", apiLevel);
            params = jsonObject;
        }
        return params;
    }

    @Override
    public final String toString() {
        final StringBuilder builder = new StringBuilder();
        // Pairs are concatenated with no separator between them; for example, brand=x followed by
        // app_version=1.0 yields brand=xapp_version=1.0.
        for (final Map.Entry<String, JsonElement> entry : getParams().entrySet()) {
            JsonElement element;
            String value;
            if (entry != null) {
                element = entry.getValue();
                if (element != null
                        && !element.isJsonNull()) {
                    // getAsString renders numbers as text, so os becomes 1. A null field was
                    // stored as JsonNull, and appending the null String then writes the text null,
                    // as in gaid=null.
                    value = element.getAsString();
                } else {
                    value = null;
                }
                builder.append(entry.getKey()).append("=").append(value);
            }
        }
        return builder.toString();
    }
}
