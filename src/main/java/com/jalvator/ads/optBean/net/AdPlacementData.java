package com.jalvator.ads.optBean.net;

import com.jalvator.ads.ad.data.GroupData;

import java.util.List;

import extra.AdLoadInfo;

/**
 * One placement of the ad config (read with Gson) and its rules; the first rule that fits the
 * device is used.
 */
public class AdPlacementData {
    private String placementId;
    private int adType;
    private List<AdPlacementRule> rules;

    public String getPlacementId() { return placementId; }
    public int getAdType() { return adType; }
    public List<AdPlacementRule> getRules() { return rules; }

    public static class AdPlacementRule {
        private long ruleId;
        private long abtId;
        private String instanceIds;
        private Setting setting;
        private List<GroupData> groups;
        private AdLoadInfo adExtraInfo;

        public long getRuleId() { return ruleId; }
        public long getAbtId() { return abtId; }
        public String getInstanceIds() { return instanceIds; }
        public Setting getSetting() { return setting; }
        public List<GroupData> getGroups() { return groups; }
        public AdLoadInfo getAdExtraInfo() { return adExtraInfo; }
        public void setAdExtraInfo(AdLoadInfo adExtraInfo) { this.adExtraInfo = adExtraInfo; }
    }

    public static class Setting {
        /** A ControllerData.STRATEGY_MODE_* value. */
        private int strategyMode;
        /** Feature bits of the rule. */
        private int binaryConfig;
        private int cacheCount;
        /** 1: keep the last ad as a fallback. */
        private int floorPreload;
        private long floorPreloadInterval;

        public int getStrategyMode() { return strategyMode; }
        public int getBinaryConfig() { return binaryConfig; }
        public int getCacheCount() { return cacheCount; }
        public int getFloorPreload() { return floorPreload; }
        public long getFloorPreloadInterval() { return floorPreloadInterval; }
    }
}
