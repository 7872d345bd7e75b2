/*
 * Keeps one shared tracker that registers an activity lifecycle listener with the Application and
 * reacts when the app moves between foreground and background. Going to the background stops the
 * auto loaders and reports the end of the current session, splitting a session that crossed
 * midnight; coming back reports a quick return after an ad show as an error click, restarts the
 * loaders, opens a new session and may force-close a shown interstitial. The activity stacks, the
 * pause map and the counter are never pushed to here; they are exposed to other code, including
 * the listener that is handed this tracker, through the static access helpers. setAdInfo must run
 * when an ad is shown for the quick-return check to have a show time.
 */
package ads.foreground;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.view.WindowInsets;
import android.view.WindowInsetsController;

import com.jalvator.ads.optAdApi.helper.OptLoaderHelper;
import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optAdApi.bean.OptAdAdmobUIMode;
import com.jalvator.ads.optAdApi.config.OptAdSdkConfig;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;
import java.util.UUID;

import ad.report.AdEventUtil;

import ads.logging.InterstitialAd2;
import ads.logging.InterstitialCloser;

import availability.AdAvailabilityChecker;

import debug.DebugFlags;

import ad.load.SessionTimer;

import ads.config.AdSdk;

/**
 * Activity前后台状态追踪器
 * 单例模式，管理Activity生命周期和广告Activity追踪
 */
public class ActivityTracker {

    public String packageName;
    /**
     * Built in the constructor with this tracker, but only registered with the Application once
     * init succeeds.
     */
    public final Application.ActivityLifecycleCallbacks lifecycleListener;

    /**
     * Read by getTopActivity, which treats the last pushed element as the top activity.
     */
    public final Stack<Activity> activityStack = new Stack<>();
    public final Stack<Activity> startedStack = new Stack<>();
    public WeakReference<Activity> activityRef;

    /**
     * Filtered by getAdActivityStack; a returned stack keeps this stack's order.
     */
    public final Stack<Activity> adActivityStack = new Stack<>();

    /**
     * A TRUE value marks an ad activity that getAdActivityStack counts as visible when asked for
     * visible ones only.
     */
    public final HashMap<Activity, Boolean> pauseAdMap = new HashMap<>();

    /**
     * sessionId and startTime are set on entering the foreground and reset to "" and 0 on entering
     * the background.
     */
    public SessionTimer sessionTimer = new SessionTimer();

    /**
     * Static, so once any instance has initialized, init on any other instance (the constructors
     * are public) does nothing.
     */
    public static boolean initialized;

    /**
     * Changed only through the access helpers; this class never reads it itself.
     */
    public int activityCount = 0;
    public boolean firstLaunch = true;
    /**
     * Returned by isInterstitialForceClose; handleEnterForeground decides force-closing from the
     * AdSdk flags, not from this field.
     */
    public boolean forceCloseEnabled = false;

    public boolean inBackground = false;

    /**
     * These five fields are filled together by setAdInfo; adShowTime starts at 0, so before any
     * show now minus adShowTime is far above 5000 and no error click is reported.
     */
    public OptAdInfoInner.WrappedInstance wrappedAd;
    public OptAdInfoInner adInfo;
    public long adShowTime;
    public String adUnitId;
    public String adPlacement;

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final ActivityTracker INSTANCE = new ActivityTracker();

    public static ActivityTracker getInstance(){
        return INSTANCE;
    }

    /**
     * The handler argument is ignored; a new listener bound to this tracker is built instead.
     */
    public ActivityTracker(ActivityLifecycleHandler handler) {
        this();
    }

    public ActivityTracker() {
        this.lifecycleListener = new ActivityLifecycleHandler(this);
    }

    public static void accessEnterForeground(ActivityTracker tracker, Activity activity) {
        tracker.handleEnterForeground(activity);
    }

    public static void accessApplySystemBarHiding(ActivityTracker tracker, Activity activity) {
        tracker.applySystemBarHiding(activity);
    }

    public static boolean accessGetFirstLaunch(ActivityTracker tracker) {
        return tracker.firstLaunch;
    }

    public static boolean accessSetFirstLaunch(ActivityTracker tracker, boolean firstLaunch) {
        tracker.firstLaunch = firstLaunch;
        return firstLaunch;
    }

    public static WeakReference accessGetActivityRef(ActivityTracker tracker) {
        return tracker.activityRef;
    }

