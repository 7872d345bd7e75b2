/*
 * Ties a pair of InterstitialAd2 instances to a view. Destroying the view detaches the primary's
 * show listener and activity and releases the secondary. forceClose asks the primary adapter
 * instead of always returning false.
 */
package ads.mediation;

import com.jalvator.ads.optAdApi.renderview.IRenderView;

/** 渲染视图：销毁时清理主 InterstitialAd2 的状态并释放副 InterstitialAd2。 */
public final class DualRenderView implements IRenderView {
    private final InterstitialAd2 primary;
    private final InterstitialAd2 secondary;

    public DualRenderView(InterstitialAd2 primary, InterstitialAd2 secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override
    public void destroy() {
        // 清除回调/activity引用
        primary.showListener = null;
        primary.activity = null;
        // 释放副 session
        secondary.release();
    }

    @Override
    public boolean forceClose() {
        // Both the activity and the adapter must be present. After destroy nulls the activity,
        // this always returns false.
        if (primary.activity != null && primary.adapter != null) {
            return primary.adapter.canShow(primary.activity);
        }
        return false;
    }
}
