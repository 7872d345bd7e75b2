package com.jalvator.ads.admanager.wf;

/**
 * The instance the CloudSmith waterfall remembered for one placement, ad type and slot (stored as
 * JSON by EcpmCache); needProtect keeps it in place on the next round.
 */
public class CloudSmithV2Bean {
    private String placementKey;
    private int adType;
    private long instanceId;
    private boolean needProtect;

    public void setInfo(String placementKey, int adType, long instanceId) {
        this.placementKey = placementKey;
        this.adType = adType;
        this.instanceId = instanceId;
    }

    public long getInstanceId() {
        return instanceId;
    }

    public boolean isNeedProtect() {
        return needProtect;
    }
}
