package app.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.internal.bytecode.Sandbox;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import analytics2.AnalysisUtil;
import app.cache.EventRecord;
import app.device.PrefsStore;
import app.event2.EventController;
import com.valneren.verse.AnalyticsSettings;
import com.valneren.verse.KinjMainActivity;
import io.flutter.plugin.common.StandardMessageCodec;
import server.AnalyticsRoutes;
import server.LocalServer;

/** App analytics against the local upload server, started the way the app starts it. */
@RunWith(AppAnalysisTest.ServerFirst.class)
public class AppAnalysisTest {
    /** Starts the local server (the class's static part, in the sandbox) before Robolectric creates the app. */
    public static class ServerFirst extends RobolectricTestRunner {
        public ServerFirst(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected void beforeTest(Sandbox sandbox, FrameworkMethod method,
                                  Method bootstrappedMethod) throws Throwable {
            Class<?> test = bootstrappedMethod.getDeclaringClass();
            Class.forName(test.getName(), true, test.getClassLoader());
            super.beforeTest(sandbox, method, bootstrappedMethod);
        }
    }

    static final String APP_KEY = "test-app-key";
    static final LocalServer SERVER;
    static final AnalyticsRoutes ROUTES;

    static {
        SERVER = new LocalServer();
        ROUTES = AnalyticsRoutes.register(SERVER, APP_KEY);
        System.setProperty("analytics.uploadUrl", SERVER.url() + AnalyticsRoutes.UPLOAD_PATH);
        System.setProperty("analytics.appKey", APP_KEY);
        System.setProperty("analytics.appId", "7");
    }

    @Before
    public void device() {
        // A device has an Android id (the customer id the events carry); Robolectric's has none.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    /** Lets the main looper and the background work run until count events named name arrived. */
    static List<JsonObject> await(String name, int count, Predicate<JsonObject> match) throws Exception {
        long end = System.nanoTime() + Duration.ofSeconds(30).toNanos();
        List<JsonObject> found;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            found = ROUTES.events(name);
            found.removeIf(e -> !match.test(e));
            if (found.size() >= count) break;
            Thread.sleep(50);
        } while (System.nanoTime() < end);
        return found;
    }

    /** Sends what is cached until count events named name arrived (name null: until nothing is left to send). */
    static List<JsonObject> flushed(String name, int count) throws Exception {
        long end = System.nanoTime() + Duration.ofSeconds(30).toNanos();
        List<JsonObject> found;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            flush();
            Thread.sleep(300);
            found = name == null ? null : ROUTES.events(name);
            if (name == null ? !EventController.getInstance().hasPendingEvents() : found.size() >= count) break;
        } while (System.nanoTime() < end);
        return found;
    }

    static void flush() {
        // A negative count sends whatever is cached, now.
        AppAnalysis.getInstance().updateCounter(-1, 0);
    }

    @Test
    public void launchEventsReachTheServerFromTheStart() throws Exception {
        // The app's start: the Application (created by Robolectric), then the launcher activity.
        ActivityController<KinjMainActivity> main = Robolectric.buildActivity(KinjMainActivity.class).setup();
        // Sent once per install (the app's stores live as long as this test JVM), by whichever test starts first.
        for (String name : new String[]{"register", "install", "launch", "interact_launch"}) {
            assertFalse(name, await(name, 1, e -> true).isEmpty());
        }
        // AppsFlyer started with the app, at its first try.
        assertTrue(AppsFlyerReporter.isInitStarted);
        main.pause().stop().destroy();
        JsonObject upload = JsonParser.parseString(
                SERVER.requests(AnalyticsRoutes.UPLOAD_PATH).get(0).text()).getAsJsonObject();
        assertEquals(7, upload.get("app_id").getAsInt());
    }

    /** Whether the app cached an event of its own among id's: an upload since the from-th mixes them, or one waits. */
    static boolean othersAmong(int from, String id) {
        List<LocalServer.Request> uploads = SERVER.requests(AnalyticsRoutes.UPLOAD_PATH);
        for (LocalServer.Request upload : uploads.subList(from, uploads.size())) {
            JsonArray events = JsonParser.parseString(upload.text()).getAsJsonObject().getAsJsonArray("events");
            int mine = 0;
            for (JsonElement e : events) if (e.toString().contains(id)) mine++;
            if (mine > 0 && mine < events.size()) return true;
        }
        for (EventRecord r : EventController.getInstance().eventCache.load(100)) if (!r.json.contains(id)) return true;
        return false;
    }

    @Test
    public void loggedEventsAreBatchedAndUploadedAtTheThreshold() throws Exception {
        await("register", 1, e -> true);
        // The app logs events of its own meanwhile (KinjNotificationLiveService's daily permission report runs
        // 5 s after the process starts, then each minute). One cached among these takes a place in the batch of
        // 5 (or fills it): that round proves nothing and is played again, with new events.
        for (int round = 1; ; round++) {
            String id = "kinj_test_" + UUID.randomUUID();
            Predicate<JsonObject> mine = e -> id.equals(e.get("behavior_id").getAsString());
            // Empty the cache first, so the threshold counts only these events.
            flushed(null, 0);
            int uploads = SERVER.requests(AnalyticsRoutes.UPLOAD_PATH).size();
            for (int i = 0; i < 4; i++) AnalysisUtil.logEvent(id);
            Thread.sleep(1500);
            int early = await("clientBehavior", 0, mine).size();
            int got = early;
            if (early == 0 && (round == 3 || !othersAmong(uploads, id))) {
                // The threshold sends at most once per 5 s (EventController.shouldFlush), counted from the last
                // time it sent, maybe in an earlier test of this JVM: the fifth event comes after that.
                long throttled = EventController.getInstance().lastFlushTime + 5000 - System.currentTimeMillis();
                if (throttled > 0) Thread.sleep(throttled);
                AnalysisUtil.logEvent(id);
                got = await("clientBehavior", 5, mine).size();
            }
            if (round < 3 && othersAmong(uploads, id)) continue;
            assertEquals(0, early);
            assertEquals(5, got);
            return;
        }
    }

