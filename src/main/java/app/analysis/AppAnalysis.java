/*
 * Central analytics entry point: a process-wide singleton, configured by init, that sends
 * behaviour events and event objects to EventController for upload. An optional EventHook can
 * filter or rewrite each event. Automatic reporting is gated by the static autoReportDisabled
 * flag. isFirstInteractBooted sets that flag while the stored first-interaction flag is absent,
 * and bootOnFirstInteract clears it. registerAutoReport loads the user id and then runs
 * reportOnInit, while ForegroundTracker feeds activity lifecycle callbacks back into
 * reportActivity. init must run first, since the event paths read appContext and the stored-value
 * helpers need PrefsStore initialised.
 */
package app.analysis;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import app.event2.BaseEventReporter;
import app.event2.EventController;
import app.event3.InteractLaunchEvent;
import app.event3.LaunchEvent;
import app.event3.RegisterEvent;
import app.event3.UpdateVersionEvent;

import com.google.gson.JsonObject;
import com.google.gson.JsonArray;

import task.PayTask;
import task.TaskScheduler;

import debug.DebugFlags;

import app.device.DeviceInfo;
import app.device.PrefsStore;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ScheduledFuture;

import app.util.ContextUtil;
import app.util.Logger;
import app.util.UserIdLoader;

import android.util.ArraySet;

public class AppAnalysis {
    private static final String TAG = "AppAnalysis";
    public static final AppAnalysis INSTANCE = new AppAnalysis();
    /**
     * Static, and checked in reportActivity, reportPeriodic, registerAutoReport and bindUserId, so
     * it switches off every automatic path at once.
     */
    public static boolean autoReportDisabled = false;
    public static boolean firstInteractBooted = false;
    private static final String FLAG_FIRST_OPEN_APP = "first_interact_booted";
    public Context appContext;
    public EventHook eventInterceptor;
    /**
     * Names of activities that trigger neither an interaction launch event in reportActivity nor a
     * session start in ForegroundTracker; read and replaced only under this object's lock.
     */
    public final Set<String> activityNames = new ArraySet<>();
    /**
     * Kept so schedulePeriodicReport can avoid scheduling a second periodic task while this one is
     * still live.
     */
    public ScheduledFuture<?> periodicTask;

    /**
     * Runs at most once per install: the static flag stops repeats within the process, and the
     * stored preference stops them across launches. The first call turns auto reporting on and
     * registers it, returning true; later calls return false and do nothing.
     */
    public static boolean bootOnFirstInteract(final Context context) {
        if (!firstInteractBooted &&
                !PrefsStore.getBoolean(FLAG_FIRST_OPEN_APP, false)) {
            firstInteractBooted = true;
            PrefsStore.putBoolean(FLAG_FIRST_OPEN_APP, true);
            setAutoReportDisabled(false);
            setupAutoReport(context);
            return true;
        }
        return false;
    }

    public static void setupAutoReport(Context context) {
        AppAnalysis.getInstance().registerAutoReport(context);
    }

    public static void setAttributionListener(AttributionListener listener) {
        AppsFlyerReporter.listener = listener;
    }

