/*
 * Reports an "interact_launch" event per user at most once every 4 hours, or earlier when the
 * calendar day has changed, in which case a launch event is sent in the same batch. canSend must
 * run first: it sets eventTimeKey, marks that key pending and sets isNewDay. buildEvents reads
 * isNewDay to decide whether to add the launch event. onSent clears the pending key, stores the
 * send time and, if a launch event was bundled, stores its time too. recordEvent only releases the
 * pending key.
 */
package app.event3;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import app.analysis.AppAnalysis;
import app.analysis.EventConfig;
import app.analysis.ServerTimeInterceptor;
import app.device.DeviceInfo;
import app.device.PrefsStore;
import app.util.Logger;

public class InteractLaunchEvent extends CachedEvent {
    private static final String EVENT_NAME = "InteractLaunchEvent";
    public String eventTimeKey;
    public boolean isNewDay = false;
    public LaunchEvent launchEvent;
    /**
     * Only written here, and only when the customer id is empty in canSend.
     */
    public static volatile boolean launched = false;

    public static void clearInteractTime(Context context) {
        PrefsStore.remove("event_interact_time_l_" + EventConfig.getInstance().getUserId());
    }

    public static InteractLaunchEvent create(Context context) {
        return AppAnalysis.autoReportDisabled ? null : new InteractLaunchEvent();
    }

    @Override
    public void recordEvent(Context context, String reason) {
        // Releases the key without storing a time, so the next canSend can report again.
        removePending(this.eventTimeKey);
    }

    @Override
    public JsonArray buildEvents(Context context) {
        JsonArray events = new JsonArray();
        try {
            events.add(buildEvent(context));
        } catch (Throwable th) {
            th.printStackTrace();
        }
        // On a new day the launch event is sent along with this one
        if (this.isNewDay) {
            try {
                if (this.launchEvent == null) {
                    // A launch event is created lazily only on the new-day path; it stays null
                    // when auto reporting is disabled.
                    this.launchEvent = LaunchEvent.create(context);
                }
                if (this.launchEvent != null) {
                    events.addAll(this.launchEvent.buildEvents(context));
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
        return events;
    }

    @Override
    public boolean canSend(Context context) {
        if (isCustomerIdEmpty(context)) {
            // Flags launched although nothing is sent for this call.
            launched = true;
            return false;
        }
        String key = "event_interact_time_l_" + EventConfig.getInstance().getUserId();
        // Another instance is already sending for the same user key.
        if (isPending(key)) {
            Logger.debug(EVENT_NAME, "in reporting");
            return false;
        }
        this.eventTimeKey = key;
        long now = System.currentTimeMillis();
        long lastReportTime = PrefsStore.getLong(this.eventTimeKey, 0L);
        // 14400000 ms is 4 hours; abs also accepts a clock moved backward. With no stored time the
        // default 0 makes the gap huge, so the first call for a user always sends.
        if (Math.abs(now - lastReportTime) >= 14400000L) {
            addPending(this.eventTimeKey);
            Logger.debug(EVENT_NAME, "reportTime >= 4h");
            return true;
        }
        Logger.debug(EVENT_NAME, "reportTime < 4h");
        // Within 4 hours but across midnight still sends: for example, a last report at 23:00 and
        // now 01:00 are on different days, so isNewDay is set.
        if (DeviceInfo.isSameDay(now, lastReportTime, EVENT_NAME)) {
            Logger.debug(EVENT_NAME, "report: same day");
            return false;
        }
        addPending(this.eventTimeKey);
        this.isNewDay = true;
        Logger.info(EVENT_NAME, "day changed");
        return true;
    }

    @Override
    public void onSent(Context context) {
        removePending(this.eventTimeKey);
        PrefsStore.putLong(this.eventTimeKey, System.currentTimeMillis());
        // launchEvent is non-null only if buildEvents added it; buildKey must run before
        // saveLaunchTime, because launchKey is otherwise unset, and storing the time makes
        // LaunchEvent's own canSend count this bundled send.
        if (this.launchEvent != null) {
            this.launchEvent.buildKey(context);
            this.launchEvent.saveLaunchTime(context);
        }
    }

    public JsonObject buildEvent(Context context) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("event", "interact_launch");
        jsonObject.addProperty("timestamp", ServerTimeInterceptor.getServerTime());
        addNetworkParams(context, jsonObject);
        return jsonObject;
    }
}
