/*
 * Tracks whether the app is in the foreground by counting started activities through the
 * platform's activity lifecycle callbacks, registered on the application by register. Start, stop
 * and destroy callbacks are forwarded to AppAnalysis.reportActivity with codes 1, 2 and 3. A
 * session opens when an activity not in AppAnalysis's name set starts while no session is open. It
 * closes when the started count falls to zero while the last activity is paused.
 */
package app.analysis;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import app.event3.SessionEvent;

public class ForegroundTracker implements Application.ActivityLifecycleCallbacks {
    public static final ForegroundTracker INSTANCE = new ForegroundTracker();
    /**
     * Never negative, because onActivityStopped clamps it at zero.
     */
    public int startedCount = 0;
    /**
     * Starts true and is flipped by pause and resume, so a session ends only if no activity has
     * resumed since the last pause.
     */
    public boolean paused = true;
    public boolean sessionOpen = false;

    public static ForegroundTracker getInstance() {
        return INSTANCE;
    }

    public boolean isSessionOpen() {
        return sessionOpen;
    }

    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    public void onActivityDestroyed(Activity activity) {
        // 3: the activity was destroyed
        AppAnalysis.getInstance().reportActivity(activity, 3);
    }

    public void onActivityPaused(Activity activity) {
        this.paused = true;
    }

    public void onActivityResumed(Activity activity) {
        this.paused = false;
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    public void onActivityStarted(Activity activity) {
        startedCount++;
        // 1: the activity was started
        AppAnalysis.getInstance().reportActivity(activity, 1);

        String activityName = AppAnalysis.getActivityName(activity);
        if (!AppAnalysis.getInstance().isActivityReported(activityName)) {
            // Read before setting, so SessionEvent.onSessionStart fires only on the change from
            // closed to open.
            boolean isForeground = sessionOpen;
            sessionOpen = true;
            if (!isForeground) {
                SessionEvent.onSessionStart(activity);
            }
        }
    }

    public void onActivityStopped(Activity activity) {
        startedCount--;
        // A stop whose matching start came before registration would push the count below zero;
        // clamping keeps the zero check below working.
        if (startedCount < 0) {
            startedCount = 0;
        }

        // 2: the activity was stopped
        AppAnalysis.getInstance().reportActivity(activity, 2);
        if (startedCount == 0 && sessionOpen && paused) {
            sessionOpen = false;
            SessionEvent.onSubSessionStart(activity);
        }
    }

    /**
     * Unregistering first keeps repeated calls from adding this tracker twice, which would double
     * every callback. A non-Application context is swapped for its application context; if the
     * cast still fails, the exception is caught and only printed.
     */
    public void register(Context context) {
        try {
            if (!(context instanceof Application)) {
                context = context.getApplicationContext();
            }
            Application application = (Application) context;
            application.unregisterActivityLifecycleCallbacks(this);
            application.registerActivityLifecycleCallbacks(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
