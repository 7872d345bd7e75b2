/*
 * Starts SDK initialization and periodic report preparation. init wraps its arguments, with the
 * application context, into an InitContext, installs a report listener in ReportConfig and hands
 * off to io.SdkInitializer.initSdkAsync. start sends the initialize and register reports. Once per
 * instance, guarded by the started flag, it prepares reports and begins the self-rescheduling
 * scheduleRetry loop.
 */
package adconfig;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import ad.report.AdEventUtil;
import ads.config.AdSdk;
import ads.foreground.TaskExecutor;
import ads.storage.LocalStore;
import report.ReportConfig;

public final class SdkInitializer {
    public static volatile SdkInitializer instance = null;
    public final AtomicBoolean started = new AtomicBoolean(false);
    public boolean initialized = false;

    public static SdkInitializer getInstance() {
        if (instance == null) {
            synchronized (SdkInitializer.class) {
                if (instance == null) {
                    instance = new SdkInitializer();
                }
            }
        }
        return instance;
    }

    /**
     * 启动上报流程。
     * 如果为异步初始化，仅当注册上报标志为真时才上报注册。
     * 通过 AtomicBoolean 保证定时上报任务只启动一次。
     *
     * @param context     上下文
     * @param isAsync     是否为异步初始化
     */
    public static void start(final SdkInitializer initializer, final Context context, final boolean isDebug, final boolean isAsync) {
        AdEventUtil.reportInitialize(true);
        AdSdk.getInstance().persistAttribution();
        if (isAsync) {
            SharedPreferences prefs = LocalStore.getPreferences(context);
            // Missing preferences count as false, so no register report is sent.
            boolean needReport = prefs != null && prefs.getBoolean("key_need_report_register", false);
            if (needReport) {
                AdEventUtil.reportRegisterOnce(context);
            }
        } else {
            AdEventUtil.reportRegisterOnce(context);
        }

        if (initializer.started.compareAndSet(false, true)) {
            AdEventUtil.prepareReport(context);
            initializer.scheduleRetry(context, isDebug);
        }
    }

    public final void init(final Context context, final boolean isDebug, final boolean isAsync) {
        Context appContext = context.getApplicationContext();
        InitContext ctx = new InitContext(this, appContext, isDebug, isAsync);

        AdCacheImpl reportListener = new AdCacheImpl();
        // 先读取 io.SdkInitializer 的静态字段，使其类完成初始化
        AtomicBoolean bootstrapStarted = io.SdkInitializer.initialized;
        if (isDebug) {
            // Debug logging is only ever switched on here; a false isDebug leaves the existing
            // value in place.
            io.DebugLog.enabled = isDebug;
        }
        ReportConfig.instance.reportListener = reportListener;
        io.SdkInitializer.initSdkAsync(appContext, 5, ctx);
    }

    /**
     * Prepares reports again after a delay and then schedules itself, so it repeats for as long as
     * the executor runs. The delay is 1 minute in debug; otherwise it is nextInt(60)+60, giving 60
     * to 119 minutes, so a draw of 25 waits 85 minutes.
     */
    public final void scheduleRetry(final Context context, final boolean isDebug) {
        long delay;
        if (isDebug) {
            delay = 1;
        } else {
            delay = new Random().nextInt(60) + 60;
        }
        TaskExecutor.schedule(() -> {
            AdEventUtil.prepareReport(context);
            scheduleRetry(context, isDebug);
        }, delay, TimeUnit.MINUTES);
    }
}
