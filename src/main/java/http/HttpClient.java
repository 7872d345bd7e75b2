/*
 * Turns an HttpRequest into a JSON POST on the client from HttpSender, runs it asynchronously, and
 * parses the body into the request's responseType with the shared Gson. Every outcome reaches the
 * HttpCallback through a Handler on the main looper, including a request that cannot even be
 * built. Callers therefore never get callbacks on OkHttp's threads.
 */
package http;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import app.report.HttpSender;
import json.GsonHolder;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Sends an HttpRequest as JSON on the shared OkHttp client and reads the answer with Gson.
 */
public final class HttpClient {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private HttpClient() {
    }

    public static void send(HttpRequest request, HttpCallback callback) {
        Request httpRequest;
        try {
            httpRequest = new Request.Builder().url(request.url)
                    .post(RequestBody.create(JSON, GsonHolder.get().toJson(request.body))).build();
        } catch (Exception e) {
            // A bad URL or a body that will not serialize is reported like a network failure, with
            // code 0, and nothing is sent.
            MAIN.post(() -> callback.onFailure(new HttpError(0, String.valueOf(e.getMessage()))));
            return;
        }
        HttpSender.getClient().newCall(httpRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MAIN.post(() -> callback.onFailure(new HttpError(0, String.valueOf(e.getMessage()))));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the body on every path, including the early error
                // return.
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        HttpError error = new HttpError(response.code(), response.message());
                        MAIN.post(() -> callback.onFailure(error));
                        return;
                    }
                    Object result = GsonHolder.get().fromJson(body.string(), request.responseType);
                    MAIN.post(() -> callback.onSuccess(result));
                } catch (Exception e) {
                    // A parse failure after a successful status keeps the HTTP status, so a 200
                    // with a malformed body arrives as an HttpError with code 200.
                    MAIN.post(() -> callback.onFailure(new HttpError(response.code(), String.valueOf(e.getMessage()))));
                }
            }
        });
    }
}