    @Test
    public void aRefusedBatchIsRetriedAndSentOnce() throws Exception {
        await("register", 1, e -> true);
        String id = "kinj_retry_" + UUID.randomUUID();
        flushed(null, 0);
        int before = SERVER.requests(AnalyticsRoutes.UPLOAD_PATH).size();
        ROUTES.failNext(1);
        AnalysisUtil.trackSubBehavior(id, id + "_sub");
        flush();
        List<JsonObject> got = await("clientBehavior", 1, e -> id.equals(e.get("behavior_id").getAsString()));
        assertEquals(1, got.size());
        assertEquals(id + "_sub", got.get(0).get("sub_behavior_id").getAsString());
        assertTrue(SERVER.requests(AnalyticsRoutes.UPLOAD_PATH).size() - before >= 2);
    }

    @Test
    public void aSessionEndsInTheBackgroundAndANewOneStartsAfterTheGap() throws Exception {
        await("register", 1, e -> true);
        flushed(null, 0);
        int before = ROUTES.events("session").size();
        // The tracker lives as long as the JVM: activities earlier tests left started (their apps are
        // gone) still count. This app has none started yet, as in a new process.
        ForegroundTracker.getInstance().startedCount = 0;
        ForegroundTracker.getInstance().sessionOpen = false;
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        assertTrue(AppAnalysis.getInstance().isInForeground());
        first.pause().stop();
        assertFalse(AppAnalysis.getInstance().isInForeground());
        // The start and the stop are handled (in the background) before the clock moves on.
        flushed("session", before + 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
        Robolectric.buildActivity(Activity.class).setup().pause().stop();
        List<JsonObject> sessions = flushed("session", before + 3);
        List<JsonObject> mine = sessions.subList(before, before + 3);
        assertEquals(1, mine.get(0).get("type").getAsInt());
        assertEquals(2, mine.get(1).get("type").getAsInt());
        assertEquals(1, mine.get(2).get("type").getAsInt());
        assertEquals(mine.get(0).get("session_id"), mine.get(1).get("session_id"));
        assertNotEquals(mine.get(0).get("session_id"), mine.get(2).get("session_id"));
    }

    @Test
    public void aDartEventThroughTheRouterReachesTheUpload() throws Exception {
        await("register", 1, e -> true);
        ActivityController<KinjMainActivity> main = Robolectric.buildActivity(KinjMainActivity.class).setup();
        KinjMainActivity activity = main.get();
        String trackId = "track_" + UUID.randomUUID();
        Map<String, Object> call = new HashMap<>();
        call.put("event", "trackBehavior");
        call.put("track_id", trackId);
        call.put("behavior_id", "kinj_home");
        ByteBuffer message = StandardMessageCodec.INSTANCE.encodeMessage(call);
        activity.getFlutterEngine().getDartExecutor().send(AnalyticsSettings.EVENT_CHANNEL, message, null);
        Map<String, Object> afSource = new HashMap<>();
        afSource.put("event", "afSource");
        afSource.put("level_1", trackId);
        activity.getFlutterEngine().getDartExecutor().send(AnalyticsSettings.EVENT_CHANNEL,
                StandardMessageCodec.INSTANCE.encodeMessage(afSource), null);
        flushed(null, 0);
        List<JsonObject> got = await("trackBehavior", 1, e -> trackId.equals(e.get("track_id").getAsString()));
        assertEquals("kinj_home", got.get(0).get("behavior_id").getAsString());
        assertEquals(1, await("afSource", 1, e -> trackId.equals(e.get("lv1").getAsString())).size());
        main.pause().stop().destroy();
    }

    @Test
    public void dayTwoRetentionCountsTheNextCalendarDayAcrossTheYearEnd() throws Exception {
        Calendar c = Calendar.getInstance();
        c.set(2026, Calendar.DECEMBER, 31, 22, 0);
        long install = c.getTimeInMillis();
        c.set(2027, Calendar.JANUARY, 1, 8, 0);
        assertEquals(1, AppsFlyerReporter.daysBetween(c.getTimeInMillis(), install));
        c.set(2027, Calendar.JANUARY, 2, 8, 0);
        assertEquals(2, AppsFlyerReporter.daysBetween(c.getTimeInMillis(), install));

        AppsFlyerReporter.isInited = true;
        PrefsStore.putBoolean("AF_DAY2_RETENTION", false);
        PrefsStore.putLong("AF_install_date", System.currentTimeMillis());
        AppsFlyerReporter.day2RetentionTask(AppAnalysis.getInstance().appContext, "u1");
        assertFalse(PrefsStore.getBoolean("AF_DAY2_RETENTION", false));
        PrefsStore.putLong("AF_install_date", System.currentTimeMillis() - Duration.ofDays(1).toMillis());
        AppsFlyerReporter.day2RetentionTask(AppAnalysis.getInstance().appContext, "u1");
        assertTrue(PrefsStore.getBoolean("AF_DAY2_RETENTION", false));
    }
}
