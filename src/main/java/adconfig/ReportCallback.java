/*
 * Passes the outcome of a report upload to a ReportListener, together with the same event
 * collection given at construction, so the listener knows which events were sent.
 */
package adconfig;

import com.jalvator.ads.admanager.log.AdLog;

import java.io.IOException;
import java.util.Collection;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import debug.DebugFlags;
import okhttp3.Callback;
import report.ReportListener;

/**
 * 网络请求回调实现类。
 * 处理上传请求返回的结果，根据结果调用监听器处理成功或失败逻辑。
 */
public final class ReportCallback implements Callback {
    public final ReportListener listener;
    public final Collection events;

    public ReportCallback(ReportListener listener, Collection events) {
        this.listener = listener;
        this.events = events;
    }

    /**
     * 网络请求成功时调用。响应体不为空且代码为0视为成功；
     * 否则视为上传失败。
     *
     * @param call 请求调用对象
     * @param resp 请求的响应对象
     */
    @Override
    public final void onResponse(final Call call, final Response resp) {
        ResponseBody body = resp.body();
        // Only a body whose JSON has an integer code of 0 counts as success. A null body, a
        // non-zero code, unparsable JSON or a missing code all fall through to the failure call
        // below, which gets a message-less Exception rather than the parse error.
        if (body != null) {
            try {
                // body.string() reads the whole body, and a body can be consumed only once.
                String result = body.string();
                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.getInt("code");
                if (code == 0) {
                    if (DebugFlags.enabled) {
                        AdLog.d("report", "上报成功");
                    }
                    listener.onReportSuccess(this.events);
                    return;
                }
                if (DebugFlags.enabled) {
                    AdLog.d("report", "上报失败，code：" + code + "json:" + result);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        if (DebugFlags.enabled) {
            AdLog.d("report", "上报失败，异常");
        }
        listener.onReportFailed(events, new Exception());
    }

    /**
     * 网络请求失败时调用。
     *
     * @param call 请求调用对象
     * @param e    抛出的异常
     */
    @Override
    public final void onFailure(final Call call, final IOException e) {
        if (DebugFlags.enabled) {
            AdLog.d("report", "上报失败: " + e.toString());
        }
        // Transport failures pass the original IOException through unchanged.
        listener.onReportFailed(events, e);
    }
}
