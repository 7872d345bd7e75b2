/*
 * A Runnable that destroys the Pangle banner currently held by a PangleBannerAd, if there is one,
 * and always clears the holder's bannerAd reference.
 */
package ads.pangle;

import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd;

public final class DestroyBannerContinuation implements Runnable {

    public final PangleBannerAd banner;
    
    public DestroyBannerContinuation(PangleBannerAd banner) {
        this.banner = banner;
    }

    @Override
    public final void run() {
        try {
            PAGBannerAd it = this.banner.bannerAd;
            if (it != null) {
                it.destroy();
            }
        } catch (Throwable e) {
            // A Throwable from destroy is printed, not rethrown; finally still nulls bannerAd so
            // the holder drops the banner either way.
            e.printStackTrace();
        } finally {
            this.banner.bannerAd = null;
        }
    }
}
