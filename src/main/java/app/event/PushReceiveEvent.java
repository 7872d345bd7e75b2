/*
 * Holds the push id, action and push type for the pushReceive event and writes them, with a
 * server-time timestamp, into one of two forms. buildEvents gives a single-object JSON array
 * tagged with the event name, and toBundle gives a Bundle without that tag. Field values go out
 * unchanged, including null.
 */
package app.event;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import app.analysis.ServerTimeInterceptor;
import app.event2.BaseEventReporter;

public class PushReceiveEvent extends BaseEventReporter  {

    public String pushId;
    public String action;
    public String pushType;
    public final String eventName = "pushReceive";

    @Override
    public JsonArray buildEvents(Context context) {
        JsonArray baseObject = new JsonArray();
        // If building the object throws, the exception is dropped and an empty array is returned.
        try
        {
            JsonObject object = new JsonObject();
            object.addProperty("event",eventName);
            object.addProperty("push_id",pushId);
            object.addProperty("action",action);
            object.addProperty("push_type",pushType);
            object.addProperty( "timestamp", ServerTimeInterceptor.getServerTime() );
            baseObject.add(object);
        }
        catch (Exception e)
        {

        }
        return baseObject;
    }

    public Bundle toBundle()
    {
        Bundle bundle = new Bundle();
        bundle.putString("push_id",pushId);
        bundle.putString("action",action);
        bundle.putString("push_type",pushType);
        bundle.putLong( "timestamp", ServerTimeInterceptor.getServerTime() );
        return bundle;
    }
}
