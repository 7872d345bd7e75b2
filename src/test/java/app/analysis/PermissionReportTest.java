package app.analysis;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import analytics2.AnalysisUtil;
import analytics2.KeyValueStore;
import analytics2.PermissionReport;
import app.event2.EventController;
import app.permission.dialog.ConfirmAutoStartDialog;
import app.permissions.PermsTestSupport;
import bible.kjvbible.permissions.autostart.R;
import server.AnalyticsRoutes;

/** Permission analytics as they reach the local upload server, joined by the app's start. */
@RunWith(AppAnalysisTest.ServerFirst.class)
public class PermissionReportTest {
    /** The analytics tests' server: the app registers with it once per process. */
    static final AnalyticsRoutes ROUTES = AppAnalysisTest.ROUTES;

    @After
    public void tearDown() throws InterruptedException {
        PermsTestSupport.closeAll();
        // The batch threshold sends at most once per 5 s: let that pass, so the next test's batch is not held back
        while (System.currentTimeMillis() - EventController.getInstance().lastFlushTime < 5000) Thread.sleep(100);
    }

    @Before
    public void device() {
        // A device has an Android id (the customer id the events carry); Robolectric's has none.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    /** The sub-behaviours received for event, once everything logged before this call has arrived. */
    static List<String> sent(String event) throws InterruptedException {
        // What the main looper still holds (the reports run there) goes first
        shadowOf(Looper.getMainLooper()).idle();
        String marker = "kinj_marker_" + UUID.randomUUID();
        AnalysisUtil.logEvent(marker);
        long end = System.nanoTime() + Duration.ofSeconds(30).toNanos();
        for (int round = 0; System.nanoTime() < end && !arrived(marker); round++) {
            // A negative count sends whatever is cached, now (once the app's register went out)
            if (round % 10 == 0) AppAnalysis.getInstance().updateCounter(-1, 0);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        List<String> subs = new ArrayList<>();
        for (JsonObject e : ROUTES.events("clientBehavior")) {
            if (event.equals(e.get("behavior_id").getAsString())) subs.add(e.get("sub_behavior_id").getAsString());
        }
        return subs;
    }

    static boolean arrived(String id) {
        for (JsonObject e : ROUTES.events("clientBehavior")) if (id.equals(e.get("behavior_id").getAsString())) return true;
        return false;
    }

    @Test
    public void flowEventsReachTheServerWithWhereTheFlowStarted() throws Exception {
        AppCompatActivity host = PermsTestSupport.host();
        ConfirmAutoStartDialog dialog = new ConfirmAutoStartDialog();
        Bundle from = new Bundle();
        from.putString("KEY_FROM", "FROM_MANAGER");
        dialog.setExtras(from);
        dialog.show(host.getSupportFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();
        View yes = dialog.requireView().findViewById(R.id.tv_yes);
        yes.performClick();
        assertEquals(List.of("kinj_permission_confirm_show_success"), sent("kinj_permission_confirm_show"));
        assertEquals(List.of("kinj_permission_autostart_open"), sent("kinj_permission_autostart"));
        assertEquals(List.of("kinj_permission_openlocation_permission"), sent("kinj_permission_openlocation"));
    }

    @Test
    public void grantedStateIsSentOnceADayAndAgainOnANewVersion() throws Exception {
        String overlayDay = "e9bc2ef654a34721_" + Manifest.permission.SYSTEM_ALERT_WINDOW;
        String overlayVersion = "e9bc2ef654a34730_" + Manifest.permission.SYSTEM_ALERT_WINDOW;
        String overlay = "float_window_permission_granted";
        int notified = sent("notification_permission_granted").size();
        int before = sent(overlay).size();

        // Not granted: nothing is sent
        ShadowSettings.setCanDrawOverlays(false);
        PermissionReport.PermissionReportHelper.reportPermissionOnInit();
        assertEquals(before, sent(overlay).size());

        // Granted: sent once, however often the app starts that day
        ShadowSettings.setCanDrawOverlays(true);
        PermissionReport.PermissionReportHelper.reportPermissionOnInit();
        PermissionReport.PermissionReportHelper.reportPermissionOnInit();
        List<String> subs = sent(overlay);
        assertEquals(before + 1, subs.size());
        assertEquals("1", subs.get(subs.size() - 1));
        // The app's start already sent today's notification state
        assertEquals(notified, sent("notification_permission_granted").size());

        // Last sent yesterday: sent again today
        KeyValueStore.INSTANCE.putLong2(overlayDay, System.currentTimeMillis() - Duration.ofDays(1).toMillis());
        PermissionReport.PermissionReportHelper.reportPermissionOnInit();
        assertEquals(before + 2, sent(overlay).size());

        // Sent today by an earlier version: sent again
        KeyValueStore.INSTANCE.putString2(overlayVersion, "0.9");
        PermissionReport.PermissionReportHelper.reportPermissionOnInit();
        assertEquals(before + 3, sent(overlay).size());
    }
}
