package com.jalvator.ads.optBean.net;

import com.jalvator.ads.ad.data.AdnData;
import com.jalvator.ads.ad.data.GlobalConfig;

import java.util.List;

/**
 * The ad config server's answer (read with Gson).
 */
public class AdConfigRsp {
    private int code;
    private AdConfigData data;

    public int getCode() { return code; }

    /** Code 0 is success. */
    public boolean isSuccess() { return code == 0; }

    public AdConfigData getAdConfigData() { return data; }

    public static class AdConfigData {
        private GlobalConfig globalConfig;
        private List<AdnData> adnList;
        private List<AdPlacementData> placements;
        /** The report codes of the event types that are sent (10000 and up). */
        private List<Integer> eventCodes;

        public GlobalConfig getGlobalConfig() { return globalConfig; }
        public List<AdnData> getAdnList() { return adnList; }
        public List<AdPlacementData> getPlacements() { return placements; }
        public List<Integer> getEventCodes() { return eventCodes; }
    }
}
