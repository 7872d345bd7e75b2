/*
 * Base class for one mediated ad request: it holds the ad info, bid price, listener, request id,
 * timers and a numeric state the handlers move between. initPlatform registers an
 * InitCallbackListener with the platform's BiddingSdk, whose success runs the subclass load with
 * buildReportParams; SDK events then reach the handle methods, updateEcpm and reportClick through
 * the forwarders. Most handlers cancel a timer, send an AdEventUtil report and then notify the
 * listener, and isReady combines state 4, cache age and the subclass's isExpired.
 */
package ads.mediation;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;
import com.jalvator.ads.optAdApi.bean.OptAdSceneType;

import ad.report.AdEventUtil;
import ads.wrapper.BiddingSdk;

import java.util.HashMap;
import java.util.Timer;
import java.util.UUID;

import ads.platform.AdCacheRegistry;

public abstract class MediationAdBase {
    public final OptAdInfoInner adInfo;
    /**
     * Zero or negative prices are stored as -1, e.g. 0 or -0.5 become -1.0 while 1.25 stays;
     * buildReportParams sends price keys only when it is above 0.
     */
    public final double bidPrice;
    public final AdEventListener listener;
    /**
     * Random per instance; its string form identifies this request in reports, load parameters and
     * several listener calls.
     */
    public final UUID requestId;
    public Timer timeoutTimer;
    public Timer delayTimer;
    /**
     * Cache lifetime in milliseconds checked by isReady, 3,000,000 (50 minutes) unless
     * updateTimeout raises it.
     */
    public long timeoutMillis;
    /**
     * Stamped by handleLoaded; 0 before that, which isReady treats as no age limit and reportClick
     * as a duration of 0.
     */
    public long cacheTime;
    public long requestStartTime;
    public String placementId;
    public String positionId;
    public OptAdSceneType sceneType;
    public long lastRequestTime;
    // 1 idle, 2 loading, 3 failed, 4 loaded
    public int state;
    public boolean showed;
    /**
     * Merged last into the load parameters, so its keys override any built there, including the
     * request id and ad_info.
     */
    public HashMap extras;

    public MediationAdBase(OptAdInfoInner adInfo, double bidPrice, AdEventListener listener) {
        this.timeoutMillis = 3000000L;
        this.state = 1;
        this.requestId = UUID.randomUUID();
        this.adInfo = adInfo;
        this.bidPrice = bidPrice <= 0.0D ? -1.0D : bidPrice;
        this.listener = listener;
        // Runs after adInfo is assigned because it reads the ad type and platform ids; other ad
        // types keep the default set above.
        this.updateTimeout();
    }

    public final void handleLoadSuccess() {
        // For the three listed platforms the eCPM already in adInfo is re-applied through
        // updateEcpm, which also pings back and notifies onAdEcpmUpdated.
        if (adInfo.getPlatformId() == OptAdPlatform.META || adInfo.getPlatformId() == OptAdPlatform.PANGLE || adInfo.getPlatformId() == OptAdPlatform.MINTEGRAL) {
            this.updateEcpm(adInfo.getEcpm());
        }

        if (delayTimer != null) {
            delayTimer.cancel();
            delayTimer = null;
        }

        if (listener != null) {
            listener.onAdLoadSuccess2(this, adInfo);
        }

    }

    public final HashMap buildReportParams() {
        HashMap params = new HashMap();
        // These three keys are always present; the branches below only overwrite them.
        params.put("x9Kp2mQ7wN", "");
        params.put("v4Rt8hJ1sL", "");
        params.put("b3Yw5cF6mZ", "");
        if (adInfo.getBidInfo() != null && adInfo.getBidInfo().getReason() != null) {
            params.put("x9Kp2mQ7wN", adInfo.getBidInfo().getReason());
        }

        if (bidPrice > 0.0D) {
            // Scaled by 100 and rounded up: 1.234 gives 123.4, then 124, sent as "124" next to the
            // raw "1.234".
            params.put("v4Rt8hJ1sL", String.valueOf((int) Math.ceil(bidPrice * 100.0D)));
            params.put("b3Yw5cF6mZ", String.valueOf(bidPrice));
        }

        String pid = adInfo.getPlacementId();
        if (pid != null) {
            params.put("a7Gd1nM4qX", pid);
        }

        params.put("e2Hj9vR3kT", this.requestId.toString());
        // The ad's info, from which the Pangle adapters attach its bid (win/loss) notices.
        params.put("ad_info", adInfo);
        if (extras != null && !extras.isEmpty()) {
            params.putAll(extras);
        }

        return params;
    }

    public final void updateEcpm(double newEcpm) {
        if (adInfo != null) {
            adInfo.setPureEcpm(newEcpm);
            adInfo.setEcpm(newEcpm);
        }

        // The ping-back needs a placement from setPositionInfo; without one only adInfo and the
        // listener are updated. The wrapped instance carries the current sub-platform id and
        // instance id -1.
        if (placementId != null && adInfo != null) {
            OptAdInfoInner.WrappedInstance wrappedInstance = new OptAdInfoInner.WrappedInstance();
            wrappedInstance.setAdnId(adInfo.getSubPlatformId());
            wrappedInstance.setInstanceId(-1);
            AdEventUtil.reportPingBack(adInfo, positionId, sceneType, requestId.toString(), newEcpm, adInfo.isDynamic(), wrappedInstance, placementId);
        }

        if (listener != null) {
            listener.onAdEcpmUpdated(this, adInfo, newEcpm);
        }

    }

    public final void handleLoadFailed(int errorCode, String message) {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }

