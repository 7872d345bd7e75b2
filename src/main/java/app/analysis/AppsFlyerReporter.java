/*
 * Sets up the AppsFlyer SDK once, then reports a one-time SIGN_UP event and, on the calendar day
 * after sign-up, a one-time DAY2_RETENTION event. init4 decodes the dev key, registers a
 * conversion listener and starts the SDK. It either uses the device id as customer user id at once
 * or waits for UserIdLoader to supply one. Each start path reaches markInitedAndReport, which sets
 * isInited and runs reportIfReady; that needs a non-empty device id before it calls trackSignUp
 * and then scheduleDay2Retention. Sign-up is deduplicated by the AF_SIGN_UP preference plus
 * signUpReported, and day 2 by reportingLock, day2Reported and AF_DAY2_RETENTION.
 */
package app.analysis;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;

import app.device.DeviceInfo;
import app.device.PrefsStore;

import java.time.Instant;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import task.PayTask;

import app.util.ContextUtil;
import debug.DebugFlags;
import app.util.Logger;
import app.util.UserIdLoader;
import app.util.UserIdLoader.UserIdResult;

public class AppsFlyerReporter {
    /**
     * True while a day-2 retention task is pending; scheduleDay2Retention claims it with
     * compareAndSet and day2RetentionTask releases it at its end, so at most one such task is
     * queued at a time.
     */
    public static final AtomicBoolean reportingLock = new AtomicBoolean(false);
    /**
     * In-memory mirror of a non-zero AF_SIGN_UP preference; once true it short-circuits
     * isSignUpDone for the rest of the process.
     */
    public static final AtomicBoolean signUpReported = new AtomicBoolean(false);
    /**
     * Reporting is refused until this is true; it is set by each SDK start path and by a
     * successful conversion callback.
     */
    public static volatile boolean isInited = false;
    /**
     * Set just before SDK setup so repeated init4 calls skip; cleared again if setup throws, so a
     * later call can retry.
     */
    public static volatile boolean isInitStarted = false;
    /**
     * Optional receiver for the forwarded conversion callbacks; anything it throws is caught and
     * dropped inside the SDK listener.
     */
    public static volatile AttributionListener listener;
    public static volatile boolean day2Reported;
    /**
     * Re-entrancy flag for trackSignUp, cleared after the attempt whether it succeeded or threw.
     */
    public static volatile boolean signUpInProgress = false;

    /**
     * The user id comes from EventConfig, which loads it from the event_userId preference with an
     * empty-string default when unset.
     */
    public static void reportWithUserId(Context context) {
        if (null != context) {
            String userId = EventConfig.getInstance().getUserId();
            reportIfReady(context, userId);
        }
    }

    public static void reportIfReady(Context context, String userId) {
        if (DebugFlags.enabled) {
            Logger.log("AppsFlyerReport", "AFReport: isInited = " + isInited);
        }
        // Nothing is reported while auto reporting is globally off, before the SDK has been marked
        // inited, or without a context.
        if (AppAnalysis.autoReportDisabled || !isInited || null == context) {
            return;
        }
        // Both events carry the device id, so reporting waits until one exists.
        if (TextUtils.isEmpty(DeviceInfo.getDeviceId(context))) {
            return;
        }
        if (DebugFlags.enabled) {
            Logger.log("AppsFlyerReport", "AFReport Prepared");
        }
        // Sign-up runs synchronously first, so on a fresh install AF_install_date is already
        // written when the queued day-2 task reads it; that task then sees a difference of 0 days
        // and reports nothing.
        reportSignUp(context, userId);
        scheduleDay2Retention(context, userId);
    }

    public static void onAttributionReady(Context context) {
        markInitedAndReport(context);
    }

    public static void reportSignUp(Context context, String userId) {
        Logger.log("AppsFlyerReport", "SIGN_UP");
        trackSignUp(context, userId);
    }

    /**
     * Returns at once once this process has reported day 2; otherwise only the caller that wins
     * the lock submits a task.
     */
    public static void scheduleDay2Retention(final Context context, final String userId) {
        if (day2Reported) {
            return;
        }
        if (reportingLock.compareAndSet(false, true)) {
            PayTask task = PayTask.submit(() -> day2RetentionTask(context, userId));
            if (task.getResult() != null) {
                reportingLock.set(false);
            }
        }
    }

    /**
     * Calendar days from time2 to time1 in the default zone: 1 when time1 falls on the calendar
     * day after time2, also across a year end.
     */
    public static int daysBetween(long time1, long time2) {
        // Both instants are turned into local dates in the system zone, so hours are ignored:
        // 23:50 on one day to 00:10 the next gives 1. If no install date was stored, time2 is 0
        // and the result is thousands of days, far from 1.
        ZoneId zone = ZoneId.systemDefault();
        return (int) ChronoUnit.DAYS.between(Instant.ofEpochMilli(time2).atZone(zone).toLocalDate(),
                Instant.ofEpochMilli(time1).atZone(zone).toLocalDate());
    }

