/*
 * Abstract base for an analytics upload that retries with backoff; subclasses supply canSend,
 * buildEvents, recordEvent and onSent. sendToServer builds the JSON batch once through
 * AppAnalysis's event interceptor, caches it in cachedEvents and posts it with
 * NetworkUtils.postEvents. A response whose "code" is 0 calls onSent. Every failure goes through
 * sendEvent, which records the outcome via recordEvent and, when the batch exists and the event is
 * enabled, asks scheduleSend for another attempt. A PayTask delay from backoffDelay then calls
 * sendInBackground and trySend again.
 */
package app.analysis;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import app.device.DeviceInfo;

import okhttp3.Callback;

import java.io.IOException;

import debug.DebugFlags;

import network.NetworkUtils;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import task.PayTask;

import app.util.Logger;
import app.util.RandomUtil;

public abstract class BaseEvent {
    /**
     * The batch built on the first attempt; retries resend this same array instead of rebuilding
     * it.
     */
    public JsonArray cachedEvents;
    public boolean disabled = false;
    /**
     * Index into the backoffDelay schedule, incremented on each scheduled retry.
     */
    public int retryCount = 0;

    public static void addNetworkParams(Context context, JsonObject params) {
        int mcc = 0;
        int mnc = 0;
        try {
            Resources resources = context.getResources();
            Configuration configuration = resources.getConfiguration();
            mcc = configuration.mcc;
            int mnc1 = configuration.mnc;
            // 65535 is Configuration.MNC_ZERO, the value used for an MNC of 00; it is reported as
            // 0 here, as is any value that cannot be read.
            if (mnc1 != 65535) {
                mnc = mnc1;
            }
        } catch (Throwable e) {
        }
        params.addProperty("mcc", mcc);
        params.addProperty("mnc", mnc);
        // A fresh 16-character random nonce is added on each call.
        params.addProperty("nonce_id", RandomUtil.randomString(16));
    }

    abstract public boolean canSend(Context context);

    public abstract JsonArray buildEvents(Context context);

    abstract public void onSent(Context context);

    public boolean isEnabled() {
        return !disabled;
    }

    public int getLimit() {
        return EventConfig.getDefaultLimit();
    }

    /**
     * A cachedValue of -1 means no override, so DeviceInfo supplies the code.
     */
    public final int getCode(Context context) {
        int code = cachedValue;
        if (code == -1) {
            return DeviceInfo.getCode(context);
        }
        return code;
    }

    public int cachedValue = -1;

    public String getUploadUrl(Context context) {
        return EventConfig.getInstance().getUrl();
    }

    /**
     * The outcome is always recorded first; no retry follows when the event is disabled, no batch
     * was built yet, or the batch came back null ("DataNull").
     */
    public void sendEvent(Context context, String evt, boolean noShow) {
        recordEvent(context, evt);
        if (!isEnabled() || cachedEvents == null || "DataNull".equals(evt)) {
            return;
        }
        scheduleSend(context, noShow);
    }

    public boolean isCustomerIdEmpty(Context context) {
        return TextUtils.isEmpty(DeviceInfo.getDeviceId(context));
    }

    public boolean isDisabled() {
        return disabled;
    }

    /**
     * Entry point of a scheduled retry; without network it does nothing and schedules no further
     * attempt.
     */
    public final Object sendInBackground(Context context, PayTask task) throws Exception {
        boolean available = NetworkUtils.isNetworkAvailable(context);
        if (available) {
            trySend(context);
        }
        return null;
    }

    public void onFinished(Context context, boolean success) {
        onSent(context);
    }

