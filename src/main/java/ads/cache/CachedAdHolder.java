package ads.cache;

import android.app.Activity;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optAdApi.bean.OptAdSceneType;
import com.jalvator.ads.optAdApi.listener.OptAdShowListener;
import com.jalvator.ads.optAdApi.renderview.IRenderView;

import java.util.UUID;

/**
 * An interstitial ad held in the legacy (AdCache2) cache ImpressionTracker; showFlag is the
 * caller's show-always flag.
 */
public abstract class CachedAdHolder extends ActualAdHolder {
    protected CachedAdHolder(String batchId, String placement, OptAdInfoInner info, UUID uuid) {
        super(batchId, placement, info, uuid);
    }

    public abstract IRenderView show(Activity activity, String scene, OptAdSceneType sceneType, boolean showFlag, OptAdShowListener listener);
}