    /**
     * Each output char is the data char plus the hex value (0 to 15) of the key char at the same
     * index; for example data 'a' with key '3' gives 'd'. The key must be at least as long as
     * data, or charAt throws.
     */
    public static String decodeText(String data, String key) {
        int length = data.length();
        StringBuilder result = new StringBuilder(length);
        for (int i = 0; i < length; i++) { // shift each char by the hex digit at the same position of the key
            result.append((char) (data.charAt(i) + Character.digit(key.charAt(i), 16)));
        }
        return result.toString();
    }

    /**
     * Returns a fresh mutable map with deviceid and guid, so callers such as trackSignUp can add
     * their own keys to it.
     */
    public static Map<String, Object> buildUserParams(Context context, String userId) {
        Map<String, Object> map = new HashMap<>();
        String deviceId = DeviceInfo.getDeviceId(context);
        String guid = DeviceInfo.getGuid(context);
        map.put("deviceid", deviceId);
        map.put("guid", guid);
        return map;
    }

    /**
     * Used when init4 started the SDK waiting for a customer user id: setting it here lets the SDK
     * log the session, and reporting follows right after.
     */
    public static void setCustomerId(Context context, UserIdResult userIdResult) {
        AppsFlyerLib.getInstance().setCustomerIdAndLogSession(userIdResult.customerId, context);
        markInitedAndReport(context);
        if (DebugFlags.enabled) {
            Log.i("AppsFlyerReport", "==== start by [NO CustomerUserId] delay SET");
        }
    }

    /**
     * yyyyMMdd
     */
    public static int toDateInt(long date) {
        // Uses the default zone; Calendar months are zero-based, hence the +1, so year Y, March,
        // day 5 yields Y*10000 + 305.
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(date);
        return calendar1.get(Calendar.YEAR) * 10000 + (calendar1.get(Calendar.MONTH) + 1) * 100 + calendar1.get(Calendar.DAY_OF_MONTH);
    }

    public static int todayDateInt() {
        return toDateInt(System.currentTimeMillis());
    }

