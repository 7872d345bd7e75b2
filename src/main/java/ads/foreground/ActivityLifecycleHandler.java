/*
 * Each callback reaches ActivityTracker's state through its static access methods. Create and
 * destroy maintain the activity and ad stacks. Start and stop maintain the started stack and the
 * foreground count. Resume and pause record each ad activity's state in the pause map.
 */
package ads.foreground;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * The activity callbacks behind ActivityTracker: keeps its activity stacks and the count of
 * started activities, and tells it when the app goes to the background (the count drops to 0)
 * and comes back (it rises from 0). Activities the config filters out are not counted.
 */
public final class ActivityLifecycleHandler implements Application.ActivityLifecycleCallbacks {
    private final ActivityTracker tracker;

    public ActivityLifecycleHandler(ActivityTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Every created activity is pushed onto the activity stack, and ad activities onto the ad
        // stack too. onActivityDestroyed removes the activity from both.
        ActivityTracker.accessGetActivityStack(tracker).push(activity);
        if (ActivityTracker.accessIsAdActivityClass(tracker, activity, false)) {
            ActivityTracker.accessGetAdActivityStack(tracker).push(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The push comes before the filter check, so filtered activities are on the started stack
        // too; this matches the unconditional remove in onActivityStopped.
        ActivityTracker.accessGetStartedStack(tracker).push(activity);
        if (ActivityTracker.accessIsForegroundFiltered(tracker, activity)) {
            return;
        }
        // The result is compared with 0, so it is the count before this start. A move from 0 to 1
        // clears the first-launch flag and reports the return to the foreground.
        if (ActivityTracker.accessIncrementActivityCount(tracker) == 0) {
            ActivityTracker.accessSetFirstLaunch(tracker, false);
            ActivityTracker.accessEnterForeground(tracker, activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // A weak reference keeps the latest resumed activity without holding it in memory.
        ActivityTracker.accessSetActivityRef(tracker, new WeakReference<>(activity));
        if (ActivityTracker.accessIsAdActivityClass(tracker, activity, false)) {
            // TRUE marks a resumed ad activity. onActivityPaused sets FALSE, and
            // onActivityDestroyed removes the entry.
            ActivityTracker.accessGetPauseAdMap(tracker).put(activity, Boolean.TRUE);
            ActivityTracker.accessApplySystemBarHiding(tracker, activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (ActivityTracker.accessIsAdActivityClass(tracker, activity, false)) {
            ActivityTracker.accessGetPauseAdMap(tracker).put(activity, Boolean.FALSE);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        ActivityTracker.accessGetStartedStack(tracker).remove(activity);
        if (ActivityTracker.accessIsForegroundFiltered(tracker, activity)) {
            return;
        }
        // The result is compared with 1, so it is the count before this stop. A move from 1 to 0
        // means the last counted activity stopped, and the app has gone to the background.
        if (ActivityTracker.accessDecrementActivityCount(tracker) == 1) {
            ActivityTracker.accessEnterBackground(tracker);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        ActivityTracker.accessGetActivityStack(tracker).remove(activity);
        ActivityTracker.accessGetAdActivityStack(tracker).remove(activity);
        ActivityTracker.accessGetPauseAdMap(tracker).remove(activity);
    }
}
