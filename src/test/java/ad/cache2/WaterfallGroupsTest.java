/*
 * Checks that WaterfallAdLoader.groupAds rebuilds groupedAds and fallbackAd from the rule on every
 * call instead of adding to what an earlier call left. waterfallAds is seeded with every ad of the
 * rule before grouping. With useLastAsFallback set, the rule's last group becomes the fallback ad
 * rather than a grouped list. createAdLoader returns null because nothing is loaded here.
 */
package ad.cache2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.google.gson.Gson;
import com.jalvator.ads.ad.data.GroupData;
import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optBean.net.AdPlacementData;

import org.junit.Test;

import ads.base.AdCache2;
import ads.cache.ActualAdHolder;
import ads.load.AdPool;

/** The waterfall's groups are rebuilt from the rule on each full load, with a fresh fallback. */
public class WaterfallGroupsTest {
    private static final AdPool POOL = new AdPool();

    private static final class Loader extends WaterfallAdLoader {
        Loader(String placementId) {
            super(placementId);
        }

        @Override
        public AdCache2 getCache() {
            return POOL;
        }

        @Override
        public ActualAdHolder createAdLoader(Context context, String placementId, String adInstanceId, OptAdInfoInner ad) {
            return null;
        }
    }

    @Test
    public void regroupingReplacesTheGroupsAndTheFallback() {
        // Two groups: the first holds instances 1 and 2, the second only instance 3.
        AdPlacementData.AdPlacementRule rule = new Gson().fromJson("{\"groups\":["
                + "{\"adList\":[{\"instanceId\":1,\"ecpm\":3.0},{\"instanceId\":2,\"ecpm\":2.0}]},"
                + "{\"adList\":[{\"instanceId\":3,\"ecpm\":1.0}]}]}", AdPlacementData.AdPlacementRule.class);
        Loader loader = new Loader("wf-1");
        for (GroupData group : rule.getGroups()) {
            loader.waterfallAds.addAll(group.getAdList());
        }
        loader.useLastAsFallback = true;

        loader.groupAds(rule);
        // A second call with the same rule leaves one group of two ads, not two copies.
        loader.groupAds(rule);
        assertEquals(1, loader.groupedAds.size());
        assertEquals(2, loader.groupedAds.get(0).size());
        // The fallback is the very object from the rule's last group, not a copy.
        assertSame(rule.getGroups().get(1).getAdList().get(0), loader.fallbackAd);

        // An empty groups list clears the groups and sets the fallback back to null.
        loader.groupAds(new Gson().fromJson("{\"groups\":[]}", AdPlacementData.AdPlacementRule.class));
        assertEquals(0, loader.groupedAds.size());
        assertNull(loader.fallbackAd);
    }
}
