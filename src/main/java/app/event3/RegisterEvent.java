/*
 * Sends a "register" event and an "install" event together, only while "event_register_time" has
 * never been stored. canSend sets the static registering flag so other instances decline until
 * onSent or recordEvent clears it. onSent stores the current time, after which isFirstRun returns
 * false and no further registration is sent.
 */
package app.event3;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import app.analysis.ServerTimeInterceptor;
import app.device.PrefsStore;

public class RegisterEvent extends CachedEvent {
    public static volatile boolean registering;

    public static boolean isFirstRun(Context context) {
        // The default 0 means no registration time has been saved yet.
        return PrefsStore.getLong("event_register_time", 0L) == 0;
    }

    @Override
    public void recordEvent(Context context, String reason) {
        registering = false;
    }

    @Override
    public JsonArray buildEvents(Context context) {
        JsonArray events = new JsonArray();
        try {
            events.add(buildRegisterEvent(context));
            // Both events sit in one try: if building the register event throws, the install event
            // is skipped and the array may be empty.
            events.add(buildInstallEvent(context));
        } catch (Throwable th) {
        }
        return events;
    }

    @Override
    public boolean canSend(Context context) {
        if (isCustomerIdEmpty(context)) {
            return false;
        }
        if (!isFirstRun(context) || registering) {
            return false;
        }
        registering = true;
        return true;
    }

    @Override
    public void onSent(Context context) {
        registering = false;
        PrefsStore.putLong("event_register_time", System.currentTimeMillis());
    }

    public JsonObject buildInstallEvent(Context context) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("event", "install");
        long installTime = 0;
        try {
            // firstInstallTime is in milliseconds; any failure leaves installTime at 0.
            installTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (Throwable th) {
        }
        jsonObject.addProperty("install_timestamp", installTime);
        jsonObject.addProperty("timestamp", ServerTimeInterceptor.getServerTime());
        addNetworkParams(context, jsonObject);
        return jsonObject;
    }

    public JsonObject buildRegisterEvent(Context context) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("event", "register");
        jsonObject.addProperty("register_type", -1);
        jsonObject.addProperty("timestamp", ServerTimeInterceptor.getServerTime());
        addNetworkParams(context, jsonObject);
        return jsonObject;
    }
}
