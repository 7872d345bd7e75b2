/*
 * When the banner view is destroyed, it detaches the primary BannerAd's render listener and
 * releases the secondary one. forceClose always answers false.
 */
package ads.mediation;

import com.jalvator.ads.optAdApi.renderview.IRenderView;

/** Banner 渲染视图：销毁时清理主 BannerAd 的回调并释放副 BannerAd。 */
public final class AdRenderView implements IRenderView {
    private final BannerAd primary;
    private final BannerAd secondary;

    public AdRenderView(BannerAd primary, BannerAd secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override public void destroy() {
        // 清除回调
        primary.renderListener = null;
        // 释放副 session
        secondary.release();
    }
    @Override public boolean forceClose() { return false; }
}