    public static void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        AppsFlyerReporter.logEvent2(context, eventName, eventValues);
    }

    public static void setAutoReportDisabled(boolean disabled) {
        autoReportDisabled = disabled;
        if (DebugFlags.enabled) {
            Log.d(TAG, "disableAutoReport = " + autoReportDisabled);
        }
    }

    /**
     * Copies the stored flag into the static field and, when the flag is absent, disables auto
     * reporting, so nothing is reported automatically until bootOnFirstInteract runs.
     */
    public static boolean isFirstInteractBooted() {
        boolean hasFlag = PrefsStore.getBoolean(FLAG_FIRST_OPEN_APP, false);
        firstInteractBooted = hasFlag;
        if (!hasFlag) {
            setAutoReportDisabled(true);
        }
        return hasFlag;
    }

    public static String getActivityName(Activity activity) {
        try {
            return activity.getClass().getName();
        } catch (Throwable e) {
            return null;
        }
    }

    public static AppAnalysis getInstance() {
        return INSTANCE;
    }

    /**
     * Returns null when subId is empty, so callers then send no properties; for example ("a1", "")
     * gives {"sub_behavior_id":"a1"} without the sid key.
     */
    public static JsonObject buildSubBehavior(String subId, String subSid) {
        if (!TextUtils.isEmpty(subId)) {
            JsonObject behavior = new JsonObject();
            behavior.addProperty("sub_behavior_id", subId);
            if (!TextUtils.isEmpty(subSid)) {
                behavior.addProperty("sub_behavior_sid", subSid);
            }
            return behavior;
        }
        return null;
    }

    /**
     * Stores newValue and reports whether it replaced a different non-empty value. With nothing
     * stored, "31" is stored and false is returned; with "30" stored, "31" is stored and true is
     * returned; with "31" stored, "31" returns false. newValue must be non-null once a value
     * exists, since equals is called on it.
     */
    public static boolean updateStoredValue(String key, String newValue) {
        String existing = PrefsStore.getString(key);
        if (TextUtils.isEmpty(existing)) {
            PrefsStore.putString(key, newValue);
            return false;
        } else if (!newValue.equals(existing)) {
            PrefsStore.putString(key, newValue);
            return true;
        }
        return false;
    }

    public void onEvent(BaseEvent event) {
        dispatchEvent(event, EventConfig.getDefaultLimit());
    }

    public void dispatchEvent(BaseEvent event, int limit) {
        if (event == null) return;
        // A false result from shouldSend ends dispatch here.
        if (eventInterceptor != null && !eventInterceptor.shouldSend(event)) {
            if (DebugFlags.enabled) {
                Log.d(TAG, "onEvent interrupted");
            }
            return;
        }
        // Reporter events are checked against isUploadAllowed and then always go through
        // cacheEvent with the caller's limit, with no direct send attempt.
        if (event instanceof BaseEventReporter) {
            BaseEventReporter reporter = (BaseEventReporter) event;
            if (!reporter.isUploadAllowed(appContext)) {
                if (DebugFlags.enabled) {
                    Log.d(TAG, "onEvent: filter: " + event.getClass());
                }
                return;
            }
            cacheEvent(reporter, limit);
        } else if (!event.trySend(appContext)) {
            if (event.isDisabled()) {
                cacheEvent(event, event.getLimit());
            }
        }
    }

    public void logEvent(String eventId) {
        logEvent(eventId, null);
    }

    public void logEvent(String eventId, JsonObject properties) {
        logEvent(eventId, properties, EventConfig.getDefaultLimit());
    }

    public void logEvent(String eventId, JsonObject properties, int limit) {
        sendEvent(eventId, properties, false, limit);
    }

    public void logCoreEvent(String eventId, JsonObject properties, boolean isCore) {
        sendEvent(eventId, properties, isCore, EventConfig.getDefaultLimit());
    }

    /**
     * Every logEvent variant ends here; isCore only changes the debug log text and is passed on to
     * EventController together with the limit.
     */
    public void sendEvent(String eventId, JsonObject properties, boolean isCore, int limit) {
        if (DebugFlags.enabled) {
            if (isCore) {
                Log.d(TAG, "event_id = " + eventId + "  : " + properties + "    @[coreBehavior]");
            } else {
                Log.d(TAG, "event_id = " + eventId + "  : " + properties);
            }
        }
        EventController.getInstance().reportBehavior(
                appContext, eventId, properties, isCore, limit);
    }

    public void logSubEvent(String eventId, String subBehaviorId, String subBehaviorSid, boolean isCore) {
        logCoreEvent(eventId, buildSubBehavior(subBehaviorId, subBehaviorSid), isCore);
    }

    /**
     * Returns at once when auto reporting is off; otherwise the name and application context are
     * captured on the calling thread and the work runs through DeviceInfo.runAsync. The
     * interaction launch event is sent for every lifecycle code, but only for activities absent
     * from activityNames, while the user-id report runs only for code 1.
     */
    public void reportActivity(final Activity activity, final int screenState) {
        if (autoReportDisabled) return;
        final String activityName = getActivityName(activity);
        final Context context = ContextUtil.getAppContext(activity);
        DeviceInfo.runAsync(() -> {
            if (!isActivityReported(activityName)) {
                onEvent(InteractLaunchEvent.create(context));
            }
            // 1: the activity was started
            if (screenState == 1) {
                AppsFlyerReporter.reportWithUserId(context);
            }
            return null;
        });
    }

    public void reportPeriodic() {
        if (autoReportDisabled) return;
        onEvent(LaunchEvent.create(appContext));
    }

    public void setEventInterceptor(EventHook hook) {
        this.eventInterceptor = hook;
    }

    /**
     * Replaces the whole set under the object lock, so isActivityReported never sees a half-filled
     * set from this call.
     */
    public synchronized void replaceActivityNames(List<String> names) {
        activityNames.clear();
        activityNames.addAll(names);
    }

    /**
     * A new task is scheduled only when none exists or the last one has finished; otherwise the
     * existing task is returned and the new interval is ignored. interval is passed as both timing
     * arguments to TaskScheduler.schedule.
     */
    public ScheduledFuture<?> schedulePeriodicReport(long interval) {
        if (periodicTask == null || periodicTask.isDone()) {
            periodicTask = TaskScheduler.schedule(new Runnable() {
                @Override
                public void run() {
                    reportPeriodic();
                }
            }, interval, interval);
        }
        return periodicTask;
    }

    public final void reportOnInit() {
        onEvent(new RegisterEvent());

        // isVersionChanged also stores the new version code, so it is called once here and its
        // result is reused in the delayed task.
        boolean versionChanged = isVersionChanged();
        // Stored interaction and launch times are cleared before the launch events below are
        // created.
        if (versionChanged) {
            InteractLaunchEvent.clearInteractTime(appContext);
            LaunchEvent.clearLaunchTime(appContext);
        }

        // The pending launched flag is consumed once, so the interaction launch event is not sent
        // again by a later call.
        if (InteractLaunchEvent.launched) {
            InteractLaunchEvent.launched = false;
            onEvent(InteractLaunchEvent.create(appContext));
        }
        onEvent(LaunchEvent.create(appContext));

        AppsFlyerReporter.init4(appContext);

        PayTask.delay(1500L).then(task -> {
            // The OS key joins SDK level and release string; for example 33 and "13" give "3313".
            // Because of short-circuit evaluation, the OS key is not updated on a run where the
            // app version changed.
            if (versionChanged || updateStoredValue("event_sys_last_version", String.valueOf(Build.VERSION.SDK_INT + Build.VERSION.RELEASE))) {
                onEvent(new UpdateVersionEvent());
            }
            return null;
        });
    }

    /**
     * With auto reporting off, only the user id is loaded, with no callback. Otherwise reporting
     * is initialised and reportOnInit runs once the user id has loaded. The lifecycle tracker is
     * registered in both cases.
     */
    public final void registerAutoReport(Context context) {
        if (DebugFlags.enabled) {
            Log.d(TAG, "autoReport disable = " + autoReportDisabled);
        }
        Context applicationContext = ContextUtil.getAppContext(context);
        if (autoReportDisabled) {
            UserIdLoader.load(applicationContext, null);
        } else {
            AppsFlyerReporter.init4(context);
            UserIdLoader.load(applicationContext, result -> reportOnInit());
        }
        ForegroundTracker.getInstance().register(applicationContext);
    }

    /**
     * An empty userId, or one equal to the stored id, is skipped. For example, with "42" stored,
     * "43" is stored and, when auto reporting is on, is reported with an interaction launch event
     * on a background task.
     */
    public void bindUserId(final String userId) {
        if (appContext == null && DebugFlags.enabled) {
            Log.e(TAG, "Must call init() before this");
            return;
        }
        final String currentId = EventConfig.getInstance().getUserId();
        boolean changed = false;
        if (!TextUtils.isEmpty(userId)) {
            changed = !userId.equals(currentId);
        }

        if (!changed) {
            if (DebugFlags.enabled) {
                Log.e(TAG, "Bind same userId, skip");
            }
            return;
        }

        EventConfig.getInstance().setUserId(userId);
        final Context context = appContext;
        final boolean userIdChanged = changed;
        if (!autoReportDisabled) {
            DeviceInfo.runAsync(() -> {
                AppsFlyerReporter.reportIfReady(context, userId);
                if (userIdChanged) {
                    onEvent(InteractLaunchEvent.create(appContext));
                }
                return null;
            });
        }
        if (DebugFlags.enabled) {
            Log.e(TAG, "Bind userId success");
        }
    }

    /**
     * The interceptor may replace the built JSON; if the array is still null, nothing is queued.
     * The debug log marks disabled events as going to cache.
     */
    public final void cacheEvent(BaseEvent event, int limit) {
        JsonArray eventJson = applyEventInterceptor(event, event.buildEvents(appContext));
        if (eventJson != null) {
            if (DebugFlags.enabled) {
                Log.d(TAG, "onEvent: " + (event.isDisabled() ? "[toCache] " : "") + eventJson);
            }
            EventController.getInstance().reportJsonAsync(appContext, eventJson, limit, event);
        }
    }

    /**
     * delay is passed before max in the call to scheduleFlush.
     */
    public void updateCounter(int max, int delay) {
        EventController.getInstance().scheduleFlush(appContext, delay, max);
    }

    /**
     * A null result from transform keeps the original array, so the hook can replace an event's
     * JSON here but cannot suppress it; suppression goes through shouldSend in dispatchEvent.
     */
    public JsonArray applyEventInterceptor(BaseEvent event, JsonArray eventJson) {
        if (eventInterceptor != null) {
            JsonArray transformed = eventInterceptor.transform(event, eventJson);
            if (transformed != null) {
                eventJson = transformed;
            }
        }
        return eventJson;
    }

    public void init(Context context, String uploadUrl,
                     String lang, String channel, int appId, String appKey, String gameId) {
        init(context, uploadUrl, null, lang, channel, appId, appKey, gameId);
    }

    /**
     * appContext and PrefsStore are set up first because registerAutoReport and the stored-value
     * checks read them, and the config is filled in before any event is reported. Debug builds
     * throw an Error outside the main process, after the config has already been written.
     */
    public void init(Context context, String uploadUrl, String coreUrl,
                     String lang, String channel, int appId, String appKey, String gameId) {
        appContext = ContextUtil.getAppContext(context);
        PrefsStore.init(appContext);

        EventConfig config = EventConfig.getInstance();
        config.setAppId(appId);
        config.setAppKey(appKey);
        config.setUrl(uploadUrl);
        config.setCoreUrl(coreUrl);
        config.setLanguage(appContext, lang);
        config.setChannel(channel);
        config.setGameId(gameId);

        if (DebugFlags.enabled && !DeviceInfo.isMainProcess(appContext)) {
            throw new Error("DON'T Init in Sub Process!");
        }
        if (DebugFlags.enabled) {
            Log.e(TAG, "init success, please bind userId after login");
            Logger.info(TAG, "init: AppId = " + appId + ", appKey = " + appKey + ", lang = " + lang + ", gameId = " + gameId);
            Logger.info(TAG, "init: url = " + uploadUrl);
            Logger.info(TAG, "init: CoreUrl = " + coreUrl);
        }
        registerAutoReport(appContext);
        EventController.getInstance().init(appContext);
    }

    public synchronized boolean isActivityReported(String name) {
        return activityNames.contains(name);
    }

    public boolean isInForeground() {
        return ForegroundTracker.getInstance().isSessionOpen();
    }

    /**
     * Compares the app version code with the stored one and stores the new value; returns false on
     * a first run, when nothing was stored.
     */
    public final boolean isVersionChanged() {
        return updateStoredValue("event_last_version",
                String.valueOf(DeviceInfo.getVersionCode(appContext)));
    }
}
