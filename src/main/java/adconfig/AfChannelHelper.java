/*
 * Derives two channel flags from attribution data and keeps the media source in persistent
 * storage, so the max-channel flag can be rebuilt after a restart.
 */
package adconfig;

import com.jalvator.ads.admanager.log.AdLog;

import java.util.Map;

import app.storage.MmkvStore;
import debug.DebugFlags;

/**
 * AppsFlyer 归因渠道管理工具类
 * 用于存储和管理 AppsFlyer 归因后的渠道信息，并判断是否为预装渠道和MAX渠道
 */
public abstract class AfChannelHelper {
    /**
     * 是否为预装渠道的缓存标志
     */
    public static Boolean isPreloadChannel;

    /**
     * 是否为MAX渠道的缓存标志
     */
    public static Boolean isMaxChannel;

    /**
     * 设置 AppsFlyer 归因数据，解析渠道信息并更新本地缓存
     *
     * @param conversionData AppsFlyer 返回的归因数据Map
     */
    public static void applyConversionData(Map conversionData) {

        if (DebugFlags.enabled) {
            AdLog.d("mediationSdk", "设置Af归因数据: " + conversionData);
        }

        // conversionData must be non-null. A missing af_status counts as non-organic. Organic
        // data, or a missing media source, leaves this string empty, which makes isPreloadChannel
        // false and isMaxChannel true. An organic result does not overwrite the stored source.
        String mediaSource = "";

        // 如果af_status不是"Organic"，才更新媒体渠道来源
        if (!"Organic".equals(conversionData.get("af_status"))) {
            Object mediaSourceValue = conversionData.get("media_source");
            mediaSource = mediaSourceValue != null ? mediaSourceValue.toString() : "";

            // 更新本地缓存
            MmkvStore.putString("key_media_source_af_conversion", mediaSource);
        }
        isPreloadChannel = mediaSource.contains("onedigitalturbine_int") || mediaSource.contains("aura_int");
        isMaxChannel = mediaSource.isEmpty() || mediaSource.contains("applovin_int");

        if (DebugFlags.enabled) {
            AdLog.d("mediationSdk", "是否预装渠道: " + isPreloadChannel + ",isMaxChannel:" + isMaxChannel);
        }

    }


    /**
     * 解析并缓存渠道是否为MAX渠道
     * <p>
     * 先从内存缓存中获取，如果存在则直接返回；
     * 否则，从本地持久化存储中读取原始媒体渠道，并判断其是否包含特定关键字，
     * 将结果缓存在内存中，并返回最终判断结果。
     *
     * @return true 表示是MAX渠道，false 表示不是MAX渠道
     */
    public static boolean resolveMaxChannel() {
        // 先尝试直接返回缓存值
        Boolean isMax = isMaxChannel;
        if (null == isMax) {
            // 从本地存储获取原始渠道字符串
            String media = MmkvStore.getString("key_media_source_af_conversion");
            // 判断是否为MAX渠道
            boolean result = media.isEmpty() || media.contains("applovin_int");
            // 更新缓存
            isMax = result;
            // Once set, including by applyConversionData, the memory flag wins and storage is not
            // read again.
            isMaxChannel = isMax;
        }
        return isMax;
    }
}
