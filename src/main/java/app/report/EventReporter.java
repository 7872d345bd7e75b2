/*
 * Routes ad events to the upload queue. reportEvent is the entry point: once the SDK is
 * initialized, it uses the loaded ad config if there is one. Without a config, it either uploads
 * directly when direct reporting is enabled, or requests the config and retries through
 * ReportCallback. dispatchEvent filters by event type, by the config's enabled codes and by the
 * global block list, fills in localConfig, and hands the JSON to an EventUploadTask on
 * TaskExecutor. Both paths share lastFlushTime, so at most one interact_launch report goes out per
 * hour.
 */
package app.report;

import android.content.Context;

import com.jalvator.ads.ad.data.GlobalConfig;

import adconfig.AdConfigManager;
import adconfig.SdkInitializer;
import analytics.event.BaseAdEvent;
import app.context.AppContextProvider;
import debug.DebugFlags;
import analytics.mapper.EventTypeMapper;
import config.AdConfigHolder;
import ads.config.AdSdk;
import ad.report.AdEventUtil;
import ads.foreground.TaskExecutor;
import upload.EventUploadTask;
import upload.EventUploader;

/**
 *  事件上报
 */
public abstract class EventReporter {

    /**
     * Wall-clock milliseconds of the last interact_launch report; this class reads and writes it
     * only inside blocks synchronized on EventReporter.class. It starts at 0, so the first
     * qualifying event triggers a report.
     */
    public static long lastFlushTime;

    /**
     * 事件上报入口
     */
    public static void reportEvent(BaseAdEvent event) {
        // Events that arrive before SDK initialization are dropped, not queued.
        if (!SdkInitializer.getInstance().initialized) {
            return;
        }

        final AdConfigHolder config = AdConfigManager.getInstance().adConfig;
        if (config != null) {
            // When a config is loaded, all filtering happens in dispatchEvent.
            dispatchEvent(config, event);
        } else {
            // Without a config, direct reporting bypasses the code filter, the block list and the
            // localConfig fill; only type 0 is skipped.
            if (AdSdk.getInstance().isDirectReportEnabled()) {
                if (event.getEventType() != 0) {
                    String json = event.toJsonObject().toString();
                    if (DebugFlags.enabled) {
                        LogHelper.log("report : ", json, "mediationSdk");
                    }

                    // The upload runs asynchronously on TaskExecutor, using the shared
                    // EventUploader.
                    TaskExecutor.execute(new EventUploadTask(EventUploader.instance, json));

                    String eventType = EventTypeMapper.toEventName(event.getEventType());
                    // Events named heartbeat, interact_launch or register never trigger the hourly
                    // interact_launch report.
                    if (!"heartbeat".equals(eventType) && !"interact_launch".equals(eventType) && !"register".equals(eventType)) {
                        synchronized (EventReporter.class) {
                            long now = System.currentTimeMillis();
                            // The check and the update happen under one lock, so two threads
                            // cannot both pass the one-hour test. For example, with lastFlushTime
                            // at 0 the first event passes; a second event 30 minutes later sees
                            // 1,800,000 ms, which is below 3,600,000, and is skipped.
                            if (now - lastFlushTime > 60 * 60 * 1000) {
                                AdEventUtil.reportInteractLaunch();
                                lastFlushTime = now;
                            }
                        }
                    }
                }
            } else {
                Context context = AppContextProvider.getInstance().getContext();
                // ReportCallback holds the event and dispatches it only if the config request
                // succeeds; if the request fails, the event is lost.
                AdConfigManager.getInstance().requestConfig(context, new ReportCallback(event));
            }
        }
    }

