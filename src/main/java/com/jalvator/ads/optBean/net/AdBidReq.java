/*
 * Request body for server-side bidding, turned into JSON by Gson through toString. BidData holds
 * one entry per instance to bid on, and Metadata holds the device and placement values shared by
 * all of them.
 */
package com.jalvator.ads.optBean.net;

import com.google.gson.Gson;

import java.util.List;

/**
 * Server-to-server bid request (sent as JSON): the instances to bid for and the device and
 * placement they are for.
 */
public class AdBidReq {
    /**
     * Only bids has a getter; metadata can be set but is read only when the object is serialised.
     */
    private List<BidData> bids;
    private Metadata metadata;

    public List<BidData> getBids() { return bids; }
    public void setBids(List<BidData> bids) { this.bids = bids; }
    public void setMetadata(Metadata metadata) { this.metadata = metadata; }

    /** The request as it is sent, for the bid report. */
    @Override
    public String toString() {
        // Gson names each JSON key after the Java field, so renaming a field changes what the
        // server receives; null fields are left out, while unset numbers are written as 0, so an
        // unset bidFloor is sent as 0.0.
        return new Gson().toJson(this);
    }

    public static class BidData {
        private long instanceId;
        private String buyerUid;
        private String placementKey;
        private String requestId;
        private double bidFloor;
        private int width;
        private int height;

        public void setInstanceId(long instanceId) { this.instanceId = instanceId; }
        public void setBuyerUid(String buyerUid) { this.buyerUid = buyerUid; }
        public void setPlacementKey(String placementKey) { this.placementKey = placementKey; }
        public void setRequestId(String requestId) { this.requestId = requestId; }
        public void setBidFloor(double bidFloor) { this.bidFloor = bidFloor; }
        public void setWidth(int width) { this.width = width; }
        public void setHeight(int height) { this.height = height; }
    }

    public static class Metadata {
        /**
         * test and coppa are ints, so they reach the JSON as numbers such as 0 or 1, not true or
         * false.
         */
        private int test;
        private String ifa;
        private String make;
        private String model;
        private int w;
        private int h;
        private String appv;
        private String osv;
        private int apiLevel;
        private String bundle;
        private String carrier;
        private String mccmnc;
        private String connectiontype;
        private int coppa;
        /**
         * A String, matching AdPlacementData.getPlacementId.
         */
        private String placementId;
        /**
         * ruleId and abtId are longs, the same type as AdPlacementRule's getRuleId and getAbtId,
         * so the values fit without narrowing.
         */
        private long ruleId;
        private long abtId;

        public void setTest(int test) { this.test = test; }
        public void setIfa(String ifa) { this.ifa = ifa; }
        public void setMake(String make) { this.make = make; }
        public void setModel(String model) { this.model = model; }
        public void setW(int w) { this.w = w; }
        public void setH(int h) { this.h = h; }
        public void setAppv(String appv) { this.appv = appv; }
        public void setOsv(String osv) { this.osv = osv; }
        public void setApiLevel(int apiLevel) { this.apiLevel = apiLevel; }
        public void setBundle(String bundle) { this.bundle = bundle; }
        public void setCarrier(String carrier) { this.carrier = carrier; }
        public void setMccmnc(String mccmnc) { this.mccmnc = mccmnc; }
        public void setConnectiontype(String connectiontype) { this.connectiontype = connectiontype; }
        public void setCoppa(int coppa) { this.coppa = coppa; }
        public void setPlacementId(String placementId) { this.placementId = placementId; }
        public void setRuleId(long ruleId) { this.ruleId = ruleId; }
        public void setAbtId(long abtId) { this.abtId = abtId; }
    }
}
