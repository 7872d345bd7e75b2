// Stand-in for the app-analytics upload server (POST <uploadUrl> with {app fields, ts, sign, events:[...]}),
// on the shared LocalServer. It checks the body and its sign (md5 of "appId_ts_appKey"), records every
// event it accepts and answers {"code":0}; any other code makes the app keep the batch and retry.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

public final class AnalyticsRoutes {
    public static final String UPLOAD_PATH = "/analytics/upload";
    public static final int OK = 0, BAD_REQUEST = 400, BAD_SIGN = 401, UNAVAILABLE = 503;

    private final String appKey;
    private final List<JsonObject> events = new ArrayList<>();
    private int failures;

    private AnalyticsRoutes(String appKey) {
        this.appKey = appKey;
    }

    /** Serves the upload path for an app whose key is appKey. */
    public static AnalyticsRoutes register(LocalServer server, String appKey) {
        AnalyticsRoutes routes = new AnalyticsRoutes(appKey);
        server.route(UPLOAD_PATH, request -> LocalServer.Response.json("{\"code\":" + routes.accept(request.text()) + "}"));
        return routes;
    }

    /** The next n uploads are refused as if the server were down. */
    public synchronized void failNext(int n) {
        failures = n;
    }

    /** The events accepted so far, oldest first. */
    public synchronized List<JsonObject> events() {
        return new ArrayList<>(events);
    }

    /** The accepted events named name ("launch", "session", "clientBehavior" ...). */
    public synchronized List<JsonObject> events(String name) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : events) if (e.has("event") && name.equals(e.get("event").getAsString())) out.add(e);
        return out;
    }

    private synchronized int accept(String text) {
        JsonObject body;
        JsonArray batch;
        try {
            body = JsonParser.parseString(text).getAsJsonObject();
            batch = body.getAsJsonArray("events");
            if (batch == null) return BAD_REQUEST;
            String expected = md5(body.get("app_id").getAsString() + "_" + body.get("ts").getAsString() + "_" + appKey);
            if (!expected.equals(body.get("sign").getAsString())) return BAD_SIGN;
        } catch (RuntimeException e) {
            return BAD_REQUEST;
        }
        if (failures > 0) {
            failures--;
            return UNAVAILABLE;
        }
        for (JsonElement e : batch) events.add(e.getAsJsonObject());
        notifyAll();
        return OK;
    }

    /** Waits up to timeoutMs until count events named name have arrived; returns them. */
    public synchronized List<JsonObject> await(String name, int count, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        List<JsonObject> found;
        while ((found = events(name)).size() < count && System.currentTimeMillis() < end) {
            wait(Math.max(1, end - System.currentTimeMillis()));
        }
        return found;
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