    /**
     * Public so that ReportCallback can dispatch once a config has loaded. A null config, a null
     * event or type 0 does nothing, not even the hourly check.
     */
    public static void dispatchEvent(final AdConfigHolder config, final BaseAdEvent event) {
        if (config != null && event != null) {
            int eventType = event.getEventType();
            if (eventType == 0) {
                return;
            }

            // Read once; when it is null, no event is blocked.
            final GlobalConfig globalConfig = config.globalConfig;
            // In this labelled block, break report skips the block-list check and the upload but
            // still runs the hourly interact_launch check below.
            report: {
                // Types 1–30, 46 and 47 go straight to the block-list check. Types 31–45 must
                // first pass the code filter. Any other nonzero type, including negatives, reaches
                // throw null, which raises a NullPointerException.
                switch (eventType) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                    case 19:
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                    case 25:
                    case 26:
                    case 27:
                    case 28:
                    case 29:
                    case 30:
                    case 46:
                    case 47:
                        break;
                    case 31:
                    case 32:
                    case 33:
                    case 34:
                    case 35:
                    case 36:
                    case 37:
                    case 38:
                    case 39:
                    case 40:
                    case 41:
                    case 42:
                    case 43:
                    case 44:
                    case 45:
                        {
                            // 事件类型转换为事件编号，只有配置中开启的编号才上报
                            int eventCode;
                            // Maps the type to its numeric code. Only types 31–45 enter this
                            // block, giving 10003–10017; for example, type 31 becomes 10003 and
                            // type 45 becomes 10017.
                            switch (eventType) {
                                case 1:
                                    eventCode = 20001;
                                    break;
                                case 2:
                                    eventCode = 20002;
                                    break;
                                case 3:
                                    eventCode = 20003;
                                    break;
                                case 4:
                                    eventCode = 20004;
                                    break;
                                case 5:
                                    eventCode = 20005;
                                    break;
                                case 6:
                                    eventCode = 20006;
                                    break;
                                case 7:
                                    eventCode = 20007;
                                    break;
                                case 8:
                                    eventCode = 20008;
                                    break;
                                case 9:
                                    eventCode = 20009;
                                    break;
                                case 10:
                                    eventCode = 20010;
                                    break;
                                case 11:
                                    eventCode = 20011;
                                    break;
                                case 12:
                                    eventCode = 20012;
                                    break;
                                case 13:
                                    eventCode = 20013;
                                    break;
                                case 14:
                                    eventCode = 20014;
                                    break;
                                case 15:
                                    eventCode = 20015;
                                    break;
                                case 16:
                                    eventCode = 20016;
                                    break;
                                case 17:
                                    eventCode = 20017;
                                    break;
                                case 18:
                                    eventCode = 20018;
                                    break;
                                case 19:
                                    eventCode = 20019;
                                    break;
                                case 20:
                                    eventCode = 20020;
                                    break;
                                case 21:
                                    eventCode = 20021;
                                    break;
                                case 22:
                                    eventCode = 20022;
                                    break;
                                case 23:
                                    eventCode = 20023;
                                    break;
                                case 24:
                                    eventCode = 20024;
                                    break;
                                case 25:
                                    eventCode = 20025;
                                    break;
                                case 26:
                                    eventCode = 20026;
                                    break;
                                case 27:
                                    eventCode = 20027;
                                    break;
                                case 28:
                                    eventCode = 20028;
                                    break;
                                case 29:
                                    eventCode = 10001;
                                    break;
                                case 30:
                                    eventCode = 10002;
                                    break;
                                case 31:
                                    eventCode = 10003;
                                    break;
                                case 32:
                                    eventCode = 10004;
                                    break;
                                case 33:
                                    eventCode = 10005;
                                    break;
                                case 34:
                                    eventCode = 10006;
                                    break;
                                case 35:
                                    eventCode = 10007;
                                    break;
                                case 36:
                                    eventCode = 10008;
                                    break;
                                case 37:
                                    eventCode = 10009;
                                    break;
                                case 38:
                                    eventCode = 10010;
                                    break;
                                case 39:
                                    eventCode = 10011;
                                    break;
                                case 40:
                                    eventCode = 10012;
                                    break;
                                case 41:
                                    eventCode = 10013;
                                    break;
                                case 42:
                                    eventCode = 10014;
                                    break;
                                case 43:
                                    eventCode = 10015;
                                    break;
                                case 44:
                                    eventCode = 10016;
                                    break;
                                case 45:
                                    eventCode = 10017;
                                    break;
                                case 46:
                                    eventCode = 10018;
                                    break;
                                case 47:
                                    eventCode = 10019;
                                    break;
                                default:
                                    throw null;
                            }
                            // eventCodes is the config's set of enabled codes, and a code not in
                            // it leaves the labelled block without an upload. contains receives an
                            // autoboxed Integer, so it matches only Integer entries.
                            if (config.eventCodes.contains(eventCode)) {
                                break;
                            }
                            break report;
                        }
                    default:
                        throw null;
                }

                // 屏蔽的事件不上报
                if (globalConfig == null || globalConfig.getBlockEvents() == null || globalConfig.getBlockEvents().isEmpty()
                        || !globalConfig.getBlockEvents().contains(EventTypeMapper.toEventName(event.getEventType()))) {
                    // Reached only when the block list does not name this event; a null
                    // globalConfig, a null list or an empty list blocks nothing. A positive
                    // localConfig already on the event is kept, while zero or a negative value is
                    // replaced by the config's value.
                    if (event.localConfig <= 0) {
                        event.localConfig = config.localConfig;
                    }
                    // Serialized after localConfig is set, so the uploaded JSON carries it.
                    String json = event.toJsonObject().toString();
                    TaskExecutor.execute(new EventUploadTask(EventUploader.instance, json));
                }
            }

            // 非 heartbeat, register, interact_launch 的其他事件，一小时上报一次 interact_launch;
            String eventName = EventTypeMapper.toEventName(eventType);
            // Runs for every event past the early checks, whether it was uploaded, filtered out by
            // code or blocked, and follows the same hourly rule as the direct path.
            if (!"heartbeat".equals(eventName) && !"interact_launch".equals(eventName) && !"register".equals(eventName)) {
                synchronized (EventReporter.class) {
                    long now = System.currentTimeMillis();
                    // 60 * 60 * 1000 is 3,600,000 ms. The test is strictly greater than, so
                    // exactly one hour later does not yet qualify.
                    if (now - lastFlushTime > 60 * 60 * 1000) {
                        AdEventUtil.reportInteractLaunch();
                        lastFlushTime = now;
                    }
                }
            }
        }
    }
}
