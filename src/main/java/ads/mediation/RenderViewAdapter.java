/*
 * View handle for a shown native ad: destroy detaches the first ad's render listener so it gets no
 * further events and releases the second ad, while forceClose always declines.
 */
package ads.mediation;

import com.jalvator.ads.optAdApi.renderview.IRenderView;

public final class RenderViewAdapter implements IRenderView {
    public final NativeAd2 primaryAd;
    public final NativeAd2 secondaryAd;

    public RenderViewAdapter(NativeAd2 chosenAd, NativeAd2 replacementAd) {
        primaryAd = chosenAd;
        secondaryAd = replacementAd;
    }

    @Override
    public void destroy() {
        primaryAd.renderListener = null;
        secondaryAd.release();
    }

    @Override
    public boolean forceClose() {
        return false;
    }
}
