/*
 * Tracks sessions and sub-sessions from start (1) and stop (2) signals and emits a SessionEvent
 * for each through AppAnalysis. dispatchSession runs handleSession asynchronously with the
 * application context. On start, a new session begins when no end time is stored, when the pause
 * exceeded 30 minutes, or when no session id is stored; otherwise only a new sub-session id is
 * issued. On stop, the end time and pause moment are recorded, the sub-session length comes from
 * the elapsed-realtime clock, and it is added to the stored session total. State is split between
 * volatile statics, which last only for the process, and PrefsStore, which persists.
 */
package app.event3;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import app.analysis.AppAnalysis;
import app.analysis.HashUtils;
import app.analysis.ServerTimeInterceptor;
import app.device.DeviceInfo;
import app.device.PrefsStore;
import app.event2.BaseEventReporter;
import app.util.ContextUtil;
import app.util.UserIdLoader;

import java.util.UUID;

public class SessionEvent extends BaseEventReporter {
    private static final String KEY_SESSION_END_TIME_2 = "key_sub_session_end_time_2";
    private static final String KEY_SESSION_ID_2 = "key_session_id_2";
    private static final String KEY_SESSION_LENGTH_2 = "key_session_length_2";
    private static final String KEY_SESSION_UID = "key_session_uid";
    private static final String KEY_SUB_SESSION_ID_2 = "key_sub_session_id_2";
    static final int TYPE_SESSION_START = 1;
    static final int TYPE_SESSION_STOP = 2;
    /**
     * Elapsed-realtime value at the last stop in this process, or -1 if none has been seen yet.
     */
    public static volatile long lastPausedElapsed = -1;
    /**
     * Elapsed-realtime value at the current sub-session start; takeSessionStart reads and resets
     * it.
     */
    public static volatile long sessionStartElapsed = -1;
    public final int type;
    public final long sessionId;
    public final long sessionDuration;
    public final long subSessionId;
    public final long subSessionDuration;
    public final long timestamp;

    public SessionEvent(int type, long sessionId, long sessionDuration, long subSessionId, long subSessionDuration) {
        this.type = type;
        this.sessionId = sessionId;
        this.sessionDuration = sessionDuration;
        this.subSessionId = subSessionId;
        this.subSessionDuration = subSessionDuration;
        // The timestamp is taken when the event is constructed in handleSession, not when it is
        // serialized.
        this.timestamp = ServerTimeInterceptor.getServerTime();
    }

    public static Void handleSessionCall(Context context, int type) throws Exception {
        handleSession(context, type);
        return null;
    }

    /**
     * Clearing the stored end time and pause makes the next start follow the first-start path. The
     * id is sessionId + 1: from startNewSession that is the new session id plus 1, and from a
     * resumed start it is the current wall-clock milliseconds plus 1.
     */
    public static long nextSubSessionId(Context context, long sessionId, long elapsed) {
        PrefsStore.remove(KEY_SESSION_END_TIME_2);
        lastPausedElapsed = -1L;
        sessionStartElapsed = elapsed;
        long id = sessionId + 1;
        PrefsStore.putLong(KEY_SUB_SESSION_ID_2, id);
        return id;
    }

    public static void onSubSessionStart(Context context) {
        // Dispatches type 2, which takes the stop path of handleSession.
        dispatchSession(context, 2);
    }

    public static void onSessionStart(Context context) {
        dispatchSession(context, 1);
    }

    public static void startNewSession(Context context, long sessionId, long elapsed, boolean first, String tag) {
        PrefsStore.remove(KEY_SESSION_LENGTH_2);
        // The new session id is the wall-clock milliseconds at start, and the accumulated length
        // is reset.
        PrefsStore.putLong(KEY_SESSION_ID_2, sessionId);
        long subId = nextSubSessionId(context, sessionId, elapsed);
        AppAnalysis.getInstance().onEvent(new SessionEvent(TYPE_SESSION_START, sessionId, 0L, subId, 0L));
    }

    public static void dispatchSession(Context context, int type) {
        final Context appContext = ContextUtil.getAppContext(context);
        final int sessionType = type;
        DeviceInfo.runAsync(() -> SessionEvent.handleSessionCall(appContext, sessionType));
    }

