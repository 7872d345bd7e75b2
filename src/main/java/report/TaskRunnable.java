package report;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import adconfig.ReportCallback;
import ads.config.AdSdk;
import app.report.HttpSender;
import app.report.RequestSigner;

/**
 * Uploads every cached report event in one signed request to the ad event URL; the listener hears
 * how it ended. One upload is under way at a time, so no event is posted twice; events cached
 * meanwhile go when it succeeds.
 */
public final class TaskRunnable implements Runnable {
    private static final AtomicBoolean posting = new AtomicBoolean();

    public final ReportListener listener;

    public TaskRunnable(ReportListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener == null || AdSdk.getInstance().getConfig() == null || !posting.compareAndSet(false, true)) {
            return;
        }
        try {
            post();
        } catch (RuntimeException e) {
            posting.set(false);
            throw e;
        }
    }

    private void post() {
        List<String> events = DataCache.instance.list();
        if (events.isEmpty()) {
            posting.set(false);
            return;
        }
        JsonArray body = new JsonArray();
        for (String json : events) {
            body.add(JsonParser.parseString(json));
        }
        String signed = new RequestSigner().buildSignedBody(body);
        ReportListener done = new ReportListener() {
            @Override
            public void onReportSuccess(Collection sent) {
                listener.onReportSuccess(sent);
                posting.set(false);
                run();
            }

            @Override
            public void onReportFailed(Collection sent, Exception e) {
                posting.set(false);
                listener.onReportFailed(sent, e);
            }
        };
        HttpSender.post(signed, AdSdk.getInstance().getConfig().getAdEventUrl(), new ReportCallback(done, events));
    }
}
