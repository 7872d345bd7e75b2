// Stand-in for the TradPlus SDK's StoreManager, written for this project: the payload cache in an SQLite database
// (file tp_store.db of the context TradPlusSdk.initSdk got), kept through the app's PayloadCacheDao. A row's id is its
// payload; its expireTime comes from the unit's config (0 = never expires).
package com.tradplus.ads.base.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.common.LoadMode;
import com.tradplus.ads.base.db.dao.PayloadCacheDao;
import com.tradplus.ads.base.db.entity.PayloadCache;
import com.tradplus.ads.base.network.response.ConfigResponse;
import com.tradplus.ads.common.serialization.JSON;

import java.util.ArrayList;
import java.util.List;

public class StoreManager {
    private static PayloadCacheDao payloadDao;

    private static synchronized PayloadCacheDao dao() {
        if (payloadDao == null) {
            Context context = GlobalTradPlus.getInstance().getContext();
            if (context == null) return new PayloadCacheDao();
            SQLiteDatabase db = new SQLiteOpenHelper(context, "tp_store.db", null, 1) {
                @Override public void onCreate(SQLiteDatabase db) { TableUtils.createPayloadCacheTable(db); }
                @Override public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { }
            }.getWritableDatabase();
            payloadDao = new PayloadCacheDao(db);
        }
        return payloadDao;
    }

    private static boolean expired(PayloadCache cache, long expireTime, long currentTime) {
        return expireTime > 0 && cache.getTimeMs() + expireTime < currentTime;
    }

    public static int getPayloadCacheCount(String adUnitId) { return dao().countByAdUnitId(adUnitId); }

    public static int getValidPayloadCacheCount(String adUnitId, long currentTime) { return dao().countValidByAdUnitId(adUnitId); }

    // currentTime 0 reads the row whatever its age.
    public static PayloadCache getPayloadCache(String payload, long currentTime) {
        PayloadCache cache = dao().queryById(payload);
        return cache == null || (currentTime > 0 && expired(cache, cache.getExpireTime(), currentTime)) ? null : cache;
    }

    public static PayloadCache getValidPayloadCache(String payload, long expireTime, long currentTime) {
        PayloadCache cache = dao().queryById(payload);
        return cache == null || expired(cache, expireTime, currentTime) ? null : cache;
    }

    public static List<PayloadCache> getValidPayloadCachesByAdUnitId(String adUnitId, long currentTime) {
        return dao().getValidByAdUnitId(adUnitId);
    }

    public static int cleanExpiredPayloadCacheByAdUnitId(String adUnitId, long currentTime) {
        return dao().deleteExpiredByAdUnitId(adUnitId);
    }

    public static void savePayloadCache(String payload, String adUnitId, String requestId, ArrayList<ConfigResponse.WaterfallBean> waterfallBeans,
                                        ConfigResponse config, long timeMs, int parallelNum, LoadMode loadMode, int minCache) {
        PayloadCache cache = new PayloadCache();
        cache.setId(payload);
        cache.setPayload(payload);
        cache.setAdUnitId(adUnitId);
        cache.setRequestId(requestId);
        cache.setWaterfallBeansJson(waterfallBeans == null ? null : JSON.toJSONString(waterfallBeans));
        cache.setConfigJson(config == null ? null : JSON.toJSONString(config));
        cache.setTimeMs(timeMs);
        cache.setParallelNum(parallelNum);
        cache.setMinCache(minCache);
        cache.setLoadMode(loadMode == null ? null : loadMode.name());
        cache.setCreate_time(System.currentTimeMillis());
        cache.setExpireTime(config == null ? 0 : config.expireTime);
        dao().insert(cache);
    }

    public static void deletePayloadCache(String payload) { dao().deleteById(payload); }

    public static int cleanExpiredPayloadCache() { return dao().deleteExpired(); }
}