    public static void handleSession(Context context, int type) {
        long nowMillis = System.currentTimeMillis();
        long elapsed = SystemClock.elapsedRealtime();
        if (type == TYPE_SESSION_START) {
            long lastEnd = PrefsStore.getLong(KEY_SESSION_END_TIME_2, -1L);
            if (-1 == lastEnd) {
                startNewSession(context, nowMillis, elapsed, true, "@1");
                return;
            }
            // A pause longer than 30 minutes starts a new session
            long gap = lastPausedElapsed != -1 ? elapsed - lastPausedElapsed : nowMillis - lastEnd;
            if (Math.abs(gap) > 1800000) {
                startNewSession(context, nowMillis, elapsed, false, "@2");
                return;
            }
            long sessionId = loadSessionId(context);
            if (-1 == sessionId) {
                startNewSession(context, nowMillis, elapsed, false, "@3");
                return;
            }
            long subId = nextSubSessionId(context, nowMillis, elapsed);
            AppAnalysis.getInstance().onEvent(new SessionEvent(TYPE_SESSION_START, sessionId, 0L, subId, 0L));
            return;
        }
        // The stop path runs for any type other than 1.
        PrefsStore.putLong(KEY_SESSION_END_TIME_2, nowMillis);
        lastPausedElapsed = elapsed;
        long sessionId = loadSessionId(context);
        long subId = PrefsStore.getLong(KEY_SUB_SESSION_ID_2, -1L);
        long start = takeSessionStart(sessionId, subId);
        // No start was recorded in this process, for example after a restart or on a second stop,
        // so a placeholder session keyed by the current time is emitted.
        if (start == -1) {
            sendFirstSession(context, TYPE_SESSION_STOP, nowMillis);
            return;
        }
        long duration = elapsed - start;
        // Clamped to 1 so that buildEvents still emits the duration fields, which it omits when
        // they are 0 or less.
        if (duration <= 0) {
            duration = 1L;
        }
        // Sub-sessions add up until startNewSession clears the key: sub-sessions of 60,000 and
        // 30,000 ms give a total of 90,000.
        long total = PrefsStore.getLong(KEY_SESSION_LENGTH_2, 0L) + duration;
        PrefsStore.putLong(KEY_SESSION_LENGTH_2, total);
        AppAnalysis.getInstance().onEvent(new SessionEvent(TYPE_SESSION_STOP, sessionId, total, subId, duration));
    }

    public static void sendFirstSession(Context context, int type, long id) {
        PrefsStore.putLong(KEY_SESSION_LENGTH_2, 1L);
        // The session id is the given time and the sub id is that time plus 1; neither is stored
        // in PrefsStore.
        AppAnalysis.getInstance().onEvent(new SessionEvent(type, id, 1L, id + 1, 1L));
    }

    public static long loadSessionId(Context context) {
        return PrefsStore.getLong(KEY_SESSION_ID_2, -1L);
    }

    public static long takeSessionStart(long sessionId, long subSessionId) {
        long start = sessionStartElapsed;
        // Consumes the start, so a second stop without a new start returns -1.
        sessionStartElapsed = -1;
        return (-1 == sessionId || -1 == subSessionId) ? -1 : start;
    }

    @Override
    public JsonArray buildEvents(Context context) {
        JsonArray events = new JsonArray();
        try {
            // The uid is made once, as the MD5 of a random UUID prefixed with the customer id when
            // one exists, then persisted and reused for every session and sub-session id.
            String uid = PrefsStore.getString(KEY_SESSION_UID, null);
            if (TextUtils.isEmpty(uid)) {
                String customerId = UserIdLoader.loadCustomerId(context);
                String uuid = UUID.randomUUID().toString();
                if (!TextUtils.isEmpty(customerId)) {
                    uuid = customerId + "_" + uuid;
                }
                uid = HashUtils.md5Of(uuid);
                PrefsStore.putString(KEY_SESSION_UID, uid);
            }
            JsonObject jsonObjectEvent = new JsonObject();
            jsonObjectEvent.addProperty("event", "session");
            jsonObjectEvent.addProperty("type", this.type);
            // Start events carry durations of 0, so they have no duration fields.
            if (this.sessionDuration > 0) {
                jsonObjectEvent.addProperty("session_duration", this.sessionDuration);
            }
            jsonObjectEvent.addProperty("session_id", uid + "_" + this.sessionId + "_n3");
            if (this.subSessionDuration > 0) {
                jsonObjectEvent.addProperty("sub_session_duration", this.subSessionDuration);
            }
            jsonObjectEvent.addProperty("sub_session_id", uid + "_" + this.subSessionId + "_n3");
            jsonObjectEvent.addProperty("timestamp", this.timestamp);
            events.add(jsonObjectEvent);
        } catch (Exception e) {
            // Any failure yields an empty array rather than a partial event.
            e.printStackTrace();
        }
        return events;
    }
}
