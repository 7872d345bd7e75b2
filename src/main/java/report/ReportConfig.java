package report;

import android.content.Context;

/**
 * The event report's settings: the listener told of upload results, and the debug level.
 */
public final class ReportConfig {

    public static final ReportConfig instance = new ReportConfig();

    public volatile ReportListener reportListener;
    public int debug;
    public Context context;

    private ReportConfig() {
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
