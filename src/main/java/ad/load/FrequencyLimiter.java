/*
 * Decides whether an ad may be shown by checking stored freeze deadlines and in-memory show-time
 * windows at five levels in order: global, ad type, instance, network (platform id), and network
 * plus ad type. A window whose count exceeds its limit writes a freeze deadline of now plus its
 * block duration to LocalStore, so later checks stop at the freeze test. Window settings come from
 * the global config, the network's AdnData and the ad's own interval, read into shared fields on
 * each call. Apart from the early exits for an available SDK and a null ad, each result is
 * recorded through saveLimitState, which reports and stores only changes of limited state.
 */
package ad.load;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalvator.ads.ad.data.AdnData;
import com.jalvator.ads.ad.data.GlobalConfig;
import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.ad.data.ShowFrequencyInterval;
import com.jalvator.ads.optBean.net.AdPlacementData;

import adconfig.AdConfigManager;
import config.AdConfigHolder;
import ads.config.AdSdk;
import ad.report.AdEventUtil;
import app.context.AppContextProvider;
import ads.storage.LocalStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 广告展示频率限制器
 * */
public final class FrequencyLimiter {
    /**
     * Created lazily by getInstance; its fields hold state shared by all callers.
     */
    public static FrequencyLimiter instance;

    /**
     * 广告展示时间记录
     * */
    public final ArrayList globalShowTimes = new ArrayList<>(); // 全局展示时间
    /**
     * Keyed by ad type; each value is a list of show times in epoch seconds, oldest first, as
     * removeExpired expects.
     */
    public final HashMap typeShowTimes = new HashMap<>(); // 按类型展示时间
    /**
     * Keyed by instance id, with the same list form.
     */
    public final HashMap instanceShowTimes = new HashMap<>(); // 按实例展示时间
    /**
     * Keyed by platform id, with the same list form.
     */
    public final HashMap adnShowTimes = new HashMap<>(); // 按ADN展示时间
    /**
     * Keyed by platform id, then by ad type, to a time list.
     */
    public final HashMap adnTypeShowTimes = new HashMap<>(); // 按ADN类型展示时间

    /**
     * 当前广告展示间隔
     * */
    public ShowFrequencyInterval currentInterval; // 当前展示间隔配置


    /**
     * Looked up by the key global and by the ad type as a string.
     */
    public Map globalIntervalMap; // 全局展示间隔配置

    /**
     * Uses the same keys, scoped to the ad's network.
     */
    public Map adnIntervalMap; // ADN展示间隔配置

    /**
     * 获取频率限制器实例
     * */
    public static FrequencyLimiter getInstance() {
        // The outer check avoids locking once the instance exists; the inner one stops two threads
        // from both creating an instance.
        if (instance == null) {
            synchronized (FrequencyLimiter.class) {
                if (instance == null) {
                    instance = new FrequencyLimiter();
                }
            }
        }
        return instance;
    }

    /**
     * 保存频率限制状态，状态变化时上报
     * */
    public static void saveLimitState(OptAdInfoInner optAdInfoInner, boolean isLimited) {
        if (optAdInfoInner == null) {
            return;
        }
        Context context = AppContextProvider.getInstance().getContext();
        String lastLimitKey = "key_ad_show_frequency_last_limit," + optAdInfoInner.getInstanceId();
        SharedPreferences preferences = LocalStore.getPreferences(context);
        // Missing preferences read as not limited before.
        boolean lastLimitValue = preferences != null ? preferences.getBoolean(lastLimitKey, false) : false;
        // Only a change from the last stored state is reported and stored, with 1 for limited and
        // 2 for cleared.
        if (lastLimitValue != isLimited) {
            AdPlacementData.AdPlacementRule rule = AdConfigManager.getInstance().getPlacementRule(context, optAdInfoInner.getPlacementId());
            // Without a rule the state is not stored, so the same change is tried again on the
            // next call.
            if (rule == null) {
                return;
            }
            AdEventUtil.reportInstanceNoopTwo(
                rule.getRuleId(),
                rule.getAdExtraInfo().extraInfo,
                rule.getAdExtraInfo().placementId,
                optAdInfoInner,
                LimitType.IMPRESSION_FREQUENCY_LIMITED,
                isLimited ? 1 : 2
            );
            LocalStore.putBoolean(context, "key_ad_show_frequency_last_limit," + optAdInfoInner.getInstanceId(), isLimited);
        }
    }

