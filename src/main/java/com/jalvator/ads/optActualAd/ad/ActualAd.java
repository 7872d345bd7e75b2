package com.jalvator.ads.optActualAd.ad;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.bean.OptAdSceneType;
import com.jalvator.ads.optAdApi.listener.OptAdShowListener;

import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * One network ad of one instance, from load to show. The holder sets the instance record and
 * the show fields; the subtypes name the format.
 */
public abstract class ActualAd {
    /** An ad may be shown for an hour after it loaded. */
    public static final long EXPIRE_MILLIS = 60 * 60 * 1000L;

    public final int platformId;
    public final String adId;
    public final ActualAdListener listener;

    public OptAdInfoInner adInfoInner;
    public final OptAdInfo optAdInfo = new OptAdInfo();
    public String positionId;
    public OptAdSceneType sceneType;
    public String placementId;
    public OptAdShowListener showListener;

    /** Pending show time-out: scheduled with showTimeoutDelay in showTimeoutUnit when showing. */
    public RunnableScheduledFuture<?> showTimeout;
    public long showTimeoutDelay = 30;
    public TimeUnit showTimeoutUnit = TimeUnit.SECONDS;

    private long loadedTime;
    private boolean destroyed;

    protected ActualAd(int platformId, String adId, ActualAdListener listener) {
        this.platformId = platformId;
        this.adId = adId;
        this.listener = listener;
        optAdInfo.setPlatformId(platformId);
        optAdInfo.setAdId(adId);
    }

    /** Marks the ad loaded now and tells the holder. */
    public void onLoaded() {
        loadedTime = System.currentTimeMillis();
        if (listener != null) {
            listener.onAdLoaded(this);
        }
    }

    public void onLoadFailed(int code, int thirdCode, String msg) {
        if (listener != null) {
            listener.onAdLoadFailed(this, new OptAdError(code, thirdCode, msg));
        }
    }

    public boolean isLoaded() {
        return loadedTime > 0 && !destroyed;
    }

    public boolean isExpired() {
        return loadedTime > 0 && System.currentTimeMillis() - loadedTime > EXPIRE_MILLIS;
    }

    /** Not showable: destroyed, never loaded or expired. */
    public boolean isInvalid() {
        return !isLoaded() || isExpired();
    }

    /** Cancels the pending show time-out, if any. */
    public void cancelShowTimeout() {
        if (showTimeout != null) {
            showTimeout.cancel(false);
            showTimeout = null;
        }
    }

    public void notifyShowFailed(int code, int thirdCode, String msg) {
        cancelShowTimeout();
        if (showListener != null) {
            showListener.onAdShowFailed(optAdInfo, new OptAdError(code, thirdCode, msg));
        }
    }

    /** Frees the network ad; the ad is invalid afterwards. */
    public void release() {
        cancelShowTimeout();
        destroyed = true;
    }

    public void destroy() {
        release();
        showListener = null;
    }
}
