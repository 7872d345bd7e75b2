package network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.analysis.EventConfig;
import app.analysis.HashUtils;
import app.analysis.ServerTimeInterceptor;
import app.device.DeviceInfo;
import app.util.ContextUtil;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Network facts for requests and reports. The type is blankj's NetworkType written as
 * "ethernet", "wifi", "5g", "4g", "3g", "2g", "unknown" or "no"; connectivity checks and the
 * analytics upload (events posted as JSON, server clock read back).
 */
public final class NetworkUtils {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    /** The upload client, built on the first upload only (the network-type callers never need it). */
    private static final class Upload {
        private static final OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(ServerTimeInterceptor.getInstance().getInterceptor())
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();
    }

    private NetworkUtils() {
    }

    public static String getNetworkType(Context context) {
        return com.blankj.utilcode.util.NetworkUtils.getNetworkType().name()
                .substring("NETWORK_".length()).toLowerCase(Locale.ROOT);
    }

    /** The SIM operator's MCC+MNC, or "" when there is none. */
    public static String getMccMnc(Context context) {
        TelephonyManager tm = context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String op = tm == null ? null : tm.getSimOperator();
        return op == null ? "" : op;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    /**
     * Posts the events with the app and device fields of EventConfig, signed with the app key;
     * code is the app code the events were stored under.
     */
    public static void postEvents(Context context, JsonArray events, String url, int code, Callback callback) {
        EventConfig config = EventConfig.getInstance();
        long ts = ServerTimeInterceptor.getServerTime();
        JsonObject body = new JsonObject();
        body.addProperty("app_id", config.getAppId());
        body.addProperty("game_id", config.gameId);
        body.addProperty("channel", config.getChannel());
        body.addProperty("lang", config.getLanguage(context));
        body.addProperty("user_id", config.getUserId());
        body.addProperty("customer_id", DeviceInfo.getDeviceId(context));
        body.addProperty("guid", DeviceInfo.getGuid(context));
        body.addProperty("code", code);
        body.addProperty("version", ContextUtil.getVersion(context));
        body.addProperty("os_version", Build.VERSION.RELEASE);
        body.addProperty("model", Build.MODEL);
        body.addProperty("memory", EventConfig.getMemory(context));
        body.addProperty("storage", EventConfig.getStorage(context));
        body.addProperty("time_zone", config.getTimeZone().getID());
        body.addProperty("ts", ts);
        body.addProperty("sign", HashUtils.md5Of(config.getAppId() + "_" + ts + "_" + config.getAppKey()));
        body.add("events", events);
        Request request = new Request.Builder().url(url).post(RequestBody.create(body.toString(), JSON)).build();
        Upload.client.newCall(request).enqueue(callback);
    }
}
