/*
 * A process-wide singleton whose fields are volatile, so values written on one thread are seen by
 * code reading them on another. init keeps the application context rather than the one passed in,
 * so an Activity given here is not held. configure sets all the other settings in one call, while
 * appId changes separately through setAppId.
 */
package paycore;

import android.content.Context;

/** Settings of the pay SDK, filled by PaySdk.start; the app id is the current user's, set before each pay job. */
public final class PayConfig {
    public static final PayConfig INSTANCE = new PayConfig();

    /**
     * Null until init runs. PayApi passes it to the ClientInfoProvider.
     */
    private volatile Context context;
    private volatile boolean debug;
    private volatile String baseUrl, checkPath, payAppId, payAppKey;
    private volatile ClientInfoProvider envProvider;
    private volatile BillingConnectionListener connectionListener;
    /**
     * Zero until setAppId is called.
     */
    private volatile long appId;

    private PayConfig() {
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void configure(boolean debug, String baseUrl, String checkPath, String payAppId, String payAppKey,
                          ClientInfoProvider envProvider, BillingConnectionListener connectionListener) {
        this.debug = debug;
        this.baseUrl = baseUrl;
        this.checkPath = checkPath;
        this.payAppId = payAppId;
        this.payAppKey = payAppKey;
        this.envProvider = envProvider;
        this.connectionListener = connectionListener;
    }

    public Context getContext() { return context; }

    public boolean isDebug() { return debug; }

    public String getBaseUrl() { return baseUrl; }

    public String getCheckPath() { return checkPath; }

    public String getPayAppId() { return payAppId; }

    public String getPayAppKey() { return payAppKey; }

    public ClientInfoProvider getEnvProvider() { return envProvider; }

    public BillingConnectionListener getConnectionListener() { return connectionListener; }

    public long getAppId() { return appId; }

    public void setAppId(long appId) { this.appId = appId; }
}
