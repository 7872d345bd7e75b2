/*
 * Groups cached event records that share one capacity value and turns them into a Gson JSON array
 * for upload. Records are accepted only when their capacity matches the batch's, so a batch never
 * mixes values. The record list is public and getRecords returns it directly, so callers work on
 * the same list.
 */
package app.event2;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import json.GsonHolder;

import java.util.ArrayList;
import java.util.List;

import app.cache.EventRecord;

public class EventBatch {
    public final List<EventRecord> records = new ArrayList<>(5);
    public final int capacity;

    public EventBatch(int capacity) {
        this.capacity = capacity;
    }

    public static boolean isEmpty(EventBatch batch) {
        // A null batch counts as empty, so callers can test a batch that may not have loaded.
        return batch == null || batch.size() == 0;
    }

    public boolean addRecord(EventRecord record) {
        // Null records and records with a different capacity are rejected by returning false
        // rather than by throwing, and the caller decides whether that matters.
        if (record == null || record.capacity != capacity) {
            return false;
        }

        records.add(record);
        return true;
    }

    public List<EventRecord> getRecords() {
        return records;
    }

    public JsonArray toJsonArray() {
        JsonArray jsonArray = new JsonArray();
        Gson gson = GsonHolder.get();
        for (EventRecord record : records) {
            // Each record's stored JSON string is parsed back into a tree, so a malformed string
            // makes this whole method throw.
            JsonElement jo = gson.fromJson(record.json, JsonElement.class);
            jsonArray.add(jo);
        }
        return jsonArray;
    }

    public int getCapacity() {
        return capacity;
    }

    public int size() {
        return records.size();
    }
}
