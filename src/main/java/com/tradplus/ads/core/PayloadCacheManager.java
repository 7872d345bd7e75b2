/*
 * Gives callers one access point to the payload cache held through StoreManager, passing each
 * read, save, count and clean-up to it and converting stored PayloadCache rows into
 * PayloadCacheData. The conversion parses the stored waterfall and config JSON back into objects
 * and turns the stored loadMode name back into a LoadMode, falling back to SPEED. A failed
 * conversion yields null; single lookups return that null as it is, and list lookups drop the
 * entry.
 */
package com.tradplus.ads.core;

import android.text.TextUtils;

import com.tradplus.ads.base.common.LoadMode;
import com.tradplus.ads.base.db.StoreManager;
import com.tradplus.ads.base.db.entity.PayloadCache;
import com.tradplus.ads.base.network.response.ConfigResponse;
import com.tradplus.ads.common.JSONHelper;
import com.tradplus.ads.common.serialization.JSON;
import com.tradplus.ads.common.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Payload 缓存管理器
 */
public class PayloadCacheManager {
    /**
     * Created lazily by getInstance and never replaced afterwards.
     */
    private static PayloadCacheManager mInstance;

    private PayloadCacheManager() {
    }

    /**
     * The method itself is synchronized, so concurrent first calls all receive the same instance.
     */
    public static synchronized PayloadCacheManager getInstance() {
        if (mInstance == null) {
            synchronized (PayloadCacheManager.class) {
                if (mInstance == null) {
                    mInstance = new PayloadCacheManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 获取指定 adUnitId 的缓存数量
     * @param adUnitId 广告单元ID
     * @return 缓存数量
     */
    public int getCacheCount(String adUnitId) {
        return StoreManager.getPayloadCacheCount(adUnitId);
    }

    /**
     * 指定 adUnitId 获取有效缓存数量（未过期的）
     * @param adUnitId 广告单元ID
     * @param currentTime 当前时间戳（毫秒）
     * @return 有效缓存数量
     */
    public int getValidCacheCount(String adUnitId, long currentTime) {
        return StoreManager.getValidPayloadCacheCount(adUnitId, currentTime);
    }

    /**
     * 根据 payload 查询缓存数据
     * @param payload 缓存token
     * @param currentTime 当前时间戳（毫秒）
     * @return 缓存数据，如果不存在则返回 null
     */
    public PayloadCacheData getPayloadCache(String payload, long currentTime) {
        PayloadCache cache = StoreManager.getPayloadCache(payload, currentTime);
        return convertToPayloadCacheData(cache);
    }

    /**
     * 根据 payload 查询有效缓存数据
     * @param payload 缓存token
     * @param expireTime 过期时长
     * @param currentTime 当前时间戳（毫秒）
     * @return 缓存数据，如果不存在则返回 null
     */
    public PayloadCacheData getValidPayloadCache(String payload, long expireTime, long currentTime) {
        PayloadCache cache = StoreManager.getValidPayloadCache(payload, expireTime, currentTime);
        return convertToPayloadCacheData(cache);
    }

    /**
     * 根据 payload 获取 requestId
     * @param payload 缓存token
     * @return requestId，如果不存在则返回 null
     */
    public String getRequestIdByPayload(String payload) {
        if (TextUtils.isEmpty(payload)) {
            return null;
        }
        // An empty payload returns null without touching storage. Otherwise the lookup is made
        // with a time of 0 rather than the current time, and only the requestId of the found entry
        // is returned.
        PayloadCache cache = StoreManager.getPayloadCache(payload, 0L);
        if (cache != null) {
            return cache.getRequestId();
        }
        return null;
    }

    /**
     * 根据 adUnitId 查询所有有效缓存（未过期的）
     * @param adUnitId 广告单元ID
     * @param currentTime 当前时间戳（毫秒）
     * @return 有效缓存数据列表
     */
    public List<PayloadCacheData> getValidCachesByAdUnitId(String adUnitId, long currentTime) {
        // Entries that fail conversion are left out, so the result can be shorter than the stored
        // list.
        List<PayloadCache> caches = StoreManager.getValidPayloadCachesByAdUnitId(adUnitId, currentTime);
        List<PayloadCacheData> result = new ArrayList<>();
        for (PayloadCache cache : caches) {
            PayloadCacheData data = convertToPayloadCacheData(cache);
            if (data != null) {
                result.add(data);
            }
        }
        return result;
    }

    /**
     * 根据 adUnitId 清理所有已过期的缓存
     * @param adUnitId 广告单元ID
     * @param currentTime 当前时间戳（毫秒）
     * @return 清理的缓存数量
     */
    public int cleanExpiredCacheByAdUnitId(String adUnitId, long currentTime) {
        return StoreManager.cleanExpiredPayloadCacheByAdUnitId(adUnitId, currentTime);
    }

    /**
     * 保存缓存
     */
    public void savePayloadCache(String payload, String adUnitId, String requestId, 
                                 ArrayList<ConfigResponse.WaterfallBean> waterfallBeans, 
                                 ConfigResponse config, long timeMs, int parallelNum, 
                                 LoadMode loadMode, int minCache) {
        // Arguments are passed to StoreManager unchanged, and StoreManager decides how they are
        // stored as columns.
        StoreManager.savePayloadCache(payload, adUnitId, requestId, waterfallBeans, config, 
                                      timeMs, parallelNum, loadMode, minCache);
    }

    /**
     * 删除指定的缓存（根据 payload）
     */
    public void deletePayloadCache(String payload) {
        StoreManager.deletePayloadCache(payload);
    }

    /**
     * 清理所有已过期的缓存
     * @return 清理的缓存数量
     */
    public int cleanExpiredCache() {
        return StoreManager.cleanExpiredPayloadCache();
    }

    // ==================== 内部方法 ====================

    /**
     * 将 PayloadCache 转换为 PayloadCacheData
     */
    private PayloadCacheData convertToPayloadCacheData(PayloadCache cache) {
        // A null entry converts to null.
        if (cache == null) {
            return null;
        }

        try {
            PayloadCacheData data = new PayloadCacheData();
            // Only these scalar fields are copied; the row's id, create_time and expireTime are
            // not carried into PayloadCacheData.
            data.payload = cache.getPayload();
            data.adUnitId = cache.getAdUnitId();
            data.requestId = cache.getRequestId();
            data.timeMs = cache.getTimeMs();
            data.parallelNum = cache.getParallelNum();
            data.minCache = cache.getMinCache();
            data.op = cache.getOp();
            data.noBidMode = cache.getNoBidMode();

            // 解析 waterfallBeansJson
            if (!TextUtils.isEmpty(cache.getWaterfallBeansJson())) {
                try {
                    // A parse failure is logged and leaves waterfallBeans null while the rest of
                    // the data is still returned. This includes a result that is not an ArrayList
                    // and so fails the cast.
                    data.waterfallBeans = (ArrayList<ConfigResponse.WaterfallBean>) JSON.parseArray(
                            cache.getWaterfallBeansJson(), ConfigResponse.WaterfallBean.class);
                } catch (Exception e) {
                    LogUtil.ownShow("PayloadCacheManager convertToPayloadCacheData: parse waterfallBeans error: " + e.getMessage());
                    e.printStackTrace();
                }
            }

            // 解析 configJson
            if (!TextUtils.isEmpty(cache.getConfigJson())) {
                // config stays null when configJson is empty. This parse is guarded only by the
                // outer catch, so a failure that throws here makes the whole conversion return
                // null.
                data.config = JSONHelper.fromJson(cache.getConfigJson(), ConfigResponse.class);
            }

            // 解析 loadMode
            if (!TextUtils.isEmpty(cache.getLoadMode())) {
                try {
                    // valueOf needs the exact enum constant name, so an unknown name falls back to
                    // SPEED just as an empty value does.
                    data.loadMode = LoadMode.valueOf(cache.getLoadMode());
                } catch (Exception e) {
                    data.loadMode = LoadMode.SPEED;
                }
            } else {
                data.loadMode = LoadMode.SPEED;
            }

            return data;
        } catch (Throwable e) {
            LogUtil.ownShow("PayloadCacheManager convertToPayloadCacheData error: " + e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    // ==================== 数据类 ====================

    /**
     * 缓存数据
     */
    public static class PayloadCacheData {
        /**
         * Public fields are filled only by convertToPayloadCacheData; waterfallBeans and config
         * stay null when their stored JSON is empty or fails to parse.
         */
        public String payload;
        public String adUnitId;
        public String requestId;
        public ArrayList<ConfigResponse.WaterfallBean> waterfallBeans;
        public ConfigResponse config;
        public long timeMs;
        public int parallelNum;
        public int minCache;
        public int op;
        public LoadMode loadMode;
        public int noBidMode;
    }
}
