/*
 * Holds one ad's description for callers: ids, type and style, platform ids, currency, precision,
 * and an eCPM that is reported scaled for Meta ads until they are marked shown. setValueFromInner
 * copies most fields from an OptAdInfoInner in one step, while positionId, sceneType and showed
 * are set only through their own setters. isMeta and isAdmob accept a match on either the platform
 * id or the sub-platform id. getEcpm combines isMeta with metaFactor and showed to pick the value
 * it returns.
 */
package com.jalvator.ads.optAdApi.bean;

import com.jalvator.ads.ad.data.OptAdInfoInner;

public class OptAdInfo {
    private String adId;
    private int adStyle;
    private int adType;
    private String currency;
    private double ecpm;
    private long instanceId;
    private String placementId;
    private int platformId;
    private String positionId;
    private int precision;
    private OptAdSceneType sceneType;
    private int subPlatformId;

    /**
     * Multiplier that getEcpm applies to unshown Meta ads; the default of 1 leaves the eCPM
     * unchanged unless a factor is set here or copied from the inner object.
     */
    private double metaFactor = 1;

    // Meta 广告 专用
    private boolean showed = false;

    public String getAdId() {
        return adId;
    }

    public int getAdStyle() {
        return adStyle;
    }

    public int getAdType() {
        return adType;
    }

    public String getCurrency() {
        return currency;
    }

    /**
     * Scaling depends on state: with ecpm 2.0 and metaFactor 0.8, a Meta ad reports 1.6 until
     * setShowed(true), then 2.0, while non-Meta ads always report the stored value.
     */
    public double getEcpm() {
        if (isMeta() && !isShowed()) {
            return ecpm * metaFactor;
        }
        return ecpm;
    }

    public long getInstanceId() {
        return instanceId;
    }

    /**
     * Prints the raw ecpm field, not the scaled value from getEcpm, so the two can differ for an
     * unshown Meta ad.
     */
    public String getMainInfo() {
        return "OptAdInfo[placementId=" + placementId
                + ", platformId=" + platformId
                + ", adType=" + adType
                + ", ecpm=" + ecpm
                + ", positionId=" + positionId
                + ", sceneType=" + sceneType
                + ",subPlatformId=" + subPlatformId
                + ", adId=" + adId
                + "]";
    }

    public double getMetaFactor() {
        return metaFactor;
    }

    public String getPlacementId() {
        return placementId;
    }

    public int getPlatformId() {
        return platformId;
    }

    public String getPositionId() {
        return positionId;
    }

    public int getPrecision() {
        return precision;
    }

    public OptAdSceneType getSceneType() {
        return sceneType;
    }

    public int getSubPlatformId() {
        return subPlatformId;
    }

    public boolean isAdmob() {
        return platformId == OptAdPlatform.ADMOB || subPlatformId == OptAdPlatform.ADMOB;
    }

    /**
     * True when either id equals META, so an ad served through another platform with Meta as its
     * sub-platform still gets the eCPM scaling.
     */
    public boolean isMeta() {
        return platformId == OptAdPlatform.META || subPlatformId == OptAdPlatform.META;
    }

    public boolean isShowed() {
        return showed;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAdStyle(int adStyle) {
        this.adStyle = adStyle;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setEcpm(double ecpm) {
        this.ecpm = ecpm;
    }

    public void setInstanceId(long instanceId) {
        this.instanceId = instanceId;
    }

    public void setMetaFactor(double metaFactor) {
        this.metaFactor = metaFactor;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setPlatformId(int platformId) {
        this.platformId = platformId;
    }

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }

    public void setSceneType(OptAdSceneType sceneType) {
        this.sceneType = sceneType;
    }

    public void setShowed(boolean showed) {
        this.showed = showed;
    }

    public void setSubPlatformId(int subPlatformId) {
        this.subPlatformId = subPlatformId;
    }

    /**
     * A null argument returns early and leaves every field as it was; otherwise ecpm, currency and
     * precision come from the inner object's real values.
     */
    public void setValueFromInner(OptAdInfoInner optAdApiInner) {
        if (optAdApiInner == null) {
            return;
        }
        setPlacementId(optAdApiInner.getPlacementId());
        setInstanceId(optAdApiInner.getInstanceId());
        setAdId(optAdApiInner.getAdId());
        setAdType(optAdApiInner.getAdType());
        setAdStyle(optAdApiInner.getAdStyle());
        setEcpm(optAdApiInner.getRealEcpm());
        setCurrency(optAdApiInner.getRealCurrency());
        setPrecision(optAdApiInner.getRealPrecision());
        setPlatformId(optAdApiInner.getPlatformId());
        setSubPlatformId(optAdApiInner.getSubPlatformId());
        setMetaFactor(optAdApiInner.getMetaFactor());
    }
}
