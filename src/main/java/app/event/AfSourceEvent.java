/*
 * Carries two level strings for the afSource event and serialises them either as a one-object JSON
 * array from buildEvents or as a Bundle from toBundle. Both outputs use the same lv keys and turn
 * a null or empty level into an empty string. Both always send lv3 as empty and stamp the time
 * read from ServerTimeInterceptor at the moment of each call.
 */
package app.event;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import app.analysis.ServerTimeInterceptor;
import app.event2.BaseEventReporter;

public class AfSourceEvent extends BaseEventReporter
{
    public String level1;
    public String level2;
    public final String eventName = "afSource";

    @Override
    public JsonArray buildEvents(Context context) {
        JsonArray baseObject = new JsonArray();
        try {
            JsonObject object = new JsonObject();
            object.addProperty("event",eventName);
            object.addProperty("lv1",TextUtils.isEmpty(level1) ? "" : level1);
            object.addProperty("lv2",TextUtils.isEmpty(level2) ? "" : level2);
            object.addProperty("lv3","");
            object.addProperty( "timestamp", ServerTimeInterceptor.getServerTime() );
            baseObject.add(object);
        }catch (Exception e){

        }
        return baseObject;
    }

    public Bundle toBundle()
    {
        Bundle bundle = new Bundle();
        bundle.putString("lv1",TextUtils.isEmpty(level1) ? "" : level1);
        bundle.putString("lv2",TextUtils.isEmpty(level2) ? "" : level2);
        bundle.putString("lv3","");
        bundle.putLong( "timestamp", ServerTimeInterceptor.getServerTime() );
        return bundle;
    }
}
