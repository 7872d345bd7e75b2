/*
 * Reports a "launch" event per user once the stored launch time is at least 3 hours plus a random
 * number of seconds old. canSend builds the per-user key, refuses while that key is pending, marks
 * it pending when the window has passed, and draws a fresh delay for the next window. onSent, and
 * onFinished on success, store the current time under launchKey; recordEvent only releases the
 * pending key. A day change inside the window disables the event instead of sending.
 */
package app.event3;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import app.analysis.AppAnalysis;
import app.analysis.BaseEvent;
import app.analysis.EventConfig;
import app.analysis.ServerTimeInterceptor;
import app.device.DeviceInfo;
import app.device.PrefsStore;
import app.util.Logger;

public class LaunchEvent extends CachedEvent {
    private static final String EVENT_NAME = "LaunchEvent";
    public String launchKey;
    /**
     * 10800000 ms is 3 hours.
     */
    public int intervalMillis = 10800000;
    /**
     * Static, so the delay is shared by all instances; -1 means no delay has been drawn yet.
     */
    public static int delaySeconds = -1;

    public static void clearLaunchTime(Context context) {
        PrefsStore.remove("event_launch_time_" + EventConfig.getInstance().getUserId());
    }

    public static LaunchEvent create(Context context) {
        return AppAnalysis.autoReportDisabled ? null : new LaunchEvent();
    }

    public static int computeDelaySeconds() {
        return BaseEvent.randomInt(900);
    }

    public String buildKey(Context context) {
        this.launchKey = "event_launch_time_" + EventConfig.getInstance().getUserId();
        return this.launchKey;
    }

    @Override
    public int getLimit() {
        // Example: a base limit of 5 becomes 11.
        return (super.getLimit() * 2) + 1;
    }

    public void saveLaunchTime(Context context) {
        // Depends on launchKey set by buildKey, which canSend calls.
        PrefsStore.putLong(this.launchKey, System.currentTimeMillis());
    }

    @Override
    public void recordEvent(Context context, String reason) {
        removePending(this.launchKey);
    }

    @Override
    public JsonArray buildEvents(Context context) {
        JsonArray events = new JsonArray();
        try {
            events.add(buildEvent(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return events;
    }

    @Override
    public boolean canSend(Context context) {
        if (isCustomerIdEmpty(context)) {
            return false;
        }
        String key = buildKey(context);
        if (isPending(key)) {
            Logger.debug(EVENT_NAME, "in reporting");
            return false;
        }
        // A random extra delay spreads the reports over time
        if (delaySeconds < 0) {
            delaySeconds = computeDelaySeconds();
        }
        long now = System.currentTimeMillis();
        long lastLaunchTime = PrefsStore.getLong(key, 0L);
        // Example: delaySeconds 120 gives a threshold of 10,800,000 + 120,000 = 10,920,000 ms. The
        // 1000L keeps the product in long arithmetic.
        if (Math.abs(now - lastLaunchTime) >= this.intervalMillis + (delaySeconds * 1000L)) {
            addPending(key);
            Logger.debug(EVENT_NAME, ">= 3h + " + delaySeconds + "s");
            // A new delay is drawn per allowed send, so successive windows differ in length.
            delaySeconds = computeDelaySeconds();
            return true;
        }
        Logger.debug(EVENT_NAME, "< 3h + " + delaySeconds + "s");
        // Inside the window but on a different day, the event disables itself and still returns
        // false.
        if (!DeviceInfo.isSameDay(now, lastLaunchTime, EVENT_NAME)) {
            setDisabled(true);
            Logger.info(EVENT_NAME, " day changed");
        }
        return false;
    }

    @Override
    public void onFinished(Context context, boolean success) {
        if (success) {
            saveLaunchTime(context);
        }
    }

    @Override
    public void onSent(Context context) {
        removePending(this.launchKey);
        saveLaunchTime(context);
    }

    public JsonObject buildEvent(Context context) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("event", "launch");
        jsonObject.addProperty("timestamp", ServerTimeInterceptor.getServerTime());
        addNetworkParams(context, jsonObject);
        return jsonObject;
    }
}
