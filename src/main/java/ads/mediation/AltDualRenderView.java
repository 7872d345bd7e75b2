/*
 * Ties a pair of InterstitialSessions to a view. Destroying the view detaches the primary's show
 * listener and activity and releases the secondary. forceClose delegates to the primary adapter.
 */
package ads.mediation;

import com.jalvator.ads.optAdApi.renderview.IRenderView;

/** 渲染视图：销毁时清理主 InterstitialSession 的状态并释放副 InterstitialSession。 */
public final class AltDualRenderView implements IRenderView {
    private final InterstitialSession primary;
    private final InterstitialSession secondary;

    public AltDualRenderView(InterstitialSession primary, InterstitialSession secondary) {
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
        // This returns false when the activity is gone, for example after destroy or a close.
        // Otherwise it asks the adapter whether it can show on that activity.
        if (primary.activity != null && primary.adapter != null) {
            return primary.adapter.canShow(primary.activity);
        }
        return false;
    }
}
