/*
 * Builds a single "updateVersion" event carrying the server time and the shared network
 * parameters, for sending through BaseEventReporter.
 */
package app.event3;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import app.analysis.BaseEvent;
import app.analysis.ServerTimeInterceptor;
import app.event2.BaseEventReporter;

public class UpdateVersionEvent extends BaseEventReporter {
    @Override
    public JsonArray buildEvents(Context context) {
        JsonArray events = new JsonArray();
        try {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("event", "updateVersion");
            jsonObject.addProperty("timestamp", ServerTimeInterceptor.getServerTime());
            BaseEvent.addNetworkParams(context, jsonObject);
            events.add(jsonObject);
        } catch (Exception e) {
        }
        return events;
    }
}
