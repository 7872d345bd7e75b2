/*
 * Runnable that runs WaterfallAdLoader.runLoad with the context and placement rule captured at
 * construction, so a rule-driven load can be handed to an executor and run later.
 */
package ad.cache2;

import android.content.Context;

import com.jalvator.ads.optBean.net.AdPlacementData;

public final class CheckRuleTask implements Runnable {
    public final WaterfallAdLoader manager;
    public final AdPlacementData.AdPlacementRule rule;
    public final Context context;

    public CheckRuleTask(final WaterfallAdLoader manager, final Context context, final AdPlacementData.AdPlacementRule rule) {
        this.manager = manager;
        this.context = context;
        this.rule = rule;
    }

    @Override
    public final void run() {
        manager.runLoad(context, rule);
    }
}