    public static WeakReference accessSetActivityRef(ActivityTracker tracker, WeakReference activityRef) {
        tracker.activityRef = activityRef;
        return activityRef;
    }

    public static void accessEnterBackground(ActivityTracker tracker) {
        tracker.handleEnterBackground();
    }

    public static boolean accessIsAdActivityClass(ActivityTracker tracker, Activity activity, boolean onlyIron) {
        return tracker.isAdActivityClass(activity, onlyIron);
    }

    public static Stack accessGetActivityStack(ActivityTracker tracker) {
        return tracker.activityStack;
    }

    public static Stack accessGetStartedStack(ActivityTracker tracker) {
        return tracker.startedStack;
    }

    public static Stack accessGetAdActivityStack(ActivityTracker tracker) {
        return tracker.adActivityStack;
    }

    public static HashMap accessGetPauseAdMap(ActivityTracker tracker) {
        return tracker.pauseAdMap;
    }

    public static int accessGetActivityCount(ActivityTracker tracker) {
        return tracker.activityCount;
    }

    public static int accessSetActivityCount(ActivityTracker tracker, int activityCount) {
        tracker.activityCount = activityCount;
        return activityCount;
    }

    /**
     * Post-increment: returns the count before the change, e.g. 2 is returned and the field
     * becomes 3.
     */
    public static int accessIncrementActivityCount(ActivityTracker tracker) {
        return tracker.activityCount++;
    }

    /**
     * Post-decrement: returns the old value, e.g. 1 is returned and the field becomes 0.
     */
    public static int accessDecrementActivityCount(ActivityTracker tracker) {
        return tracker.activityCount--;
    }

    public static boolean accessIsForegroundFiltered(ActivityTracker tracker, Activity activity) {
        return tracker.isForegroundFiltered(activity);
    }

    public static boolean accessGetForceCloseEnabled(ActivityTracker tracker) {
        return tracker.forceCloseEnabled;
    }

    public static boolean accessSetForceCloseEnabled(ActivityTracker tracker, boolean forceCloseEnabled) {
        tracker.forceCloseEnabled = forceCloseEnabled;
        return forceCloseEnabled;
    }

