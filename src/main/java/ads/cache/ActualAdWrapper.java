package ads.cache;

import android.app.Activity;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optAdApi.bean.OptAdSceneType;
import com.jalvator.ads.optAdApi.listener.OptAdShowListener;
import com.jalvator.ads.optAdApi.renderview.IRenderView;

import java.util.UUID;

/**
 * A full-screen ad held in a legacy (AdCache2) cache that shows over an activity: the app-open
 * ads of AppOpenCacheSingleton.
 */
public abstract class ActualAdWrapper extends ActualAdHolder {
    protected ActualAdWrapper(String batchId, String placement, OptAdInfoInner info, UUID uuid) {
        super(batchId, placement, info, uuid);
    }

    public abstract IRenderView show(Activity activity, String scene, OptAdSceneType sceneType, OptAdShowListener listener);
}
