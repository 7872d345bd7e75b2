/*
 * Exercises PayloadCacheManager's save, count, lookup, expiry and delete calls on entries grouped
 * by ad unit id. Each test saves payloads with chosen save times and then passes an explicit now
 * to every query, so expiry is judged against one fixed instant. The waterfall helper builds a
 * one-entry list so the test can check that its fields survive the round trip.
 */
package com.tradplus.ads.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.robolectric.RuntimeEnvironment;

import com.tradplus.ads.base.common.LoadMode;
import com.tradplus.ads.base.network.response.ConfigResponse;
import com.tradplus.ads.open.TradPlusSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The TradPlus payload cache on SQLite: a stored payload is read back until its config's expireTime passes. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PayloadCacheManagerTest {
    private final PayloadCacheManager cache = PayloadCacheManager.getInstance();

    @Before
    public void setUp() {
        TradPlusSdk.initSdk(RuntimeEnvironment.getApplication(), "tp-app");
    }

    private static ArrayList<ConfigResponse.WaterfallBean> waterfall(String sourceId, double ecpm) {
        ConfigResponse.WaterfallBean bean = new ConfigResponse.WaterfallBean();
        bean.adsourceId = sourceId;
        bean.ecpm = ecpm;
        ArrayList<ConfigResponse.WaterfallBean> list = new ArrayList<>();
        list.add(bean);
        return list;
    }

    @Test
    public void storedPayloadIsReadUntilItExpires() {
        long now = System.currentTimeMillis();
        ConfigResponse config = new ConfigResponse();
        // Lifetime 60_000, in the same millisecond units as now: fresh is saved at now and stale
        // at now - 120_000, so at now stale is twice the lifetime old.
        config.expireTime = 60_000L;
        cache.savePayloadCache("fresh", "unit-a", "req-1", waterfall("src-1", 2.5), config, now, 2, LoadMode.SPEED, 1);
        cache.savePayloadCache("stale", "unit-a", "req-2", waterfall("src-2", 1.0), config, now - 120_000L, 2, LoadMode.SPEED, 1);

        // The plain count includes both rows whatever their age; only the valid count applies the
        // lifetime at the given now.
        assertEquals(2, cache.getCacheCount("unit-a"));
        assertEquals(1, cache.getValidCacheCount("unit-a", now));

        PayloadCacheManager.PayloadCacheData fresh = cache.getPayloadCache("fresh", now);
        assertNotNull(fresh);
        assertEquals("req-1", fresh.requestId);
        assertEquals(2, fresh.parallelNum);
        assertEquals(LoadMode.SPEED, fresh.loadMode);
        assertEquals("src-1", fresh.waterfallBeans.get(0).adsourceId);
        assertEquals(60_000L, fresh.config.expireTime);
        // The expired payload is not returned as data, yet its request id can still be read by
        // payload, so the row stays stored until it is cleaned.
        assertNull(cache.getPayloadCache("stale", now));
        assertEquals("req-2", cache.getRequestIdByPayload("stale"));

        List<PayloadCacheManager.PayloadCacheData> valid = cache.getValidCachesByAdUnitId("unit-a", now);
        assertEquals(1, valid.size());
        assertEquals("fresh", valid.get(0).payload);

        // Cleaning returns the number of rows removed, here 1 for stale, leaving only fresh under
        // unit-a.
        assertEquals(1, cache.cleanExpiredCacheByAdUnitId("unit-a", now));
        assertEquals(1, cache.getCacheCount("unit-a"));
    }

    @Test
    public void payloadWithoutLifetimeNeverExpires() {
        // A default ConfigResponse, a null waterfall and load mode, and a save time of 1 ms; the
        // test expects this entry to stay valid now and to survive cleaning.
        cache.savePayloadCache("forever", "unit-b", "req-3", null, new ConfigResponse(), 1L, 1, null, 0);
        assertEquals(1, cache.getValidCacheCount("unit-b", System.currentTimeMillis()));
        assertEquals(0, cache.cleanExpiredCacheByAdUnitId("unit-b", System.currentTimeMillis()));
        // Only an explicit delete by payload removes this entry.
        cache.deletePayloadCache("forever");
        assertEquals(0, cache.getCacheCount("unit-b"));
    }
}