    /**
     * 移除过期的时间戳
     * */
    public static void removeExpired(List list, long currentTs, long intervalSec) {
        // Drops entries from the front while they are older than intervalSec and stops at the
        // first recent one, so lists must be oldest first. Example: now 200, interval 60, times
        // [100, 130, 170, 200] leave [170, 200].
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            long ts = (Long) iterator.next();
            if (currentTs - ts <= intervalSec) {
                break;
            }
            iterator.remove();
        }
    }

    /**
     * Returns true at the first level that is frozen or over its limit, checking the levels in a
     * fixed order.
     */
    public final boolean isFrequencyLimited(OptAdInfoInner ad) {
        // Whenever AdSdk reports available, no limit applies and no state is saved.
        if (AdSdk.getInstance().isAvailable()) {
            return false;
        }
        // A null ad counts as limited.
        if (ad == null) {
            return true;
        }

        // 获取上下文
        Context context = AppContextProvider.getInstance().getContext();
        int adnType = ad.getPlatformId();
        int adType = ad.getAdType();
        long instanceId = ad.getInstanceId();
        // These fields are overwritten on each call. globalIntervalMap keeps its previous value
        // when no config is found, and adnIntervalMap is cleared.
        this.currentInterval = ad.getShowFrequencyInterval();

        // 获取配置信息
        AdConfigHolder adConfigHolder = AdConfigManager.getInstance().adConfig;
        AdnData adnData = adConfigHolder != null ? adConfigHolder.adnDataMap.get(adnType) : null;
        GlobalConfig globalConfig = AdConfigManager.getInstance().getGlobalConfig();

        if (adnData != null) {
            this.adnIntervalMap = adnData.getShowFrequencyIntervalMap();
        } else {
            this.adnIntervalMap = null;
        }
        if (globalConfig != null) {
            this.globalIntervalMap = globalConfig.getShowFrequencyIntervalMap();
        }

        // 获取当前时间（秒）
        long currentTimeSec = System.currentTimeMillis() / 1000;
        SharedPreferences preferences = LocalStore.getPreferences(context);
        // 检查全局是否冻结
        long globalFreeze = preferences != null ? preferences.getLong("show_frequency_global", 0L) : 0;
        if (currentTimeSec < globalFreeze) {
            saveLimitState(ad, true);
            return true;
        }

        // 检查全局配置的限制
        if (this.globalIntervalMap != null && this.globalIntervalMap.containsKey("global")) {
            ShowFrequencyInterval globalInterval = (ShowFrequencyInterval) this.globalIntervalMap.get("global");
            if (globalInterval != null) {
                removeExpired(globalShowTimes, currentTimeSec, globalInterval.getInterval());
                // The limit trips only when the count is strictly above it; for example, limit 3
                // still allows 3 recent shows. The freeze stored here blocks every level until it
                // passes.
                if (globalShowTimes.size() > globalInterval.getLimit()) {
                    // 更新全局冻结时间
                    LocalStore.putLong(context, "show_frequency_global", currentTimeSec + globalInterval.getBlockDuration());
                    saveLimitState(ad, true);
                    return true;
                }
            }
        }

        // 检查广告类型是否冻结
        String typeFreezeKey = "show_frequency_global_type," + adType;
        SharedPreferences prefs3 = LocalStore.getPreferences(context);
        long typeFreeze = prefs3 != null ? prefs3.getLong(typeFreezeKey, 0) : 0;
        if (currentTimeSec < typeFreeze) {
            saveLimitState(ad, true);
            return true;
        }

        // 检查广告类型的限制
        if (this.globalIntervalMap != null && this.globalIntervalMap.containsKey("" + adType)) {
            ShowFrequencyInterval typeInterval = (ShowFrequencyInterval) this.globalIntervalMap.get("" + adType);
            if (typeInterval != null) {
                List typeTimes = (List) typeShowTimes.get(adType);
                // With no recorded shows for this type, its window check is skipped.
                if (typeTimes != null) {
                    removeExpired(typeTimes, currentTimeSec, typeInterval.getInterval());
                    if (typeTimes.size() > typeInterval.getLimit()) {
                        // 更新广告类型的冻结时间
                        LocalStore.putLong(context, "show_frequency_global_type," + adType, currentTimeSec + typeInterval.getBlockDuration());
                        saveLimitState(ad, true);
                        return true;
                    }
                }
            }
        }

        // 检查广告实例是否冻结
        String instanceFreezeKey = "show_frequency_instance," + instanceId;
        SharedPreferences prefs4 = LocalStore.getPreferences(context);
        long instanceFreeze = prefs4 != null ? prefs4.getLong(instanceFreezeKey, 0) : 0;
        if (currentTimeSec < instanceFreeze) {
            saveLimitState(ad, true);
            return true;
        }

        // 检查单个广告实例的限制
        if (this.currentInterval != null) {
            List instanceTimes = (List) instanceShowTimes.get(instanceId);
            if (instanceTimes != null) {
                removeExpired(instanceTimes, currentTimeSec, this.currentInterval.getInterval());
                if (instanceTimes.size() > this.currentInterval.getLimit()) {
                    // 更新广告实例的冻结时间
                    LocalStore.putLong(context, "show_frequency_instance," + instanceId, currentTimeSec + this.currentInterval.getBlockDuration());
                    saveLimitState(ad, true);
                    return true;
                }
            }
        }

        // 检查广告网络（ADN）是否冻结
        String adnFreezeKey = "show_frequency_adn," + adnType;
        SharedPreferences prefs5 = LocalStore.getPreferences(context);
        long adnFreeze = prefs5 != null ? prefs5.getLong(adnFreezeKey, 0) : 0;
        if (currentTimeSec < adnFreeze) {
            saveLimitState(ad, true);
            return true;
        }

        // 检查广告网络的限制
        if (this.adnIntervalMap != null && this.adnIntervalMap.containsKey("global")) {
            ShowFrequencyInterval adnInterval = (ShowFrequencyInterval) this.adnIntervalMap.get("global");
            if (adnInterval != null) {
                List adnTimes = (List) adnShowTimes.get(adnType);
                if (adnTimes != null) {
                    removeExpired(adnTimes, currentTimeSec, adnInterval.getInterval());
                    if (adnTimes.size() > adnInterval.getLimit()) {
                        // 更新广告网络的冻结时间
                        LocalStore.putLong(context, "show_frequency_adn," + adnType, currentTimeSec + adnInterval.getBlockDuration());
                        saveLimitState(ad, true);
                        return true;
                    }
                }
            }
        }

        // 检查广告网络类型是否冻结
        String adnTypeFreezeKey = "show_frequency_adn_type," + adnType + "," + adType;
        SharedPreferences prefs6 = LocalStore.getPreferences(context);
        long adnTypeFreeze = prefs6 != null ? prefs6.getLong(adnTypeFreezeKey, 0) : 0;
        if (currentTimeSec < adnTypeFreeze) {
            saveLimitState(ad, true);
            return true;
        }

        // 检查广告网络类型的限制
        if (this.adnIntervalMap != null && this.adnIntervalMap.containsKey("" + adType)) {
            ShowFrequencyInterval adnTypeInterval = (ShowFrequencyInterval) this.adnIntervalMap.get("" + adType);
            if (adnTypeInterval != null) {
                // Two-level lookup; a missing network or type map skips the check.
                Map adnTypeTimes = (Map) adnTypeShowTimes.get(adnType);
                if (adnTypeTimes != null) {
                    List typeTimes = (List) adnTypeTimes.get(adType);
                    if (typeTimes != null) {
                        removeExpired(typeTimes, currentTimeSec, adnTypeInterval.getInterval());
                        if (typeTimes.size() > adnTypeInterval.getLimit()) {
                            // 更新广告网络类型的冻结时间
                            LocalStore.putLong(context, "show_frequency_adn_type," + adnType + "," + adType, currentTimeSec + adnTypeInterval.getBlockDuration());
                            saveLimitState(ad, true);
                            return true;
                        }
                    }
                }
            }
        }

        // 保存限制状态（未限制）
        saveLimitState(ad, false);
        return false;
    }
}
