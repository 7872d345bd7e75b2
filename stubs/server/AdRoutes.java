// Stand-in for the ad SDK's two servers on the shared LocalServer: the config server (POST <adUrl>
// with the SDK's config request; answers the ad config given to it as a file, in the shape
// ConfigManager parses) and the ad-event report server (POST <adEventUrl>, gzip-compressed, signed
// {app_id, timestamp, nonce_str, data:[events], property, sign}); it records every event and answers
// {"code":0}, as EventReporter's upload expects.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

public final class AdRoutes {
    public static final String CONFIG_PATH = "/ad/config";
    public static final String REPORT_PATH = "/ad/event";

    private final Path configFile;
    private final List<JsonObject> events = new ArrayList<>();
    private volatile int configStatus = 200;

    private AdRoutes(Path configFile) {
        this.configFile = configFile;
    }

    /** Serves the config path with the JSON in configFile, and the report path. */
    public static AdRoutes register(LocalServer server, Path configFile) {
        AdRoutes routes = new AdRoutes(configFile);
        server.route(CONFIG_PATH, request -> routes.config());
        server.route(REPORT_PATH, request -> LocalServer.Response.json("{\"code\":" + routes.report(request) + "}"));
        return routes;
    }

    /** From now on the config path answers with this HTTP status (200 serves the file). */
    public void configStatus(int status) {
        configStatus = status;
    }

    /** The reported events so far, oldest first. */
    public synchronized List<JsonObject> events() {
        return new ArrayList<>(events);
    }

    /** The reported events named name ("initialize", "register", "session" ...). */
    public synchronized List<JsonObject> events(String name) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : events) {
            JsonElement event = e.get("event");
            if (event != null && !event.isJsonNull() && name.equals(event.getAsString())) out.add(e);
        }
        return out;
    }

    private LocalServer.Response config() throws IOException {
        if (configStatus != 200) {
            return new LocalServer.Response(configStatus, "text/plain", new byte[0]);
        }
        return LocalServer.Response.json(new String(Files.readAllBytes(configFile), StandardCharsets.UTF_8));
    }

    private synchronized int report(LocalServer.Request request) throws IOException {
        byte[] body = request.body;
        List<String> encoding = request.headers.get("Content-encoding");
        if (encoding != null && encoding.contains("gzip")) {
            try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(body))) {
                body = in.readAllBytes();
            }
        }
        JsonObject signed;
        try {
            signed = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            return 400;
        }
        if (!signed.has("sign") || !signed.has("data") || !signed.get("data").isJsonArray()) {
            return 400;
        }
        for (JsonElement e : signed.getAsJsonArray("data")) {
            if (e.isJsonObject()) events.add(e.getAsJsonObject());
        }
        return 0;
    }
}
