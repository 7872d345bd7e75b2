package app.cache;

/** One stored event: its JSON text and the code it was stored under. */
public final class EventRecord {
    public long id;
    public final String json;
    public final int capacity;

    public EventRecord(String json, int capacity) {
        this.json = json;
        this.capacity = capacity;
    }
}