    /**
     * Uses the context itself if it is the Application, otherwise its application context; if
     * neither is one, it returns without setting initialized, so a later call can try again. An
     * exception is printed and also leaves initialized false.
     */
    public void init(Context context) {
        if (!initialized) {
            synchronized (ActivityTracker.class) {
                if (!initialized) {
                    try {
                        Application app = null;
                        if (context instanceof Application) {
                            app = (Application) context;
                        } else {
                            Context applicationContext = context.getApplicationContext();
                            if (applicationContext instanceof Application) {
                                app = (Application) applicationContext;
                            }
                        }

                        if (app == null) {
                            return;
                        }

                        packageName = context.getPackageName();
                        app.registerActivityLifecycleCallbacks(lifecycleListener);
                        initialized = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Stamps the current time so handleEnterForeground can tell whether the user came back within
     * 5 seconds of this show.
     */
    public void setAdInfo(OptAdInfoInner adInfo, String adUnitId, OptAdInfoInner.WrappedInstance wrappedAd, String adPlacement) {
        this.adShowTime = System.currentTimeMillis();
        this.adUnitId = adUnitId;
        this.adInfo = adInfo;
        this.wrappedAd = wrappedAd;
        this.adPlacement = adPlacement;
    }

    /**
     * Returns null for an empty stack, and also if reading the stack throws.
     */
    public Activity getTopActivity() {
        try {
            return !activityStack.empty() ? activityStack.lastElement() : null;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Returns null when there are no ad activities, when only visible ones are wanted but nothing
     * is paused-marked, or on any exception; otherwise a new stack, possibly empty, without the
     * activities isTrackedAdActivity matches. With onlyVisible, only entries mapped to TRUE in
     * pauseAdMap are kept.
     */
    public Stack<Activity> getAdActivityStack(boolean onlyVisible, boolean skipGoogleAds) {
        try {
            if (adActivityStack.empty()) {
                return null;
            }
            if (pauseAdMap.isEmpty() && onlyVisible) {
                if (DebugFlags.enabled) {
                    AdLog.d("framework", "getCurrentAdActivityStack: pauseAdMap is null");
                }
                return null;
            }

            Stack<Activity> result = new Stack<>();
            for (int i = 0; i < adActivityStack.size(); ++i) {
                Activity activity = adActivityStack.get(i);
                if (!isTrackedAdActivity(activity, skipGoogleAds)) {
                    if (onlyVisible) {
                        if (pauseAdMap.containsKey(activity) && Boolean.TRUE.equals(pauseAdMap.get(activity))) {
                            result.add(activity);
                        }
                    } else {
                        result.add(activity);
                    }
                }
            }
            return result;
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Acts only on API level 35 or later, only for that exact ad activity class name, and only
     * when the SDK's AdMob UI mode asks for hidden system bars; it then hides the status and
     * navigation bars with the default bar behaviour.
     */
    public final void applySystemBarHiding(Activity activity) {
        if (Build.VERSION.SDK_INT < 35) {
            return;
        }
        String name = activity.getClass().getName();
        if (!"com.google.android.gms.ads.AdActivity".equals(name)) {
            return;
        }
        if (AdSdk.getInstance().getAdmobUIMode() != OptAdAdmobUIMode.HIDE_SYSTEM_BAR) {
            return;
        }
        WindowInsetsController controller = activity.getWindow().getInsetsController();
        if (controller == null) {
            return;
        }
        controller.hide(WindowInsets.Type.systemBars());
        controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_DEFAULT);
    }

    /**
     * Null gives false. Matching is by substring of the class name: the first two package patterns
     * always count, the third only when the flag is set.
     */
    public final boolean isTrackedAdActivity(Activity activity, boolean includeBigo) {
        if (activity == null) {
            return false;
        }
        String name = activity.getClass().getName();
        return name.contains("com.google.android.gms.ads")
                || name.contains("com.facebook.ads")
                || (includeBigo && name.contains("sg.bigo.ads.api"));
    }

    /**
     * Substring match on the class name; onlyIron drops only the first pattern, every other
     * pattern always counts.
     */
    public final boolean isAdActivityClass(Activity activity, boolean onlyIron) {
        String name = activity.getClass().getName();
        return ((name.contains("com.google.android.gms.ads") && !onlyIron)
                || name.contains("com.facebook.ads")
                || name.contains("com.bytedance.sdk.openadsdk.activity")
                || name.contains("com.anythink.basead.ui")
                || name.contains("com.anythink.expressad.reward.player")
                || name.contains("sg.bigo.ads.api")
                || name.contains("com.mbridge.msdk.activity")
                || name.contains("com.mbridge.msdk.reward.player")
                || name.contains("com.tradplus.ads.mgr.interstitial.views")
                || name.contains("com.vungle.ads.internal.ui")
                || name.contains("com.applovin.adview")
                || name.contains("com.unity3d.services.ads.adunit")
                || name.contains("com.inmobi.ads.rendering")
                || name.contains("com.yandex.mobile.ads.common")
                || name.contains("com.chartboost.sdk")
                || name.contains("com.chartboost_helium.sdk")
                || name.contains("com.amazon.aps.ads.activity")
                || name.contains("com.appnext.ads.interstitial")
                || name.contains("com.appnext.ads.fullscreen")
                || name.contains("com.ironsource.sdk.controller")
                || name.contains("com.explorestack.iab")
                || name.contains("com.jalvator.ads.adapter.kwai.nativead")
                || name.contains("com.my.target.common")
                || name.contains("com.smaato.sdk")
                || name.contains("com.startapp.sdk")
                || name.contains("com.tapjoy.TJAdUnitActivity")
                || name.contains("com.tapjoy.TJContentActivity")
                || name.contains("com.fyber.inneractive.sdk.activities"));
    }

    /**
     * False when the activity or SDK config is missing or the configured list is null or empty;
     * true as soon as the class name contains any listed entry.
     */
    public final boolean isForegroundFiltered(Activity activity) {
        OptAdSdkConfig config = AdSdk.getInstance().getConfig();
        if (activity == null || config == null) {
            return false;
        }
        List<String> filtered = config.getFilterForegroundActivity();
        if (filtered == null || filtered.isEmpty()) {
            return false;
        }
        for (String name : filtered) {
            if (activity.getClass().getName().contains(name)) {
                if (DebugFlags.enabled) {
                    AdLog.d("framework", "前后台被过滤：" + activity.getClass().getName());
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Flags the background state first, then stops the auto loaders only when a config exists and
     * ads are reported available.
     */
    public final void handleEnterBackground() {
        inBackground = true;
        if (AdSdk.getInstance().getConfig() != null && AdAvailabilityChecker.isAvailable()) {
            if (DebugFlags.enabled) {
                AdLog.d("framework", "退后台，stopAllAutoLoader");
            }
            OptLoaderHelper.stopAllAutoLoader();
        }
        SessionTimer timer = this.sessionTimer;
        long now = System.currentTimeMillis();
        // Type 2 is the end report carrying the session length; handleEnterForeground sends type 1
        // with length 0 when a session opens.
        if (SessionTimer.isSameDay(timer.startTime, now)) {
            AdEventUtil.reportSession(2, timer.sessionId, now - timer.startTime);
        } else {
            // The session crossed midnight: close it at the end of the previous day and report a new one for today
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(now);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            // Midnight of today minus 1 ms. Example: start 23:50, now 00:10; the old session is
            // closed with about 10 minutes, a new id is opened and closed with the 10 minutes
            // after midnight. A session started before yesterday reports nothing.
            long endOfPreviousDay = calendar.getTimeInMillis() - 1L;
            if (SessionTimer.isSameDay(timer.startTime, endOfPreviousDay)) {
                AdEventUtil.reportSession(2, timer.sessionId, endOfPreviousDay - timer.startTime);
                timer.sessionId = UUID.randomUUID().toString();
                AdEventUtil.reportSession(1, timer.sessionId, 0L);
                AdEventUtil.reportSession(2, timer.sessionId, now - endOfPreviousDay);
            }
        }
        // Cleared in every case so the next foreground entry always starts a fresh session.
        timer.sessionId = "";
        timer.startTime = 0L;
    }

    /**
     * If the app returns within 5000 ms of setAdInfo, e.g. shown at t and back at t+3000, an error
     * click with 3000 ms is reported; adShowTime is then zeroed so a show is reported at most
     * once.
     */
    public final void handleEnterForeground(Activity activity) {
        inBackground = false;
        long now = System.currentTimeMillis();
        if (now - adShowTime < 5000L) {
            AdEventUtil.reportAdErrorClick(adInfo, adUnitId, wrappedAd, now - adShowTime, adPlacement);
        }
        adShowTime = 0L;
        if (AdSdk.getInstance().getConfig() != null && AdAvailabilityChecker.isAvailable()) {
            if (DebugFlags.enabled) {
                AdLog.d("framework", "进前台，startAllAutoLoader");
            }
            OptLoaderHelper.startAllAutoLoader();
        }
        SessionTimer timer = this.sessionTimer;
        timer.sessionId = UUID.randomUUID().toString();
        timer.startTime = System.currentTimeMillis();
        AdEventUtil.reportSession(1, timer.sessionId, 0L);

        // Force-closing needs the force-close switch, the return-to-foreground switch and a
        // successfully shown interstitial, checked in that order; each failed switch only logs.
        if (!AdSdk.getInstance().isForceCloseActive()) {
            if (DebugFlags.enabled) {
                AdLog.d("third",
                        "[InterstitialCloseByCondition [插页] updateChangeBecomeForeground() 未开启插页强制关闭开关，拦截");
            }
        } else if (!AdSdk.getInstance().isForceCloseOnForeground()) {
            if (DebugFlags.enabled) {
                AdLog.d("third",
                        "[InterstitialCloseByCondition [插页] updateChangeBecomeForeground() 未开启插页强制关闭回到前台开关，拦截");
            }
        } else if (InterstitialCloser.isShowSuccess) {
            // Set before closeOpenPages so the close can see that returning to the foreground
            // triggered it.
            InterstitialCloser.hadCloseRequest = true;
            if (DebugFlags.enabled) {
                StringBuilder builder = new StringBuilder("[InterstitialCloseByCondition [插页] updateChangeBecomeForeground()");
                InterstitialAd2 currentAd = InterstitialCloser.closeListener;
                AdLog.d("third",
                        builder.append(currentAd != null ? currentAd.getClass().getSimpleName() : "")
                        .append(" 回到前台触发 mChangeBecomeForeground:").append(InterstitialCloser.hadCloseRequest)
                        .toString());
            }
            InterstitialCloser.closeOpenPages();
        }
    }

    /**
     * Reflects the field set through the access helper, not the AdSdk switches used in
     * handleEnterForeground.
     */
    public boolean isInterstitialForceClose() {
        return this.forceCloseEnabled;
    }

    public boolean isInBackground() {
        return inBackground;
    }
}