    /**
     * Returns false when canSend refuses or sendToServer throws before posting; true only means
     * the post was started.
     */
    public final boolean trySend(Context context) {
        try {
            boolean ready = canSend(context);
            if (ready) {
                sendToServer(context);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public abstract void recordEvent(Context context, String evt);

    public void scheduleSend(Context context, boolean noShow) {
        if (!noShow) {
            // Post-increment: the first retry uses index 0 (1 s), the next index 1 (2 s), and so
            // on.
            int retryIndex = retryCount++;
            int backoffDelay = backoffDelay(retryIndex);
            // -1 from backoffDelay means the schedule is used up, so no further attempt is made.
            if (backoffDelay > -1) {
                PayTask schedule = PayTask.schedule(backoffDelay);
                schedule.then(task -> BaseEvent.this.sendInBackground(context, task), PayTask.executor);
            }
        }
    }

    /**
     * Counts 0 to 5 double from 1 s to 32 s. Counts 6 to 8 start at 3^(count-6) minutes plus a
     * random part below the next step: count 6 gives 60000 to 179999 ms, count 8 gives 540000 to
     * 1619999 ms. From count 9 on it returns -1; negative counts are treated as 0.
     */
    public int backoffDelay(int count) {
        if (count < 0) {
            count = 0;
        }
        if (count < 6) {
            return (1 << count) * 1000; //最多 32s = 2^5s
        }
        int minute = count - 6;
        if (minute < 3) {
            int backoff_1 = (int) (Math.pow(3.0d, minute) * 1000.0d * 60.0d);
            int backoff_2 = (int) (Math.pow(3.0d, count - 5) * 1000.0d * 60.0d);
            int delta = backoff_2 - backoff_1;
            int increment = randomInt(delta);
            int backoff = backoff_1 + increment;
            return backoff;
        }
        return -1;
    }

    /**
     * nextInt throws unless bound is positive. The deltas passed from backoffDelay are always
     * positive.
     */
    public static int randomInt(int bound) {
        return DeviceInfo.random.nextInt(bound);
    }

    public final void sendToServer(final Context context) {
        try {
            JsonArray events = null;
            if (null != cachedEvents) {
                events = cachedEvents;
            } else {
                // The interceptor may drop or rewrite the built batch; whatever it returns is
                // cached, including null.
                events = AppAnalysis.getInstance().applyEventInterceptor(this, buildEvents(context));//事件前置过滤;
                this.cachedEvents = events;
            }

            // A null batch is recorded as DataNull, which sendEvent never reschedules.
            if (events == null) {
                boolean noShow = !NetworkUtils.isNetworkAvailable(context);
                sendEvent(context, "DataNull", noShow);
                return;
            }

            // With no network the failure is recorded with noShow true, so scheduleSend does not
            // queue a retry here.
            if (context != null && !NetworkUtils.isNetworkAvailable(context)) {
                sendEvent(context, "NetWorkError", true);
                return;
            }
            int size = events.size();
            final int trueCount = size;
            NetworkUtils.postEvents(context, events, getUploadUrl(context), getCode(context), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (DebugFlags.enabled) {
                        Log.e("BaseEvent", "onFailure: " + e.getMessage());
                    }
                    // Transport failures are recorded under the exception message and retried with
                    // backoff.
                    sendEvent(context, e.getMessage(), false);
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                    ResponseBody body = response.body();
                    String content = null;
                    int status = -1;
                    try {
                        content = body.string();
                        JSONObject jsonObject = new JSONObject(content);
                        // Only a JSON body whose "code" is 0 counts as success; any other code, or
                        // a body that is missing or not JSON, is recorded as ResponseError and
                        // retried.
                        status = jsonObject.getInt("code");
                        if (DebugFlags.enabled) {
                            Logger.log("BaseEvent", "onResponse content = " + content);
                        }
                        if (status == 0) {
                            onSent(context);
                        } else {
                            sendEvent(context, "ResponseError", false);
                        }
                        if (DebugFlags.enabled) {
                            Log.e("BaseEvent", "onResponse " + (status == 0 ? "success" : "Failure") + ":" + trueCount);
                        }
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                        sendEvent(context, "ResponseError", false);
                        if (DebugFlags.enabled) {
                            Log.e("BaseEvent", "onResponse onFailure By catch");
                        }
                    }
                }
            });
        } catch (Throwable throwable) {
            // Exceptions thrown while building or posting are recorded and retried like network
            // failures.
            throwable.printStackTrace();
            sendEvent(context, throwable.getMessage(), false);
        }
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

}
