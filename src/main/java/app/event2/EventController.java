/*
 * Queues analytics events into an EventCache and uploads them in batches, running the work on one
 * single-thread scheduler. Incoming events from reportJsonAsync and reportBehavior are written to
 * the cache by sendJson, which may start a flush at once. A flush goes through sendEvents, which
 * takes the sending flag, loads up to five cached records into cachedBatch and hands them to
 * PendingEvent. sendBatch takes a send outcome and schedules onSendResult, which deletes sent
 * records, releases the flag and schedules a follow-up or retry. init must run first so the cache
 * is initialized and a network callback is registered.
 */
package app.event2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.analysis.BaseEvent;
import app.analysis.EventConfig;
import app.analysis.ServerTimeInterceptor;

import app.event3.PendingEvent;
import app.event3.RegisterEvent;

import debug.DebugFlags;

import network.NetworkUtils;

import app.cache.EventCache;
import app.cache.EventRecord;

import app.util.ContextUtil;
import app.util.RandomUtil;

import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class EventController {

    /**
     * An eagerly created shared instance, so every caller uses the same scheduler, cache and
     * flags.
     */
    public static final EventController INSTANCE = new EventController();

    public static EventController getInstance() {
        return INSTANCE;
    }

    /**
     * Builds the event object from four fixed fields plus the caller's data, and returns null if
     * anything throws. nonce_id is a fresh 16-character random string for each call.
     */
    public static JsonObject buildEvent(String behaviorID, @NonNull String event, JsonObject data) {
        try {
            JsonObject jo = new JsonObject();
            jo.addProperty("event", event);
            jo.addProperty("behavior_id", behaviorID);
            jo.addProperty("timestamp", ServerTimeInterceptor.getServerTime());
            jo.addProperty("nonce_id", RandomUtil.randomString(16));

            if (data != null) {
                Set<String> keys = data.keySet();
                for (String key : keys) {
                    // Empty keys are skipped. Data keys are added after the fixed fields, so a key
                    // such as "timestamp" in data replaces the server time already set.
                    if (!TextUtils.isEmpty(key)) {
                        JsonElement jsonElement = data.get(key);
                        if (jsonElement != null) {
                            jo.add(key, jsonElement);
                        }
                    }
                }
            }
            return jo;
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return null;
    }

    /**
     * Static, so init runs once per process and is never reset.
     */
    public static boolean initialized = false;

    /**
     * Submitted and scheduled tasks run one at a time on this thread. The plain fields retryCount,
     * lastFlushTime and flushTask rely on this ordering when those tasks touch them.
     */
    public final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    public final EventCache eventCache = new EventCache();

    /**
     * Counts failed uploads. onSendResult stops retrying after three, and both sendJson and
     * flushIfIdle reset it to zero.
     */
    public int retryCount = 0;
    /**
     * Allows only one upload in flight. sendEvents sets it; it is cleared on each early exit, in
     * sendBatch's failure paths and in onSendResult.
     */
    public final AtomicBoolean sending = new AtomicBoolean(false);

    /**
     * The batch loaded from the cache, reused by sendEvents until it is cleared. Clearing it makes
     * the next send reload from the cache.
     */
    public volatile EventBatch cachedBatch = null;

    /**
     * Throttles shouldFlush so it returns true at most once every 5000 ms.
     */
    public long lastFlushTime = 0L;

    /**
     * Null values are dropped before anything is queued.
     */
    public void reportJsonAsync(Context context, JsonElement jsonValue, int type, BaseEvent event) {
        if (jsonValue == null) {
            return;
        }
        scheduler.submit(() -> sendJsonEvent(context, jsonValue, type, event));
    }

    public void reportBehavior(Context context, String behavior, JsonObject properties, boolean isCore, int type) {
        scheduler.submit(() -> sendBehaviorEvent(behavior, isCore, properties, context, type));
    }

    /**
     * A type of -1 or lower sends whatever is cached, while a non-negative type is a minimum batch
     * size. For example, type 3 with two cached records returns false and leaves them for later.
     * Nothing is sent before registration has finished or while offline.
     */
    public final boolean sendEvents(Context context, int type) {
        if (RegisterEvent.isFirstRun(context)) {
            if (DebugFlags.enabled) {
                Log.e("ReportTag", "reportEvents: register not report!");
            }
            return false;
        }

        if (!NetworkUtils.isConnected(context)) {
            return false;
        }
        try {
            // Only the caller that flips the flag proceeds. From here on, each early exit must
            // clear the flag, or no later send can start.
            if (!sending.compareAndSet(false, true)) {
                return false;
            }

            EventBatch batch = getCachedBatch();
            if (batch == null || (type > -1 && batch.size() < type)) {
                //不满足发送要求
                sending.set(false);
                return false;
            }

            if (EventBatch.isEmpty(batch)) {
                sending.set(false);
                return false;
            }
            // The flag stays set after the handoff until sendBatch or onSendResult releases it.
            new PendingEvent(batch, batch.getCapacity()).trySend(context);
        } catch (Throwable th) {
            sending.set(false);
        }
        return true;
    }

    /**
     * Array elements are cached one by one. Any failed add or any exception reports failure to
     * event.onFinished, and exceptions thrown by that callback are swallowed.
     */
    public final void sendJson(Context context, JsonElement jsonValue, int triggerType, BaseEvent event) {
        boolean isSuccess = true;
        try {
            if (jsonValue instanceof JsonArray) {
                JsonArray array = (JsonArray) jsonValue;
                for (JsonElement element : array) {
                    if (!eventCache.add(element)) {
                        isSuccess = false;
                    }
                }
            } else {
                if (!eventCache.add(jsonValue)) {
                    isSuccess = false;
                }
            }
        } catch (Throwable th) {
            isSuccess = false;
        }
        try {
            if (event != null) {
                event.onFinished(context, isSuccess);
            }
        } catch (Throwable th) {
        }
        // Dropping the held batch makes the next send reread the cache, which now includes these
        // events. A new event also restarts the retry budget.
        clearCachedBatch();
        retryCount = 0;
        if (shouldFlush(triggerType)) {
            // -2 means no minimum batch size, so a flush that passes shouldFlush sends what is
            // cached.
            sendEvents(ContextUtil.getAppContext(context), -2);
        }
    }

    public void scheduleFlush(Context context, int delayMs, int triggerType) {
        // A negative delay falls back to 15000 ms.
        scheduleFlushTask(context, delayMs >= 0 ? delayMs : 15000, triggerType);
    }

    /**
     * cancel(false) lets a flush that is already running finish, and only stops one that has not
     * started.
     */
    public final Future<?> rescheduleFlush(Runnable task, long delayMs, Future<?> lastSchedule) {
        if (lastSchedule != null && !lastSchedule.isDone()) {
            lastSchedule.cancel(false);
        }
        return scheduler.schedule(task, delayMs, TimeUnit.MILLISECONDS);
    }

    public final void scheduleFlushTask(Context context, int delay, int type) {
        // A pending flush is kept unless it is done, or unless type is -1 or lower, which replaces
        // it and restarts the delay. onSendResult passes -5, so its follow-up always replaces a
        // pending flush.
        if (flushTask == null || flushTask.isDone() || type <= -1) {
            flushTask = rescheduleFlush(() -> flushAfterDelay(context, type), delay, flushTask);
        }
    }

    public Future<?> flushTask;

    public void onNetworkAvailable(Context context) {
        scheduler.execute(() -> flushIfIdle(context));
    }

    /**
     * Loads up to five records, and the batch capacity comes from the first one. Records with
     * another capacity are rejected by addRecord and stay cached: capacities [2, 2, 3] give a
     * batch of two. Any exception yields null.
     */
    public final EventBatch loadCachedBatch() {
        try {
            List<EventRecord> list = eventCache.load(5);
            if (!list.isEmpty()) {
                int capacity = list.get(0).capacity;
                EventBatch batch = new EventBatch(capacity);
                for (EventRecord record : list) {
                    batch.addRecord(record);
                }
                return batch;
            }
        } catch (Throwable th) {
        }
        return null;
    }

    /**
     * A non-empty held batch is reused. Otherwise the batch is reloaded from the cache, and it is
     * only kept when it is non-empty.
     */
    public final EventBatch getCachedBatch() {
        if (getCachedCount() > 0) {
            return cachedBatch;
        }
        EventBatch batch = loadCachedBatch();
        if (!EventBatch.isEmpty(batch)) {
            cachedBatch = batch;
        }
        return batch;
    }


    public final int getCachedCount() {
        EventBatch batch = cachedBatch;
        return batch == null ? 0 : batch.size();
    }

    public final boolean hasPendingEvents() {
        int cached = getCachedCount();
        if (cached > 0) {
            return true;
        }
        return eventCache.size() > 0;
    }

    public void init(Context context) {
        if (initialized) {
            Log.e("EventCache", "EventController has init: ");
            return;
        }
        initialized = true;
        scheduler.submit(() -> initInBackground(context));
    }

    public final boolean shouldFlush(int triggerType) {
        // Example: with a limit of 10 and 10 cached events, a call 6 s after the last flush
        // returns true and records the time. A second call within 5 s returns false.
        if (eventCache.size() >= EventConfig.adjustLimit(triggerType)) {
            long now = System.currentTimeMillis();
            if ((now - lastFlushTime) >= 5000) {
                lastFlushTime = now;
                return true;
            }
        }
        return false;
    }

    public final void flushAfterDelay(Context context, int type) {
        sendEvents(context, type);
        // Clearing the task after sending lets flushIfIdle and scheduleFlushTask see that no flush
        // is pending.
        flushTask = null;
    }

    public final void flushIfIdle(Context context) {
        // Network return resets the retry budget. It sends with type -3 only when no flush is
        // scheduled and no upload is running.
        retryCount = 0;
        if (flushTask == null && !sending.get()) {
            sendEvents(context, -3);
        }
    }

    public final void initInBackground(Context context) {
        // The cache is initialized before the first send. -10 then flushes whatever is left from
        // earlier runs.
        eventCache.init(context);
        registerNetworkCallback(context);
        sendEvents(context, -10);
    }

    public ConnectivityManager.NetworkCallback networkCallback;

    /**
     * On success the held batch is cleared and the sent records are removed from the cache. The
     * flag is released on every path, including a rethrown error. Success with events still
     * pending schedules another flush after a random delay. A failure is retried at most three
     * times, with retryCount going 0 to 3; after that only a new event or network return resets
     * the count.
     */
    public final void onSendResult(boolean success, EventBatch batch, Context context) {
        try {
            if (success) {
                try {
                    clearCachedBatch();
                    eventCache.remove(batch.getRecords());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Throwable throwable) {
            sending.set(false);
            throw throwable;
        }
        sending.set(false);

        if (success) {
            if (hasPendingEvents()) {
                scheduleFlushTask(context, EventConfig.randomDelay(), -5);
            }
        } else {
            if (retryCount < 3) {
                retryCount++;
                scheduleFlushTask(context, EventConfig.randomDelay(), -5);
            }
        }
    }

    public final void sendBehaviorEvent(String behavior, boolean isCore, JsonObject properties, Context context, int triggerType) {
        String type = isCore ? "coreBehavior" : "clientBehavior";
        JsonObject jo = buildEvent(behavior, type, properties);
        if (jo != null) {
            sendJson(context, jo, triggerType, null);
        }
    }

    public final void sendJsonEvent(Context context, JsonElement jsonValue, int triggerType, BaseEvent event) {
        sendJson(context, jsonValue, triggerType, event);
    }

    /**
     * The success value is passed through unchanged. An empty batch or a missing application
     * context releases the flag at once, and result handling moves onto the scheduler thread.
     */
    public void sendBatch(Context context, EventBatch batch, boolean success) {
        if (EventBatch.isEmpty(batch)) {
            sending.set(false);
            return;
        }
        Context _applicationContext = ContextUtil.getAppContext(context);
        if (_applicationContext == null) {
            sending.set(false);
            return;
        }
        try {
            scheduler.submit(() -> onSendResult(success, batch, _applicationContext));
        } catch (Throwable th) {
            sending.set(false);
        }
    }

    public final void registerNetworkCallback(Context context) {
        try {
            // The callback is registered once per instance.
            if (networkCallback != null) {
                return;
            }

            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                networkCallback = new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(@NonNull Network network) {
                        // The callback runs on a system thread, so it checks connectivity again
                        // and hands the flush to the scheduler.
                        if (NetworkUtils.isConnected(context)) {
                            onNetworkAvailable(context);
                        }
                    }
                };
                // A request built with no added criteria, so it uses the builder's default
                // capabilities.
                NetworkRequest request = new NetworkRequest.Builder().build();
                connectivityManager.registerNetworkCallback(request, networkCallback);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    public final void clearCachedBatch() {
        cachedBatch = null;
    }
}
