package com.jalvator.ads.ad.data;

import java.util.List;
import java.util.Map;

/**
 * One ad network's entry in the ad config. The interval and consumption maps are keyed by ad type
 * ("1", "2", ...) or "global".
 */
public class AdnData {
    private int adnId;
    private String sdkKey;
    private Map<String, Integer> requestRetryInterval;
    private RequestFrequencyInterval requestFrequencyInterval;
    private Map<String, ShowFrequencyInterval> showFrequencyIntervalMap;
    private Map<String, ConsumptionConfig> consumptionConfig;

    public int getAdnId() { return adnId; }
    public String getSdkKey() { return sdkKey; }
    public Map<String, Integer> getRequestRetryInterval() { return requestRetryInterval; }
    public RequestFrequencyInterval getRequestFrequencyInterval() { return requestFrequencyInterval; }
    public Map<String, ShowFrequencyInterval> getShowFrequencyIntervalMap() { return showFrequencyIntervalMap; }
    public Map<String, ConsumptionConfig> getConsumptionConfig() { return consumptionConfig; }
}
