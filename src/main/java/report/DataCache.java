/*
 * Keeps pending report events in memory, one JSON line each. After every add or remove it rewrites
 * the whole file under the app's files dir. Every public method locks the single instance.
 */
package report;

import android.content.Context;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Report events (one JSON object each) waiting for upload, kept in a file so none is lost when the
 * app stops.
 */
public final class DataCache {

    public static final DataCache instance = new DataCache();

    private final List<String> events = new ArrayList<>();
    private File file;

    private DataCache() {
    }

    public synchronized void init(Context context) {
        // Repeat calls return early, so the file is loaded only once.
        if (file != null) {
            return;
        }
        file = new File(context.getFilesDir(), "report_events");
        try {
            if (file.exists()) {
                for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                    if (!line.isEmpty()) events.add(line);
                }
            }
        } catch (Exception ignored) {
        }
    }

    public synchronized void add(String json) {
        // Newlines become spaces because the file holds one event per line; otherwise an event
        // would split on reload.
        events.add(json.replace('\n', ' '));
        save();
    }

    public synchronized List<String> list() {
        return new ArrayList<>(events);
    }

    public synchronized void remove(Collection sent) {
        events.removeAll(sent);
        save();
    }

    private void save() {
        // Before init there is no file, so changes stay in memory only.
        if (file == null) {
            return;
        }
        try {
            Files.write(file.toPath(), events, StandardCharsets.UTF_8);
        } catch (Exception ignored) {
        }
    }
}
