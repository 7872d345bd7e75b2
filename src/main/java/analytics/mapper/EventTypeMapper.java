/*
 * Maps the numeric eventType that each event class sets in its constructor to the name it is
 * reported under. It is a single switch with no state.
 */
package analytics.mapper;

/**
 * The name an ad event type is reported under.
 */
public final class EventTypeMapper {

    private EventTypeMapper() {
    }

    /** Null for a type no event has. */
    public static String toEventName(int eventType) {
        // The numbering has gaps: 17, 19 to 21 and 29 to 45 fall to default and return null, as
        // does any negative or larger type.
        switch (eventType) {
            // For example, InitializeEvent sets 1 and gets initialize; AdShowResultEvent sets 16
            // and gets ad_show_result.
            case 1: return "initialize";
            case 2: return "register";
            // Types 3 to 5 are named default_ followed by their number.
            case 3: return "default_3";
            case 4: return "default_4";
            case 5: return "default_5";
            case 6: return "attribution";
            case 7: return "interact_launch";
            case 8: return "update_config";
            case 9: return "ad_request";
            case 10: return "update_version";
            case 11: return "ad_request_status";
            case 12: return "ad_enquiry_price";
            case 13: return "ad_scene";
            case 14: return "ad_should_show";
            case 15: return "ad_click";
            case 16: return "ad_show_result";
            case 18: return "ad_reward";
            case 22: return "session";
            case 23: return "ad_impression";
            case 24: return "ad_revenue";
            case 25: return "ad_bid_instance";
            case 26: return "ad_break_start";
            case 27: return "ad_break_end";
            case 28: return "ad_close";
            case 46: return "ad_analysis";
            case 47: return "connection";
            default: return null;
        }
    }
}
