/*
 * Runnable that makes the loader do a serial load for one placement rule with the stored context;
 * it holds only these references, so each run repeats the same call.
 */
package ad.cache2;

import android.content.Context;

import com.jalvator.ads.optBean.net.AdPlacementData;

/**
 * 在加载器上按规则执行串行加载的任务
 */
public final class AdRequestTask implements Runnable {

    public final AdCacheLoader loader;

    public final Context context;

    public final AdPlacementData.AdPlacementRule rule;

    public AdRequestTask(AdCacheLoader loader, Context context, AdPlacementData.AdPlacementRule rule) {
        this.loader = loader;
        this.context = context;
        this.rule = rule;
    }

    @Override
    public void run() {
        loader.loadSerially(context, rule);
    }
}
