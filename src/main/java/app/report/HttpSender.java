/*
 * Sends fire-and-forget HTTP calls through one lazily built OkHttpClient that every request
 * shares. get enqueues a bodyless GET with an EmptyCallback, and post enqueues a JSON POST whose
 * response goes to the caller's callback. Both methods return at once, and results arrive on
 * OkHttp's dispatcher threads.
 */
package app.report;

import android.text.TextUtils;

import com.jalvator.ads.admanager.log.AdLog;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Callback;

import debug.DebugFlags;
import util.AppInfoUtil;

public abstract class HttpSender {

    public static MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    public static OkHttpClient client = null;

    /**
     * With double-checked locking, the synchronized re-check stops two first callers from each
     * building their own client.
     */
    public static OkHttpClient getClient() {
        if (client == null) {
            synchronized (HttpSender.class) {
                if (client == null) {
                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    builder.addInterceptor(new GzipRequestInterceptor());
                    // Connect timeout is 10 s, and read and write timeouts are 25 s each. A call
                    // that exceeds them fails through the callback's onFailure.
                    builder.connectTimeout(10, TimeUnit.SECONDS);
                    builder.readTimeout(25, TimeUnit.SECONDS);
                    builder.writeTimeout(25, TimeUnit.SECONDS);
                    client = builder.build();
                }
            }
        }
        return client;
    }

    public static void get(String url) {
        // Null or empty URLs are ignored, because Request.Builder would throw on them.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        Request request = new Request.Builder().url(url).get().build();

        getClient().newCall(request).enqueue(new EmptyCallback());
    }

    /**
     * The caller must pass a valid absolute URL; unlike get, an invalid one makes Request.Builder
     * throw on the calling thread.
     */
    public static void post(String body, String url, Callback callback) {
        if (AppInfoUtil.isDebuggable() && DebugFlags.enabled) {
            AdLog.e("OooO", "send body: " + body);
        }

        Request.Builder requestBuilder = new Request.Builder().url(url);
        // Recreates the media type if the public, mutable field has been set to null.
        if (JSON_MEDIA_TYPE == null) {
            JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
        }
        // The header declares gzip, while the body given here is the plain JSON string.
        Request request = requestBuilder
                .post(RequestBody.create(
                        JSON_MEDIA_TYPE,
                        body
                ))
                .header("Content-Encoding", "gzip")
                .build();

        getClient().newCall(request)
                .enqueue(callback);
    }
}
