package adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.bean.OptStatus;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import ad.cache2.AdCacheManager;
import adconfig.AdConfigManager;
import app.context.AppContextProvider;
import mivevex.RewardAdapter2;

/**
 * The per-strategy loaders of adapter/ and mivevex/ (here the waterfall and MIX_LITE bases): a load for a placement that
 * has no rule in the config ends on the caller's listener as failed, and stopping auto-load stops the work.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class StrategyLoadersTest {
    private static final class Ends implements OptAdLoadListener {
        final CountDownLatch done = new CountDownLatch(1);
        OptStatus status;
        OptAdError error;

        @Override public void onAdLoadFirst(OptAdInfo info) { }
        @Override public void onAdLoadEnd(OptStatus status, OptAdInfo info, OptAdError error) {
            this.status = status;
            this.error = error;
            done.countDown();
        }
        @Override public void cannotConcurrencyLoadByPlacementIsLoading() { }
    }

    @Before
    public void setUp() {
        AppContextProvider.getInstance().setContext(RuntimeEnvironment.getApplication());
        AdConfigManager.instance = null;
        // No config was fetched and none is to be fetched: every placement is without a rule.
        AdConfigManager.getInstance().loading.set(true);
    }

    @After
    public void tearDown() {
        AdConfigManager.instance = null;
    }

    private static Ends loadAndWait(AdCacheManager loader) throws InterruptedException {
        Ends ends = new Ends();
        loader.load(false, ends);
        // The check runs on the task executor; some bases post the result to the main looper.
        for (int i = 0; i < 100 && ends.done.getCount() > 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            ends.done.await(100, TimeUnit.MILLISECONDS);
        }
        assertEquals(0, ends.done.getCount());
        return ends;
    }

    @Test
    public void waterfallLoaderWithNoRuleEndsWithNoAd() throws InterruptedException {
        AdCacheManager loader = new InterstitialAdAdapter("wf-" + UUID.randomUUID());
        Ends ends = loadAndWait(loader);
        assertEquals(OptStatus.STATUS_FAILED, ends.status);
        assertEquals(OptAdErrorEnum.ERROR_LOAD_WF_NO_AD.getCode(), ends.error.getErrorCode());
        assertTrue(loader.isLoadComplete());

        loader.stopAutoLoad();
        assertFalse(loader.isLoading());
    }

    @Test
    public void mixLiteLoaderWithNoRuleEndsFailed() throws InterruptedException {
        AdCacheManager loader = new RewardAdapter2("lite-" + UUID.randomUUID());
        Ends ends = loadAndWait(loader);
        assertEquals(OptStatus.STATUS_FAILED, ends.status);
        assertEquals(OptAdErrorEnum.ERROR_LOAD_WF_NO_AD.getCode(), ends.error.getErrorCode());
    }
}
