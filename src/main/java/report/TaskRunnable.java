package report;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.util.List;

import adconfig.ReportCallback;
import ads.config.AdSdk;
import app.report.HttpSender;
import app.report.RequestSigner;

/**
 * Uploads every cached report event in one signed request to the ad event URL; the listener hears
 * how it ended.
 */
public final class TaskRunnable implements Runnable {
    public final ReportListener listener;

    public TaskRunnable(ReportListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        List<String> events = DataCache.instance.list();
        if (events.isEmpty() || listener == null || AdSdk.getInstance().getConfig() == null) {
            return;
        }
        JsonArray body = new JsonArray();
        for (String json : events) {
            body.add(JsonParser.parseString(json));
        }
        String signed = new RequestSigner().buildSignedBody(body);
        HttpSender.post(signed, AdSdk.getInstance().getConfig().getAdEventUrl(), new ReportCallback(listener, events));
    }
}
