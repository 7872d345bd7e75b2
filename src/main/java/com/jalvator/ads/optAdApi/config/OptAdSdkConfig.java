/*
 * Holds the app's settings for the ad SDK, filled through the nested Builder and read through
 * getters. The Builder writes straight into a single instance that build returns, so calling build
 * twice gives the same object and any later Builder call changes a config already handed out.
 * Beyond the Builder, only channel, sub-channel, campaign, media source, the business values and
 * the two URLs can be changed, through setters on the config itself. The app identity strings and
 * the flags start with non-null defaults, while the URLs, lists, map and callbacks are null by
 * default.
 */
package com.jalvator.ads.optAdApi.config;

import com.jalvator.ads.optAdApi.bean.OptAdAdmobUIMode;
import com.jalvator.ads.optAdApi.helper.EventCallback;
import com.jalvator.ads.optAdApi.helper.OnIdGotCallback;

import java.util.List;
import java.util.Map;

/**
 * The app's settings for the ad SDK, made with the Builder. Channel, sub-channel, campaign, media
 * source and the business values may change later through OptAdSdk.
 */
public class OptAdSdkConfig {

    /** Asked to start the SDK again when a placement finds it not initialised. */
    public interface AssistCallback {
        void reInitSdk();
    }

    /** Supplies the advertising id in place of the SDK's own lookup. */
    public interface IdCallback {
        void getId(OnIdGotCallback callback);
    }

    /**
     * Identity strings default to empty rather than null, so callers can use them without a null
     * check.
     */
    private String appId = "";
    private String appKey = "";
    private String appName = "";
    /**
     * -1 is the default when no icon resource is given.
     */
    private int appIconId = -1;
    private boolean debug;
    private boolean enableLog;
    /**
     * Defaults to true; setMute(false) is needed to turn it off.
     */
    private boolean mute = true;
    private String language = "";
    private String localConfig = "";
    private String useIp = "";
    /**
     * Defaults to true, as mute does; the other boolean flags start false.
     */
    private boolean disableAutoLoadInBackground = true;
    private String channel = "";
    private String subChannel = "";
    private String campaign = "";
    private String mediaSource = "";
    /**
     * Business level and consume amount start at 0 and are changed only through the config's
     * setters, not the Builder.
     */
    private int businessLevel;
    private double businessConsumeAmount;
    /**
     * Null by default, like the other lists, the callbacks and the URL and directory strings
     * below.
     */
    private Map<String, String> customDimensions;
    private List<String> tags;
    private List<String> filterForegroundActivity;
    private AssistCallback assistCallback;
    private IdCallback idCallback;
    private EventCallback eventCallback;
    private String adUrl;
    private String adEventUrl;
    private String tradplusLocalStrategyDir;
    private String toponLocalStrategyDir;
    /**
     * Defaults to IMMERSIVE, so the getter never returns null.
     */
    private OptAdAdmobUIMode adAdmobUIMode = OptAdAdmobUIMode.IMMERSIVE;
    /**
     * Boxed Long set to 0L, so unboxing the getter's result cannot throw.
     */
    private Long forceCloseShowTime = 0L;
    /**
     * The force-close switches and the low-end and hourly flags start false.
     */
    private boolean forceCloseBecomeForegroundSwitch;
    private boolean forceCloseClickSwitch;
    private boolean lowEndDeviceOptimizeEnable;
    private boolean loadHourlyControl;

