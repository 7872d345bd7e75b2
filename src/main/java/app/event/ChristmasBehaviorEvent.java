/*
 * Holds a behavior id and four level strings for the christmasBehavior event and turns them into
 * either a single-object JSON array or a Bundle with the same snake_case keys. Levels that are
 * null or empty become empty strings, while behaviorId is passed through as is. Each call reads a
 * fresh server time for the timestamp, so buildEvents and toBundle can carry different values.
 */
package app.event;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import app.analysis.ServerTimeInterceptor;
import app.event2.BaseEventReporter;

public class ChristmasBehaviorEvent extends BaseEventReporter {

    public String behaviorId;
    public String level1;
    public String level2;
    public String level3;
    public String level4;

    public final String eventName = "christmasBehavior";

    @Override
    public JsonArray buildEvents(Context context) {
        JsonArray baseObject = new JsonArray();
        // Any exception while building is swallowed, and the array is then returned without the
        // event object, so a caller can receive an empty array.
        try {
            JsonObject object = new JsonObject();
            object.addProperty("event",eventName);
            object.addProperty("behavior_id",behaviorId);
            object.addProperty("level_1",TextUtils.isEmpty(level1) ? "" : level1);
            object.addProperty("level_2",TextUtils.isEmpty(level2) ? "" : level2);
            object.addProperty("level_3",TextUtils.isEmpty(level3)? "" : level3);
            object.addProperty("level_4",TextUtils.isEmpty(level4) ? "" : level4);
            object.addProperty( "timestamp", ServerTimeInterceptor.getServerTime() );
            baseObject.add(object);
        }catch (Exception e){

        }
        return baseObject;
    }

    public Bundle toBundle()
    {
        Bundle bundle = new Bundle();
        bundle.putString("behavior_id",behaviorId);
        bundle.putString("level_1",TextUtils.isEmpty(level1) ? "" : level1);
        bundle.putString("level_2",TextUtils.isEmpty(level2) ? "" : level2);
        bundle.putString("level_3",TextUtils.isEmpty(level3)? "" : level3);
        bundle.putString("level_4",TextUtils.isEmpty(level4) ? "" : level4);
        bundle.putLong( "timestamp", ServerTimeInterceptor.getServerTime() );
        return bundle;
    }
}
