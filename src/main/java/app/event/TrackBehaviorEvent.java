/*
 * Holds the track and behavior ids for the trackBehavior event and emits them with a server-time
 * timestamp. buildEvents gives a one-object JSON array that also names the event, and toBundle
 * gives a Bundle with the keys track_id, behavior_id and timestamp. The ids are written as given,
 * null included.
 */
package app.event;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import app.analysis.ServerTimeInterceptor;
import app.event2.BaseEventReporter;

public class TrackBehaviorEvent extends BaseEventReporter {

    public String trackId;
    public String behaviorId;

    public final String eventName = "trackBehavior";

    @Override
    public JsonArray buildEvents(Context context) {
        JsonArray baseObject = new JsonArray();
        try {
            JsonObject object = new JsonObject();
            object.addProperty("event",eventName);
            object.addProperty("track_id",trackId);
            object.addProperty("behavior_id",behaviorId);
            object.addProperty( "timestamp", ServerTimeInterceptor.getServerTime() );
            baseObject.add(object);
        }catch (Exception e){

        }
        return baseObject;
    }

    public Bundle toBundle()
    {
        Bundle bundle = new Bundle();
        bundle.putString("track_id",trackId);
        bundle.putString("behavior_id",behaviorId);
        // The timestamp is fetched anew here, so it need not match one produced by buildEvents.
        bundle.putLong( "timestamp", ServerTimeInterceptor.getServerTime() );
        return bundle;
    }
}
