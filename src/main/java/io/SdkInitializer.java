package io;

import android.content.Context;

import ads.foreground.TaskExecutor;
import report.DataCache;
import report.ReportConfig;

import java.util.concurrent.atomic.AtomicBoolean;

import adconfig.InitContext;

public abstract class SdkInitializer {

    public static final AtomicBoolean initialized = new AtomicBoolean(false);

    public static final AtomicBoolean initializing = new AtomicBoolean(false);

    /**
     * Runs initSdk on TaskExecutor.executor and returns without waiting for it.
     */
    public static void initSdkAsync(Context context, int debug, InitContext initContext) {
        DebugLog.log("Execute Init SDK");
        Runnable initRunnable = () -> initSdk(context, debug, initContext);
        TaskExecutor.execute(initRunnable);
    }

    public static void initSdk(Context context, int debug, InitContext initContext) {
        DebugLog.log("Execute Init SDK Task");
        // Only one caller runs the body at a time, and the others return at once, before the try,
        // so they leave the flag to it. The flag is cleared in finally, so a later call runs init
        // again even after success.
        if (!initializing.compareAndSet(false, true)) return;
        try {
            // 初始化ReportConfig
            ReportConfig config = ReportConfig.instance;
            config.init(context);
            synchronized (config) {
                config.debug = debug;
            }

            // 初始化DataCache
            DebugLog.log("Init DataCache");
            DataCache.instance.init(context);

            initialized.set(true);
            DebugLog.log("Execute Init SDK Success");

            if (initContext != null) {
                adconfig.SdkInitializer manager = initContext.manager;
                manager.initialized = true;
                adconfig.SdkInitializer.start(manager, initContext.context, initContext.isDebug, initContext.isAsync);
            }
        } catch (Exception e) {
            DebugLog.log("Execute Init SDK Task Failed");
            // Even when init throws, the manager is still started so its flow continues.
            // initialized is not set on this path.
            if (initContext != null) {
                adconfig.SdkInitializer.start(initContext.manager, initContext.context, initContext.isDebug, initContext.isAsync);
            }
        } finally {//释放
            initializing.set(false);
        }
    }
}
