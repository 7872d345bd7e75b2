package ads.cache;

import android.view.ViewGroup;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optAdApi.bean.OptAdSceneType;
import com.jalvator.ads.optAdApi.listener.OptAdRenderShowListener;
import com.jalvator.ads.optAdApi.renderview.IRenderView;

import java.util.UUID;

/**
 * A banner held in the legacy (AdCache2) cache BannerCacheManager; it renders into the container
 * it is given.
 */
public abstract class ActualAdBannerHolder extends ActualAdHolder {
    protected ActualAdBannerHolder(String batchId, String placement, OptAdInfoInner info, UUID uuid) {
        super(batchId, placement, info, uuid);
    }

    public abstract IRenderView show(int showTime, ViewGroup container, OptAdSceneType sceneType, OptAdRenderShowListener listener, String scene);
}
