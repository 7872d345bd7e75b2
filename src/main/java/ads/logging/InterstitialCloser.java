/*
 * Force-closes interstitial ad pages once a trigger fires, using static state shared with the two
 * runnables. startForcedClose resets that state, stores the close listener and arms
 * ShowTimeoutRunnable for the configured number of seconds, while onAdClicked arms ClickAdRunnable
 * two seconds out. Each runnable sets its flag and calls closeOpenPages, which finishes the ad
 * activities reported by ActivityTracker. Every public entry point returns early while AdSdk's
 * force-close switch is off.
 */
package ads.logging;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;

import java.util.Stack;

import ads.adapter2.BidAdapter;
import ads.config.AdPlatformManager;
import ads.config.AdSdk;
import debug.DebugFlags;
import ads.foreground.ActivityTracker;

public abstract class InterstitialCloser {
    /**
     * Set by ShowTimeoutRunnable when the show time elapses; cleared by reset.
     */
    public static boolean hadExceedLimitTime;

    public static boolean hadClickAd;

    // Further close trigger, checked together with the time limit and the click.
    public static boolean hadCloseRequest;

    /**
     * True only between startForcedClose and reset; onAdClicked ignores clicks while it is false.
     */
    public static boolean isShowSuccess;

    public static InterstitialAd2 closeListener;

    public static boolean hadShowAd;

    /**
     * Bound to the main looper, so both runnables and the activity closes they cause run on the UI
     * thread; reset removes everything queued on it.
     */
    public static final Handler handler = new Handler(Looper.getMainLooper());

    public static void closeOpenPages() {
        if (!AdSdk.getInstance().isForceCloseActive()) {
            return;
        }
        if (!hadExceedLimitTime && !hadClickAd && !hadCloseRequest) {
            return;
        }

        // The click and show flags are passed through so ActivityTracker can decide which pages to
        // return.
        Stack<Activity> needActivityStack = ActivityTracker.getInstance().getAdActivityStack(hadClickAd, hadShowAd);

        if (DebugFlags.enabled) {
            AdLog.d("third",
                "[InterstitialCloseByCondition [插页] " +
                    "checkCloseCondition 需要关闭的页面数量" +
                    ((needActivityStack != null) ? needActivityStack.size() : 0));
        }

        if (needActivityStack == null || needActivityStack.empty()) {
            return;
        }

        // Walks a copy from the top of the stack down, so the newest pages are handled first and
        // the loop does not depend on the tracker's own stack afterwards.
        Stack<Activity> tmpStack = new Stack<>();
        tmpStack.addAll(needActivityStack);
        for (int i = tmpStack.size() - 1; i >= 0; i--) {
            Activity activity = tmpStack.get(i);
            String activityName = activity.getClass().getName();
            if (DebugFlags.enabled) {
                AdLog.d("third",
                    "[InterstitialCloseByCondition [插页] " + "关闭页面 " + activityName);
            }

            // AppLovin ad pages are not finished directly but handed to the MAX adapter, and are
            // skipped when that adapter is absent; the listener's close runs once per page
            // handled, so two pages call it twice.
            if (activityName.contains("com.applovin.adview")) {
                BidAdapter adapter = AdPlatformManager.getInstance().getPlatform(OptAdPlatform.MAX);

                if (adapter != null) {
                    if (closeListener != null) {
                        closeListener.close();
                    }
                    adapter.onActivityAttached(activity);
                }
            } else {
                if (closeListener != null) {
                    closeListener.close();
                }
                activity.finish();
            }
        }
        tmpStack.clear();
    }

    /**
     * The show time is in seconds, e.g. 5 arms a 5000 ms timeout; 0 or less arms none, leaving
     * only a click or close request as triggers.
     */
    public static void startForcedClose(InterstitialAd2 close, boolean showAd) {
        if (!AdSdk.getInstance().isForceCloseActive()) {
            if (DebugFlags.enabled) {
                AdLog.d("third",
                    "[InterstitialCloseByCondition [插页] " + "updateShowSuccess() " +
                        "未开启插页强制关闭开关，拦截");
            }
            return;
        }

        // Clears the previous ad's flags and pending runnables before the new listener is stored.
        reset();

        closeListener = close;

        isShowSuccess = true;
        hadShowAd = showAd;

        handler.removeCallbacksAndMessages(null);
        if (AdSdk.getInstance().getForceCloseShowTime() > 0) {
            handler.postDelayed(new ShowTimeoutRunnable(), AdSdk.getInstance().getForceCloseShowTime() * 1000L);
        } else {
            if (DebugFlags.enabled) {
                AdLog.d("third",
                    "[InterstitialCloseByCondition [插页] " +
                        "updateShowSuccess() 强制显示的时间小于0，不启动时间检测");
            }
        }

    }

    /**
     * Does nothing while the switch is off, so flags set while it was on remain until a reset with
     * the switch on.
     */
    public static void reset() {
        if (!AdSdk.getInstance().isForceCloseActive()) {
            return;
        }
        hadShowAd = false;

        closeListener = null;
        isShowSuccess = false;

        handler.removeCallbacksAndMessages(null);
        hadExceedLimitTime = false;
        hadClickAd = false;
        hadCloseRequest = false;
    }

    public static void onAdClicked() {
        if (!AdSdk.getInstance().isForceCloseActive()) {
            if (DebugFlags.enabled) {
                AdLog.d("third", "[InterstitialCloseByCondition [插页] " +
                    "updateClickAd() 未开启插页强制关闭开关，拦截");
            }
            return;
        }

        if (!AdSdk.getInstance().isForceCloseOnClick()) {
            if (DebugFlags.enabled) {
                AdLog.d("third", "[InterstitialCloseByCondition [插页] " +
                    "updateClickAd() 未开启插页强制关闭点击开关，拦截");
            }
            return;
        }

        if (isShowSuccess == false) {
            return;
        }

        // A click does not cancel a pending show timeout; whichever runnable fires first closes
        // the pages, and the later one calls closeOpenPages again.
        handler.postDelayed(new ClickAdRunnable(), 2000);
    }

}
