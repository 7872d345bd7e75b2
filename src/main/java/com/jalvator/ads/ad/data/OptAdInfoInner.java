package com.jalvator.ads.ad.data;

import com.jalvator.ads.optAdApi.bean.OptAdPlatform;
import com.jalvator.ads.optAdApi.bean.OptBannerType;

import java.util.Map;

import ads.bidding.BidInfo;
import extra.AdExtraPlatformInfo;
import extra.AdLoadInfo;

/**
 * One ad instance of a placement rule as the ad config gives it (read with Gson), plus what the
 * load fills in: the bid, the predicted and floor prices, and the AdMob dynamic floor marks.
 */
public class OptAdInfoInner {

    /** Role of an AdMob instance in the dynamic floor test. */
    public enum AdmobDynamicFlag {
        HIGH,
        MEDIUM,
        FLOOR,
        DYNAMIC,
        DYNAMIC_TEST
    }

    /** The network that actually served an ad of a mediation network. */
    public static class WrappedInstance {
        private int adnId = -1;
        private int instanceId = -1;

        public int getAdnId() { return adnId; }
        public void setAdnId(int adnId) { this.adnId = adnId; }
        public int getInstanceId() { return instanceId; }
        public void setInstanceId(int instanceId) { this.instanceId = instanceId; }
    }

    // From the config
    private long instanceId;
    private int platformId;
    private int subPlatformId;
    private String adId;
    private int adType;
    private int placementAdType;
    private int adStyle;
    private String placementId;
    private double ecpm;
    private double weight = 1;
    private int bidType;
    private boolean s2S;
    /** 1 high, 2 mid, anything else low. */
    private int instanceValue;
    private double metaFactor = 1;
    private double bidUpFactor = 1;
    private boolean substitute;
    private double configEcpm;
    private boolean persistent;
    private boolean onlyUseWhenMetaPlatEnable;
    private double admobDynamicWeight;
    private Map<String, Integer> requestRetryInterval;
    private RequestFrequencyInterval requestFrequencyInterval;
    private ShowFrequencyInterval showFrequencyInterval;

    // Filled while loading
    private transient BidInfo bidInfo;
    private transient AdLoadInfo adExtraInfo;
    private transient AdExtraPlatformInfo adExtraPlatformInfo;
    private transient double pureEcpm;
    private transient double cpmValueForFloor;
    private transient int index;
    private transient int csListIndex;
    private transient AdmobDynamicFlag admobDynamicFlag;
    private transient boolean admobDynamicFloor;

    public long getInstanceId() { return instanceId; }
    public int getPlatformId() { return platformId; }
    public int getSubPlatformId() { return subPlatformId; }
    public void setSubPlatformId(int subPlatformId) { this.subPlatformId = subPlatformId; }
    public String getAdId() { return adId; }
    public int getAdType() { return adType; }
    public int getPlacementAdType() { return placementAdType; }
    public int getAdStyle() { return adStyle; }
    public String getPlacementId() { return placementId; }
    public int getBidType() { return bidType; }
    public boolean isS2S() { return s2S; }
    public int getInstanceValue() { return instanceValue; }
    public double getMetaFactor() { return metaFactor; }
    public double getBidUpFactor() { return bidUpFactor; }
    public boolean isSubstitute() { return substitute; }
    /** The price the config gives this instance, kept apart from the price a load or bid sets. */
    public double getConfigEcpm() { return configEcpm; }
    public boolean isPersistent() { return persistent; }
    /** True for an instance the config allows only while the Meta platform is enabled. */
    public boolean isOnlyUseWhenMetaPlatEnable() { return onlyUseWhenMetaPlatEnable; }
    public Map<String, Integer> getRequestRetryInterval() { return requestRetryInterval; }
    public RequestFrequencyInterval getRequestFrequencyInterval() { return requestFrequencyInterval; }
    public ShowFrequencyInterval getShowFrequencyInterval() { return showFrequencyInterval; }

    public boolean isMeta() {
        return platformId == OptAdPlatform.META || subPlatformId == OptAdPlatform.META;
    }

    /** 300x250 for the medium-rectangle type 8, else 320x50. */
    public OptBannerType getBannerSize() {
        return adType == 8 ? OptBannerType.TYPE_BANNER_300_250 : OptBannerType.TYPE_BANNER_320_50;
    }

    /** The configured or predicted price. */
    public double getEcpm() { return ecpm; }
    public void setEcpm(double ecpm) { this.ecpm = ecpm; }

    /** Sets the predicted price and keeps it as the price to fall back to. */
    public void setAndRestorePredictEcpm(double ecpm) {
        this.ecpm = ecpm;
        this.pureEcpm = ecpm;
    }

    public void setPureEcpm(double pureEcpm) { this.pureEcpm = pureEcpm; }

    /** The bid price when there is a bid, else the configured or predicted price. */
    public double getRealEcpm() {
        return bidInfo != null ? bidInfo.getPrice() : ecpm;
    }

    public String getRealCurrency() {
        return bidInfo != null && bidInfo.getCurrency() != null ? bidInfo.getCurrency() : "USD";
    }

    /** 1 when the price is a bid (exact), 2 when it is estimated. */
    public int getRealPrecision() {
        return bidInfo != null ? 1 : 2;
    }

    /** The price reported in the ad events. */
    public double getReportEcpm() {
        return getRealEcpm();
    }

    /** Sort price: the real price times the configured weight. */
    public double getWeightEcpm() {
        return getRealEcpm() * weight;
    }

    /** Sort price of a bid raised by the bid-up factor. */
    public double getWeightBidEcpm() {
        return getWeightEcpm() * bidUpFactor;
    }

    /** Meta's price as it counts before the ad is shown. */
    public double getEcpmWithMetaFactor() {
        return isMeta() ? getRealEcpm() * metaFactor : getRealEcpm();
    }

    public BidInfo getBidInfo() { return bidInfo; }
    public void setBidInfo(BidInfo bidInfo) { this.bidInfo = bidInfo; }
    public AdLoadInfo getAdExtraInfo() { return adExtraInfo; }
    public void setAdExtraInfo(AdLoadInfo adExtraInfo) { this.adExtraInfo = adExtraInfo; }
    public AdExtraPlatformInfo getAdExtraPlatformInfo() { return adExtraPlatformInfo; }
    public void setAdExtraPlatformInfo(AdExtraPlatformInfo info) { this.adExtraPlatformInfo = info; }
    public double getCpmValueForFloor() { return cpmValueForFloor; }
    public void setCpmValueForFloor(double cpmValueForFloor) { this.cpmValueForFloor = cpmValueForFloor; }
    public void setIndex(int index) { this.index = index; }
    public int getCsListIndex() { return csListIndex; }
    public void setCsListIndex(int csListIndex) { this.csListIndex = csListIndex; }
    public AdmobDynamicFlag getAdmobDynamicFlag() { return admobDynamicFlag; }
    public void setAdmobDynamicFlag(AdmobDynamicFlag flag) { this.admobDynamicFlag = flag; }
    public double getAdmobDynamicWeight() { return admobDynamicWeight; }

    /** True for the instance whose floor is set dynamically. */
    public boolean isDynamic() { return admobDynamicFloor; }
    public void setAdmobDynamicFloor(boolean admobDynamicFloor) { this.admobDynamicFloor = admobDynamicFloor; }
}
