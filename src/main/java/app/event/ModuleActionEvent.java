/*
 * Holds the module type, action, id and sid for the moduleAction event. It serialises them as a
 * one-object JSON array that also names the event, or as a Bundle, both under the keys
 * module_type, action, m_id and m_sid. Unlike the level-based events, values are written as given,
 * so a null field stays null rather than becoming an empty string.
 */
package app.event;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import app.analysis.ServerTimeInterceptor;
import app.event2.BaseEventReporter;

public class ModuleActionEvent  extends BaseEventReporter {

    public String moduleType;
    public String action;
    public String moduleId;
    public String moduleSid;

    public final String eventName = "moduleAction";

    @Override
    public JsonArray buildEvents(Context context) {
        JsonArray baseObject = new JsonArray();
        try {
            JsonObject object = new JsonObject();
            object.addProperty("event",eventName);
            object.addProperty("module_type",moduleType);
            object.addProperty("action", action);
            object.addProperty("m_id",moduleId);
            object.addProperty("m_sid",moduleSid);
            // The timestamp is read from ServerTimeInterceptor on each call, so it reflects when
            // this payload is built.
            object.addProperty( "timestamp", ServerTimeInterceptor.getServerTime() );
            baseObject.add(object);
        }catch (Exception e){

        }
        return baseObject;
    }

    public Bundle toBundle()
    {
        Bundle bundle = new Bundle();
        bundle.putString("module_type",moduleType);
        bundle.putString("action",action);
        bundle.putString("m_id",moduleId);
        bundle.putString("m_sid",moduleSid);
        bundle.putLong( "timestamp", ServerTimeInterceptor.getServerTime() );
        return bundle;
    }
}
