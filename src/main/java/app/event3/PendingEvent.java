/*
 * Wraps an EventBatch so that it passes through the BaseEvent sending interface. It always allows
 * sending and reports itself as not enabled. sendEvent skips the base send path and calls
 * recordEvent, which hands the batch to EventController with false and then drops it, so a later
 * buildEvents returns null. onSent hands the same batch over with true.
 */
package app.event3;

import android.content.Context;

import com.google.gson.JsonArray;

import app.analysis.BaseEvent;

import app.event2.EventBatch;
import app.event2.EventController;

public final class PendingEvent extends BaseEvent {
    public EventBatch task;

    public PendingEvent(EventBatch eventBatch, int cachedValue) {
        this.task = eventBatch;
        // Assigns the cachedValue field inherited from BaseEvent.
        this.cachedValue = cachedValue;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public void recordEvent(Context context, String eventName) {
        EventController.getInstance().sendBatch(context, this.task, false);
        this.task = null;
    }

    @Override
    public JsonArray buildEvents(Context context) {
        if (this.task != null) {
            return this.task.toJsonArray();
        }
        return null;
    }

    @Override
    public void sendEvent(Context context, String category, boolean async) {
        recordEvent(context, category);
    }

    @Override
    public boolean canSend(Context context) {
        return true;
    }

    @Override
    public void onSent(Context context) {
        EventController.getInstance().sendBatch(context, this.task, true);
    }
}
