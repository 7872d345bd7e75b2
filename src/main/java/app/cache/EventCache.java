/*
 * Queues analytics events as JSON rows in the SQLite table events, and tags each row with the code
 * read once in init. Until init has opened the database, add returns false, load returns an empty
 * list, size returns 0 and remove does nothing. A sender reads the oldest rows with load, then
 * passes those records to remove, which deletes them by row id. Every method is synchronized on
 * the instance, so these calls never interleave.
 */
package app.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

import app.device.DeviceInfo;

/**
 * The events waiting for upload, oldest first, kept in SQLite so they survive a restart. Each is
 * stored under the app's current code (DeviceInfo.getCode). Calls before init() store nothing.
 */
public final class EventCache {
    private SQLiteOpenHelper helper;
    private SQLiteDatabase db;
    private int code;

    public synchronized void init(Context context) {
        // A second init is ignored, so the code and the database stay those of the first call.
        if (helper != null) {
            return;
        }
        code = DeviceInfo.getCode(context);
        helper = new SQLiteOpenHelper(context, "app_events.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase database) {
                database.execSQL("CREATE TABLE events (id INTEGER PRIMARY KEY AUTOINCREMENT, json TEXT NOT NULL, code INTEGER NOT NULL)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
            }
        };
        db = helper.getWritableDatabase();
    }

    public synchronized boolean add(JsonElement event) {
        if (db == null || event == null) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("json", event.toString());
        values.put("code", code);
        // insert returns -1 when the row could not be written, and add reports that as false.
        return db.insert("events", null, values) != -1;
    }

    public synchronized List<EventRecord> load(int max) {
        List<EventRecord> records = new ArrayList<>();
        if (db == null) {
            return records;
        }
        // Rows are ordered by the autoincrement id, so they come back oldest first. max is the row
        // limit: for example, 50 returns at most the 50 oldest rows.
        try (Cursor cursor = db.query("events", new String[]{"id", "json", "code"}, null, null, null, null, "id", String.valueOf(max))) {
            while (cursor.moveToNext()) {
                EventRecord record = new EventRecord(cursor.getString(1), cursor.getInt(2));
                record.id = cursor.getLong(0);
                records.add(record);
            }
        }
        return records;
    }

    public synchronized int size() {
        return db == null ? 0 : (int) DatabaseUtils.queryNumEntries(db, "events");
    }

    public synchronized void remove(List<EventRecord> records) {
        if (db == null) {
            return;
        }
        for (EventRecord record : records) {
            db.delete("events", "id = ?", new String[]{String.valueOf(record.id)});
        }
    }
}
