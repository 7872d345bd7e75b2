package com.jalvator.ads.ad.data;

import java.util.List;
import java.util.Map;

/**
 * App-wide part of the ad config: defaults for the per-network rules, the networks run in test
 * mode, event names not to report and the ad block rules.
 */
public class GlobalConfig {
    private Map<String, Integer> requestRetryInterval;
    private RequestFrequencyInterval requestFrequencyInterval;
    private Map<String, ShowFrequencyInterval> showFrequencyIntervalMap;
    private Map<String, ConsumptionConfig> consumptionConfig;
    private List<Integer> testModeAdnId;
    private List<String> blockEvents;
    private AdBlockConfig adBlockConfig;

    public Map<String, Integer> getRequestRetryInterval() { return requestRetryInterval; }
    public RequestFrequencyInterval getRequestFrequencyInterval() { return requestFrequencyInterval; }
    public Map<String, ShowFrequencyInterval> getShowFrequencyIntervalMap() { return showFrequencyIntervalMap; }
    public Map<String, ConsumptionConfig> getConsumptionConfig() { return consumptionConfig; }
    public List<Integer> getTestModeAdnId() { return testModeAdnId; }
    public List<String> getBlockEvents() { return blockEvents; }
    public AdBlockConfig getAdBlockConfig() { return adBlockConfig; }
}