    /**
     * Skipped without a context, once a start is under way, or while auto reporting is off.
     */
    public static void init4(Context context) {
        if (null == context || isInitStarted || AppAnalysis.autoReportDisabled) {
            if (DebugFlags.enabled) {
                Log.d("AppsFlyerReport", "init Skip");
            }
            return;
        }
        if (DebugFlags.enabled) {
            Log.d("AppsFlyerReport", "init");
        }
        String keyDigits = "98737842d44244919c279f";
        final String encodedKey = "gqga,05VIdlpUmMl`(0aK^";
        String AF_KEY = decodeText(encodedKey, keyDigits);
        // With an empty key the SDK is not started and isInitStarted stays false, so a later call
        // tries again; the toast is best effort.
        if (TextUtils.isEmpty(AF_KEY)) {
            if (DebugFlags.enabled) {
                Log.e("AppsFlyerReport", "AF-Key IS EMPTY!");
            }
            try {
                Toast.makeText(context, "AF-Key IS EMPTY!", Toast.LENGTH_LONG).show();
            } catch (Throwable e) {
            }
            return;
        }
        // Marked before any SDK call, so a second init4 during setup returns early.
        isInitStarted = true;
        try {
            // The callbacks below capture this application context rather than the caller's
            // context.
            final Context appContext = ContextUtil.getAppContext(context);
            AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
                @Override
                public void onConversionDataSuccess(Map<String, Object> conversionData) {
                    // Conversion data counts as proof of a working SDK, so it marks inited and
                    // triggers reporting before forwarding to listener.
                    isInited = true;
                    Logger.log("AppsFlyerReport", "onConversionDataSuccess");
                    AppsFlyerReporter.onAttributionReady(appContext);
                    try {
                        if (null != listener) {
                            listener.onConversionDataSuccess(conversionData);
                        }
                    } catch (Throwable e) {
                    }
                }

                @Override
                public void onConversionDataFail(String error) {
                    if (DebugFlags.enabled) {
                        Log.e("AppsFlyerReport", "onConversionDataFail");
                    }
                    try {
                        if (null != listener) {
                            listener.onConversionDataFail(error);
                        }
                    } catch (Throwable e) {
                    }
                }

                @Override
                public void onAppOpenAttribution(Map<String, String> map) {
                    try {
                        if (null != listener) {
                            listener.onAppOpenAttribution(map);
                        }
                    } catch (Throwable e) {
                    }
                }

                @Override
                public void onAttributionFailure(String error) {
                    try {
                        if (null != listener) {
                            listener.onAttributionFailure(error);
                        }
                    } catch (Throwable e) {
                    }
                }
            };
            AppsFlyerLib.getInstance().setDebugLog(DebugFlags.enabled);
            // init registers the conversion listener; start is called afterwards in one of the two
            // branches below.
            AppsFlyerLib.getInstance().init(AF_KEY, conversionListener, context);
            AppsFlyerRequestListener requestListener = new AppsFlyerRequestListener() {
                @Override
                public void onSuccess() {
                    if (DebugFlags.enabled) {
                        Log.i("AppsFlyerReport", "==== start onSuccess");
                    }
                    AppsFlyerReporter.onAttributionReady(appContext);
                }

                @Override
                public void onError(int code, @NonNull String message) {
                    if (DebugFlags.enabled) {
                        Log.i("AppsFlyerReport", "==== start onError = " + code + "  [" + message + "]");
                    }
                }
            };
            // A known device id becomes the customer user id right away.
            String customerId = DeviceInfo.getDeviceId(context);
            if (!TextUtils.isEmpty(customerId)) {
                // With an id in hand the SDK need not wait, and reporting is attempted at once
                // rather than after onSuccess.
                AppsFlyerLib.getInstance().waitForCustomerUserId(false);
                AppsFlyerLib.getInstance().setCustomerUserId(customerId);
                AppsFlyerLib.getInstance().start(appContext, AF_KEY, requestListener);
                markInitedAndReport(appContext);
                if (DebugFlags.enabled) {
                    Log.i("AppsFlyerReport", "==== start by [has CustomerUserId]");
                }
            } else {
                // Without an id the SDK holds its launch until setCustomerIdAndLogSession in
                // setCustomerId, which runs when UserIdLoader delivers a result.
                AppsFlyerLib.getInstance().waitForCustomerUserId(true);
                AppsFlyerLib.getInstance().start(appContext, AF_KEY, requestListener);
                UserIdLoader.load(appContext, userIdResult -> {
                    setCustomerId(context, userIdResult);
                });
                if (DebugFlags.enabled) {
                    Log.i("AppsFlyerReport", "==== start by [NO CustomerUserId]");
                }
            }
        } catch (Throwable e) {
            // Any failure during setup clears the started flag so init4 can be retried.
            isInitStarted = false;
        }
    }

    /**
     * Called from several start paths and callbacks, so reporting can run more than once;
     * trackSignUp and scheduleDay2Retention carry their own guards against duplicates.
     */
    public static void markInitedAndReport(Context context) {
        if (!isInited) {
            isInited = true;
        }
        reportWithUserId(context);
    }

    /**
     * Any non-zero AF_SIGN_UP value counts as done; trackSignUp stores the yyyyMMdd int of the
     * sign-up day there.
     */
    public static boolean isSignUpDone(Context context) {
        if (!signUpReported.get()) {
            int test_af_sign_up = PrefsStore.getInt("AF_SIGN_UP", 0);
            if (test_af_sign_up != 0) {
                signUpReported.set(true);
            }
        }
        return signUpReported.get();
    }

    /**
     * Synchronized, so concurrent callers run one after another; the second then finds the sign-up
     * done and returns.
     */
    public static synchronized void trackSignUp(Context context, String userId) {
        if (signUpInProgress) {
            return;
        }
        if (isSignUpDone(context)) {
            return;
        }
        // The event is logged before the preferences are written, so if logging throws, nothing is
        // stored, signUpReported stays false and a later call tries again.
        signUpInProgress = true;
        final Context appContext = ContextUtil.getAppContext(context);
        try {
            Map<String, Object> eventValue = buildUserParams(appContext, userId);
            eventValue.put("version", ContextUtil.getVersion(appContext));
            logEvent2(appContext, "SIGN_UP", eventValue);
            // AF_install_date is the timestamp day2RetentionTask measures the one-day gap from.
            PrefsStore.putInt("AF_SIGN_UP", todayDateInt());
            PrefsStore.putLong("AF_install_date", System.currentTimeMillis());
            signUpReported.set(true);
            Logger.log("AppsFlyerReport", "SIGN_UP");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        signUpInProgress = false;
    }

    public static void logEvent2(Context context, String eventName, Map<String, Object> params) {
        AppsFlyerLib.getInstance().logEvent(context, eventName, params);
    }

    /**
     * Runs on a PayTask worker. It fires only when the SDK is inited, day 2 is not yet recorded,
     * and the install date was exactly one calendar day earlier; on day 2 of the gap or later
     * nothing is sent and nothing stored, so the event is only reported if the app runs on that
     * next day.
     */
    public static Object day2RetentionTask(Context context, String userId) throws Exception {
        try {
            boolean day2_retention = PrefsStore.getBoolean("AF_DAY2_RETENTION", false);
            if (isInited && !day2_retention) {
                long installMillis = PrefsStore.getLong("AF_install_date", 0L);
                long currentMillis = System.currentTimeMillis();
                int diffDay = daysBetween(currentMillis, installMillis);
                if (diffDay == 1) {
                    logEvent2(context, "DAY2_RETENTION", buildUserParams(context, userId));
                    Logger.log("AppsFlyerReport", "DAY2_RETENTION");
                    PrefsStore.putBoolean("AF_DAY2_RETENTION", true);
                    day2Reported = true;
                    Logger.logTrackEvent("AppsFlyerReport", "trackEvent DAY2_RETENTION");
                }
            }
        } catch (Exception e) {
            Logger.log("AppsFlyerReport", "day2Retention Exception " + e.getMessage());
        }
        // Reached after the try block whether or not the event fired or an Exception was caught,
        // so the next scheduleDay2Retention call can claim the lock.
        reportingLock.set(false);
        return null;
    }
}
