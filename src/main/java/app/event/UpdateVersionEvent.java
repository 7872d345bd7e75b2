/*
 * Reports the updateVersion event, which carries no fields of its own. buildEvents emits a
 * one-object JSON array holding only the event name and a timestamp read from
 * ServerTimeInterceptor, and no Bundle form is defined here.
 */
package app.event;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import app.analysis.ServerTimeInterceptor;
import app.event2.BaseEventReporter;

public class UpdateVersionEvent extends BaseEventReporter {

    public final String eventName = "updateVersion";

    @Override
    public JsonArray buildEvents(Context context) {
        JsonArray baseObject = new JsonArray();
        try {
            JsonObject object = new JsonObject();
            object.addProperty("event",eventName);
            object.addProperty( "timestamp", ServerTimeInterceptor.getServerTime() );
            baseObject.add(object);
        }catch (Exception e){

        }
        return baseObject;
    }

}
