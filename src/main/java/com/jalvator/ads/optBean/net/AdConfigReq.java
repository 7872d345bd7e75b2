/*
 * Write-only holder: every field has a setter and none has a getter, so values leave only through
 * serialisation to JSON.
 */
package com.jalvator.ads.optBean.net;

import java.util.List;
import java.util.Map;

/**
 * Ad config request (sent as JSON): the device and user dimensions the server picks rules by.
 */
public class AdConfigReq {
    private Dimensions dimensions;
    private List<String> tags;

    public void setDimensions(Dimensions dimensions) { this.dimensions = dimensions; }
    /**
     * Same List<String> type as OptAdSdkConfig.getTags.
     */
    public void setTags(List<String> tags) { this.tags = tags; }

    public static class Dimensions {
        /**
         * customs, channel, subChannel, businessLevel and businessConsumeAmount have the same
         * types as OptAdSdkConfig's customDimensions, channel, subChannel and business values.
         */
        private Map<String, String> customs;
        private String network;
        private int installInterval;
        /**
         * An int, matching AdIdUtil.getLmt, which holds 1 when limit ad tracking is on and 0
         * otherwise.
         */
        private int lmt;
        private String channel;
        private String subChannel;
        private int businessLevel;
        private double businessConsumeAmount;

        public void setCustoms(Map<String, String> customs) { this.customs = customs; }
        public void setNetwork(String network) { this.network = network; }
        public void setInstallInterval(int installInterval) { this.installInterval = installInterval; }
        public void setLmt(int lmt) { this.lmt = lmt; }
        public void setChannel(String channel) { this.channel = channel; }
        public void setSubChannel(String subChannel) { this.subChannel = subChannel; }
        public void setBusinessLevel(int businessLevel) { this.businessLevel = businessLevel; }
        public void setBusinessConsumeAmount(double amount) { this.businessConsumeAmount = amount; }
    }
}