        // Only a request still in state 2 gets a failure report and moves to state 3; in other
        // states the call only cancels the timeout.
        if (state == 2 && adInfo != null) {
            // With requestStartTime 1,000 and now 1,750 the wait is 750; an unset start time of 0
            // reports 0.
            long aWait = requestStartTime > 0L ? System.currentTimeMillis() - requestStartTime : 0L;
            AdEventUtil.reportInstanceRequestStatus(adInfo, aWait, null, false, requestId.toString());
        }

        if (state == 2) {
            state = 3;
            if (listener != null) {
                listener.onAdShowFailed(this, errorCode, message != null ? message : "");
            }
        }

    }

    public final void setPositionInfo(String positionId, OptAdSceneType sceneType, String placementId) {
        this.positionId = positionId;
        this.sceneType = sceneType;
        this.placementId = placementId;
        lastRequestTime = System.currentTimeMillis();
    }

    public final void handleFailure(int errorCode, String message) {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }

        // Unlike handleLoadFailed, this sets state 3 and reports in any state, so it also covers
        // init failures before a request started.
        state = 3;
        if (adInfo != null) {
            long aWait = requestStartTime > 0L ? System.currentTimeMillis() - requestStartTime : 0L;
            AdEventUtil.reportInstanceRequestStatus(adInfo, aWait, null, false, requestId.toString());
        }

        if (listener != null) {
            listener.onAdShowFailed(this, errorCode, message != null ? message : "");
        }

    }

    public abstract void load(HashMap<String, Object> params);

    public final void handleShowFailed(int errorCode, String message) {
        if (delayTimer != null) {
            delayTimer.cancel();
            delayTimer = null;
        }

        if (listener != null) {
            listener.onAdLoadFailed2(this, adInfo, errorCode, message != null ? message : "");
        }

    }

    /**
     * With timeoutMillis 3,000,000 and a cacheTime 10 minutes ago the age check passes; at 51
     * minutes it fails even in state 4. A cacheTime of 0 skips the check.
     */
    public final boolean isReady() {
        return state == 4 && (cacheTime <= 0L || System.currentTimeMillis() - cacheTime < timeoutMillis) && !isExpired();
    }

    public final OptAdInfo toOptAdInfo() {
        OptAdInfo optAdInfo = new OptAdInfo();
        optAdInfo.setValueFromInner(adInfo);
        if (positionId != null) {
            optAdInfo.setPositionId(positionId);
        }

        if (sceneType != null) {
            optAdInfo.setSceneType(sceneType);
        }

        String currentPlacementId = optAdInfo.getPlacementId();
        if (placementId != null && (currentPlacementId == null || currentPlacementId.isEmpty())) {
            optAdInfo.setPlacementId(placementId);
        }

        if (showed) {
            optAdInfo.setShowed(true);
        }

        return optAdInfo;
    }

    public final void initPlatform() {
        // A platform with no registered BiddingSdk fails at once with the not-supported error and
        // state 3, and no load starts.
        BiddingSdk sdk = AdCacheRegistry.get(adInfo.getPlatformId());
        if (sdk != null) {
            sdk.addInitListener(new InitCallbackListener(this));
        } else {
            OptAdErrorEnum error = OptAdErrorEnum.ERROR_INIT_PLATFORM_NOT_SUPPORTED;
            this.handleFailure(error.getCode(), error.getMsg());
        }

    }

    public final void reportClick() {
        if (placementId != null && adInfo != null) {
            OptAdInfoInner.WrappedInstance wrappedInstance = new OptAdInfoInner.WrappedInstance();
            wrappedInstance.setAdnId(adInfo.getSubPlatformId());
            wrappedInstance.setInstanceId(-1);
            long now = System.currentTimeMillis();
            // Time since handleLoaded stamped cacheTime, or 0 if it never did.
            long showDuration = cacheTime > 0L ? now - cacheTime : 0L;
            AdEventUtil.reportAdClick(adInfo, positionId, wrappedInstance, now, showDuration, placementId, requestId.toString());
            long lastRequestTime = this.lastRequestTime;
            if (lastRequestTime > 0L) {
                long clickInterval = now - lastRequestTime;
                // A click within 2.5s of the position being set is also reported as an error click
                if (clickInterval < 2500L) {
                    AdEventUtil.reportAdErrorClick(adInfo, positionId, wrappedInstance, clickInterval, placementId);
                }
            }
        }

        if (listener != null) {
            listener.onAdShown(this, adInfo);
        }

    }

    public final void handleLoaded() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }

        cacheTime = System.currentTimeMillis();
        if (adInfo != null) {
            long aWait = requestStartTime > 0L ? cacheTime - requestStartTime : 0L;
            AdEventUtil.reportInstanceRequestStatus(adInfo, aWait, null, true, requestId.toString());
        }

        // A load in flight reports onAdLoaded; from any other state the listener gets onAdReady
        // instead, and state becomes 4 either way.
        if (state == 2) {
            state = 4;
            if (listener != null) {
                listener.onAdLoaded(this);
            }
        } else {
            state = 4;
            if (listener != null) {
                listener.onAdReady(this);
            }
        }

    }

    public final void updateTimeout() {
        if (adInfo.getAdType() != 5) {
            return;
        }

        // Ad type 5 keeps a longer cache lifetime when platform 4 is involved
        int platformId = adInfo.getPlatformId();
        int subPlatformId = adInfo.getSubPlatformId();
        // Only when neither id matches the checked constant is the 3,000,000 ms default kept; a
        // match on either gives 13,800,000 ms (230 minutes).
        if (platformId != OptAdPlatform.ADMOB && subPlatformId != OptAdPlatform.ADMOB) {
            timeoutMillis = 3000000L;
        } else {
            timeoutMillis = 13800000L;
        }

    }

    public abstract boolean isExpired();

    public abstract void release();
}
