/*
 * Entry point of the pay SDK. A Builder collects the server, app and callback settings, and
 * build() wraps them. start() pushes those settings into PayConfig and replaces the shared client
 * with a new Google Play client. getClient hands out that client and throws until start has run
 * once.
 */
package sdk;

import android.content.Context;

import app.googlepay.GooglePayClient;
import pay.PayClient;
import paycore.BillingConnectionListener;
import paycore.ClientInfoProvider;
import paycore.PayConfig;

/** Entry of the pay SDK: configured by its builder, start() connects a Google Play pay client. */
public final class PaySdk {
    /**
     * Volatile so that a client set by start on one thread is seen by getClient on another.
     */
    private static volatile PayClient client;
    private final Builder config;

    private PaySdk(Builder config) {
        this.config = config;
    }

    public static Builder newBuilder(boolean debug) {
        return new Builder(debug);
    }

    public static PayClient getClient() {
        // Read once into a local so that the null check and the return use the same value.
        PayClient c = client;
        if (c == null) throw new IllegalStateException("PaySdk is not started");
        return c;
    }

    /** Configures the SDK and connects a new client; the start callback hears its connection. */
    public void start(Context context) {
        PayConfig.INSTANCE.configure(config.debug, config.baseUrl, config.checkPath, config.appId, config.appKey,
                config.clientInfoProvider, config.onStartCallback);
        // The previous client is cleared before the new one is installed; between these two steps
        // getClient still returns the old one.
        PayClient old = client;
        if (old != null) old.clear();
        client = new GooglePayClient().init(context);
    }

    public static final class Builder {
        private final boolean debug;
        private String baseUrl, checkPath, appId, appKey;
        private ClientInfoProvider clientInfoProvider;
        private BillingConnectionListener onStartCallback;

        private Builder(boolean debug) {
            this.debug = debug;
        }

        public Builder setBaseUrl(String baseUrl) { this.baseUrl = baseUrl; return this; }

        public Builder setCheckPath(String checkPath) { this.checkPath = checkPath; return this; }

        public Builder setAppId(String appId) { this.appId = appId; return this; }

        public Builder setAppKey(String appKey) { this.appKey = appKey; return this; }

        public Builder setClientInfoProvider(ClientInfoProvider provider) { this.clientInfoProvider = provider; return this; }

        public Builder setOnStartCallback(BillingConnectionListener callback) { this.onStartCallback = callback; return this; }

        public PaySdk build() {
            return new PaySdk(this);
        }
    }
}