    public String getAppId() { return appId; }
    public String getAppKey() { return appKey; }
    public String getAppName() { return appName; }
    public int getAppIconId() { return appIconId; }
    public boolean isDebug() { return debug; }
    public boolean isEnableLog() { return enableLog; }
    public boolean isMute() { return mute; }
    public String getLanguage() { return language; }
    public String getLocalConfig() { return localConfig; }
    public String getUseIp() { return useIp; }
    public boolean isDisableAutoLoadInBackground() { return disableAutoLoadInBackground; }
    public String getChannel() { return channel; }
    /**
     * Channel, campaign and media source have both Builder and config setters; sub-channel has
     * only this config setter.
     */
    public void setChannel(String channel) { this.channel = channel; }
    public String getSubChannel() { return subChannel; }
    public void setSubChannel(String subChannel) { this.subChannel = subChannel; }
    public String getCampaign() { return campaign; }
    public void setCampaign(String campaign) { this.campaign = campaign; }
    public String getMediaSource() { return mediaSource; }
    public void setMediaSource(String mediaSource) { this.mediaSource = mediaSource; }
    public int getBusinessLevel() { return businessLevel; }
    public void setBusinessLevel(int businessLevel) { this.businessLevel = businessLevel; }
    public double getBusinessConsumeAmount() { return businessConsumeAmount; }
    public void setBusinessConsumeAmount(double amount) { this.businessConsumeAmount = amount; }
    public Map<String, String> getCustomDimensions() { return customDimensions; }
    public List<String> getTags() { return tags; }
    public List<String> getFilterForegroundActivity() { return filterForegroundActivity; }
    public AssistCallback getAssistCallback() { return assistCallback; }
    public IdCallback getIdCallback() { return idCallback; }
    public EventCallback getEventCallback() { return eventCallback; }
    public String getAdUrl() { return adUrl; }
    /**
     * The two server URLs can also be replaced on a built config.
     */
    public void setAdUrl(String adUrl) { this.adUrl = adUrl; }
    public String getAdEventUrl() { return adEventUrl; }
    public void setAdEventUrl(String adEventUrl) { this.adEventUrl = adEventUrl; }
    public String getTradplusLocalStrategyDir() { return tradplusLocalStrategyDir; }
    public String getToponLocalStrategyDir() { return toponLocalStrategyDir; }
    public OptAdAdmobUIMode getAdAdmobUIMode() { return adAdmobUIMode; }
    public Long getForceCloseShowTime() { return forceCloseShowTime; }
    public boolean isForceCloseBecomeForegroundSwitch() { return forceCloseBecomeForegroundSwitch; }
    public boolean isForceCloseClickSwitch() { return forceCloseClickSwitch; }
    public boolean isLowEndDeviceOptimizeEnable() { return lowEndDeviceOptimizeEnable; }
    public boolean isLoadHourlyControl() { return loadHourlyControl; }

    /**
     * All setters write into one config made when the Builder is made and return the Builder for
     * chaining; nothing is checked, so null or empty values are stored as given.
     */
    public static class Builder {
        private final OptAdSdkConfig config = new OptAdSdkConfig();

        public Builder setAppId(String v) { config.appId = v; return this; }
        public Builder setAppKey(String v) { config.appKey = v; return this; }
        public Builder setAppName(String v) { config.appName = v; return this; }
        public Builder setAppIconId(int v) { config.appIconId = v; return this; }
        public Builder setDebug(boolean v) { config.debug = v; return this; }
        public Builder setEnableLog(boolean v) { config.enableLog = v; return this; }
        public Builder setMute(boolean v) { config.mute = v; return this; }
        public Builder setChannel(String v) { config.channel = v; return this; }
        public Builder setLanguage(String v) { config.language = v; return this; }
        public Builder setLocalConfig(String v) { config.localConfig = v; return this; }
        public Builder setUseIp(String v) { config.useIp = v; return this; }
        public Builder setDisableAutoLoadInBackground(boolean v) { config.disableAutoLoadInBackground = v; return this; }
        public Builder setMediaSource(String v) { config.mediaSource = v; return this; }
        public Builder setCampaign(String v) { config.campaign = v; return this; }
        /**
         * The list is stored as given, so changes the caller later makes to it show through the
         * config.
         */
        public Builder setFilterForegroundActivity(List<String> v) { config.filterForegroundActivity = v; return this; }
        public Builder setAssistCallback(AssistCallback v) { config.assistCallback = v; return this; }
        public Builder setIdCallback(IdCallback v) { config.idCallback = v; return this; }
        public Builder setAdUrl(String v) { config.adUrl = v; return this; }
        public Builder setAdEventUrl(String v) { config.adEventUrl = v; return this; }
        public Builder setTradplusLocalStrategyDir(String v) { config.tradplusLocalStrategyDir = v; return this; }
        public Builder setToponLocalStrategyDir(String v) { config.toponLocalStrategyDir = v; return this; }

        /**
         * Returns the Builder's one instance on every call without copying or checking it, so
         * setters called after build also change the config already returned.
         */
        public OptAdSdkConfig build() {
            return config;
        }
    }
}
