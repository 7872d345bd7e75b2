/*
 * Checks that a rewarded-interstitial load made before the SDK is set up fails through the
 * listener. The test records each onAdLoadEnd call, then checks that exactly one call arrived,
 * that it is a failure, that it carries no ad info, and that it carries the no-init error code.
 */
package com.jalvator.ads.optAdApi.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.bean.OptStatus;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import ads.config.AdSdk;

/** A rewarded-interstitial load called before OptAdSdk.initialize. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class OptRewardInterstitialLoadTest {
    @Test
    public void loadBeforeInitialiseEndsFailedWithTheNoInitError() {
        // Resets the shared singleton's config so the load runs as if initialisation never
        // happened.
        AdSdk.getInstance().config = null;
        List<Object[]> ends = new ArrayList<>();
        OptRewardInterstitial ad = new OptRewardInterstitial("ri-1");

        ad.loadAd(true, new OptAdLoadListener() {
            @Override public void onAdLoadFirst(OptAdInfo info) { }
            @Override public void onAdLoadEnd(OptStatus status, OptAdInfo info, OptAdError error) {
                ends.add(new Object[]{status, info, error});
            }
            @Override public void cannotConcurrencyLoadByPlacementIsLoading() { }
        });

        // No idle or wait runs before these checks, so the single failure must be delivered before
        // loadAd returns.
        assertEquals(1, ends.size());
        assertEquals(OptStatus.STATUS_FAILED, ends.get(0)[0]);
        assertNull(ends.get(0)[1]);
        assertEquals(OptAdErrorEnum.ERROR_LOAD_NO_SDK_INIT.getCode(), ((OptAdError) ends.get(0)[2]).getErrorCode());
        // The failed load must leave the ad not marked complete.
        assertFalse(ad.isLoadComplete());
    }
}
