/*
 * Posts a purchase's AckModel to the pay server synchronously and parses the reply into
 * ApiResponse. Every setting comes from PayConfig.INSTANCE, so PaySdk must have configured it
 * first. The call blocks on the network, so it has to run off Android's main thread.
 */
package pay;

import com.google.gson.Gson;

import java.io.IOException;

import bible.kjvbible.paysdk.core.model.AckModel;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import paycore.ClientInfoProvider;
import paycore.PayConfig;
import paycore.PayLog;
import paymodel.ApiResponse;

/** The pay server: verifies a purchase (POST of its AckModel as JSON to base url + check path). Blocking. */
public final class PayApi {
    private static final OkHttpClient HTTP = new OkHttpClient();
    private static final Gson GSON = new Gson();
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private PayApi() {
    }

    /** The server's answer, or null when it answered with an HTTP error. */
    public static ApiResponse verifyPurchase(AckModel ack) throws IOException {
        PayConfig config = PayConfig.INSTANCE;
        ClientInfoProvider env = config.getEnvProvider();
        Request.Builder request = new Request.Builder()
                .url(config.getBaseUrl() + config.getCheckPath())
                .header("appId", config.getPayAppId())
                .header("appKey", config.getPayAppKey())
                .post(RequestBody.create(GSON.toJson(ack), JSON));
        // The gaid, duid and language headers are added only when a ClientInfoProvider is
        // configured. Without one, the request carries just the app id and key headers.
        if (env != null) {
            request.header("gaid", env.provideAdvertisingId(config.getContext()))
                    .header("duid", env.provideDuid(config.getContext()))
                    .header("language", env.provideLanguage(config.getContext()));
        }
        try (Response response = HTTP.newCall(request.build()).execute()) {
            // The body is read before the status check so the log line always includes it. A
            // missing body becomes an empty string.
            String body = response.body() != null ? response.body().string() : "";
            PayLog.log("verify " + ack.product_id + ": http " + response.code() + " " + body);
            return response.isSuccessful() ? GSON.fromJson(body, ApiResponse.class) : null;
        }
    }
}
