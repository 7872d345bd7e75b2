/*
 * Turns a channel call into an analytics report. The call's event argument picks one event class,
 * the matching named arguments are copied into its fields, and AnalysisUtil receives the event,
 * its name and a Bundle. Every argument is cast to String, so each must be a string or absent. For
 * every event except updateVersion the Bundle comes from the event's own toBundle, which reads the
 * server time at that moment.
 */
package app.event;

import android.os.Bundle;

import app.channel.ChannelCall;

import analytics2.AnalysisUtil;

public class EventRouter {
    public static void dispatch(ChannelCall v) {
        final String eventName = (String)v.argument("event");

        // A name matching no branch falls through and nothing is reported.
        if(eventName.equals("updateVersion")){
            UpdateVersionEvent event = new UpdateVersionEvent();
            // UpdateVersionEvent defines no toBundle, so an empty Bundle is passed here.
            AnalysisUtil.INSTANCE.trackEventWithBundle(event,"updateVersion",new Bundle());
        }else if(eventName.equals("pushReceive")){
            PushReceiveEvent event = new PushReceiveEvent();
            String pushId = (String)v.argument("push_id");
            String action = (String)v.argument("action");
            String pushType = (String)v.argument("push_type");
            // Arguments are copied as read. A missing key leaves the field null, which toBundle
            // then stores as a null string under its key.
            event.pushId = pushId;
            event.action = action;
            event.pushType = pushType;
            AnalysisUtil.INSTANCE.trackEventWithBundle(event,"pushReceive",event.toBundle());
        }else if(eventName.equals("trackBehavior")){
            TrackBehaviorEvent event = new TrackBehaviorEvent();
            //string
            String track_id = (String)v.argument("track_id");
            // string
            String behavior_id = (String)v.argument("behavior_id");
            event.trackId = track_id;
            event.behaviorId = behavior_id;
            AnalysisUtil.INSTANCE.trackEventWithBundle(event,"trackBehavior",event.toBundle());
        }else if(eventName.equals("moduleAction")){
            ModuleActionEvent event = new ModuleActionEvent();
            //string
            String module_type = (String)v.argument("module_type");
            String action = (String)v.argument("action");
            String m_id = (String)v.argument("m_id");
            String m_sid = (String)v.argument("m_sid");

            event.moduleType = module_type;
            event.action = action;
            event.moduleId = m_id;
            event.moduleSid = m_sid;
            AnalysisUtil.INSTANCE.trackEventWithBundle(event,"moduleAction",event.toBundle());
        }else if(eventName.equals("christmasBehavior")){
            ChristmasBehaviorEvent event = new ChristmasBehaviorEvent();
            String behavior_id = (String)v.argument("behavior_id");
            // The level arguments may be absent or empty, because ChristmasBehaviorEvent turns
            // those into empty strings when it serialises.
            String level_1 = (String)v.argument("level_1");
            String level_2 = (String)v.argument("level_2");
            String level_3 = (String)v.argument("level_3");
            String level_4 = (String)v.argument("level_4");

            event.behaviorId = behavior_id;
            event.level1 = level_1;
            event.level2 = level_2;
            event.level3 = level_3;
            event.level4 = level_4;
            AnalysisUtil.INSTANCE.trackEventWithBundle(event,"christmasBehavior",event.toBundle());
        }else if(eventName.equals("afSource")){
            AfSourceEvent event = new AfSourceEvent();
            // Only level_1 and level_2 are read here, because AfSourceEvent always sends its third
            // level empty.
            event.level1 = (String)v.argument("level_1");
            event.level2 = (String)v.argument("level_2");
            AnalysisUtil.INSTANCE.trackEventWithBundle(event,"afSource",event.toBundle());
        }

    }
}
