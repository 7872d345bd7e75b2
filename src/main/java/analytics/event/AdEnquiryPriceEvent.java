/*
 * Reports one price enquiry to a network as event type 12. toJsonObject adds the enquiry's fields
 * to the shared base JSON through putIfValid.
 */
package analytics.event;

import com.google.gson.JsonObject;

public final class AdEnquiryPriceEvent extends BaseAdEvent {
    public long instanceId;
    public int adnId;
    public int adType;
    public int bidType;
    public double ecpm;
    public long responseTime;
    public int success;

    public AdEnquiryPriceEvent() {
        // getEventType returns this field, so the value set here is the type that is reported;
        // EventTypeMapper names 12 ad_enquiry_price.
        eventType = 12;
    }

    @Override
    public final int getEventType() {
        return eventType;
    }

    @Override
    public final JsonObject toJsonObject() {
        JsonObject json = buildBaseJson();
        putIfValid(json, "instance_id", instanceId);
        putIfValid(json, "adn_id", adnId);
        putIfValid(json, "ad_type", adType);
        putIfValid(json, "bid_type", bidType);
        putIfValid(json, "ecpm", ecpm);
        putIfValid(json, "response_time", responseTime);
        putIfValid(json, "success", success);
        return json;
    }
}
