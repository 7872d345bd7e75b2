package com.jalvator.ads.ad.data;

import java.util.List;

/**
 * One layer of a placement rule: its ads and how the layer is tried.
 */
public class GroupData {
    private List<OptAdInfoInner> adList;
    private AdGroupSetting adGroupSetting;

    public List<OptAdInfoInner> getAdList() { return adList; }
    public AdGroupSetting getAdGroupSetting() { return adGroupSetting; }

    public static class AdGroupSetting {
        /** 1: only the ads at tryLayerIndices are tried first. */
        private int tryLayerEnable;
        private List<Integer> tryLayerIndices;
        /** 1: the layer takes part in detection. */
        private int enableDetection;

        public int getTryLayerEnable() { return tryLayerEnable; }
        public List<Integer> getTryLayerIndices() { return tryLayerIndices; }
        public int getEnableDetection() { return enableDetection; }
    }
}
