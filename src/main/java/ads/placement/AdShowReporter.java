/*
 * Wraps an app's OptAdShowListener for one InterstitialAd2 session. Close, show-success and
 * show-failure events are reported with timing read from the session before being forwarded.
 * Clicks, rewards and pingbacks are forwarded only. Each forward is skipped when the outer
 * listener is null.
 */
package ads.placement;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.bean.OptAdSceneType;
import com.jalvator.ads.optAdApi.listener.OptAdShowListener;

import ads.mediation.InterstitialAd2;
import ad.report.AdEventUtil;

public final class AdShowReporter implements OptAdShowListener {
    public final InterstitialAd2 session;
    public final OptAdShowListener listener;
    public final String scene;
    public final String placementId;
    public final OptAdSceneType sceneType;

    public AdShowReporter(InterstitialAd2 session, String placementId, OptAdSceneType sceneType, String scene, OptAdShowListener listener) {
        this.session = session;
        this.placementId = placementId;
        this.sceneType = sceneType;
        this.scene = scene;
        this.listener = listener;
    }

    @Override
    public final void onAdClicked(OptAdInfo info) {
        OptAdShowListener outer = this.listener;
        if (outer != null) {
            outer.onAdClicked(info);
        }
    }

    @Override
    public final void onAdClose(OptAdInfo info) {
        // The instance id is fixed at -1 and the network id comes from the callback info, so info
        // must be non-null here. Close duration is measured from session.lastRequestTime, not
        // cacheTime.
        OptAdInfoInner.WrappedInstance innerInfo = new OptAdInfoInner.WrappedInstance();
        innerInfo.setAdnId(info.getSubPlatformId());
        innerInfo.setInstanceId(-1);
        AdEventUtil.reportAdClose(this.session.adInfo, this.placementId, innerInfo, System.currentTimeMillis() - this.session.lastRequestTime, this.scene, this.session.requestId.toString());
        OptAdShowListener outer = this.listener;
        if (outer != null) {
            outer.onAdClose(info);
        }
    }

    @Override
    public final void onAdReward(OptAdInfo info, int type) {
        OptAdShowListener outer = this.listener;
        if (outer != null) {
            outer.onAdReward(info, type);
        }
    }

    @Override
    public final void onAdShowFailed(OptAdInfo info, OptAdError error) {
        OptAdInfoInner.WrappedInstance innerInfo = new OptAdInfoInner.WrappedInstance();
        innerInfo.setAdnId(info.getSubPlatformId());
        innerInfo.setInstanceId(-1);
        // A failure reports the session's own toOptAdInfo() rather than the callback info, with
        // elapsed time since session.cacheTime and the success flag false.
        AdEventUtil.reportShowResult(this.session.adInfo, this.session.toOptAdInfo(), this.placementId, this.sceneType, System.currentTimeMillis() - this.session.cacheTime, this.session.requestId.toString(), innerInfo, false, this.scene);
        OptAdShowListener outer = this.listener;
        if (outer != null) {
            outer.onAdShowFailed(info, error);
        }
    }

    @Override
    public final void onAdShowSuccess(OptAdInfo info) {
        OptAdInfoInner.WrappedInstance innerInfo = new OptAdInfoInner.WrappedInstance();
        innerInfo.setAdnId(info.getSubPlatformId());
        innerInfo.setInstanceId(-1);
        // Success reports the callback info with the flag true. Reporting runs before forwarding,
        // so the outer listener sees the event after it has been recorded.
        AdEventUtil.reportShowResult(this.session.adInfo, info, this.placementId, this.sceneType, System.currentTimeMillis() - this.session.cacheTime, this.session.requestId.toString(), innerInfo, true, this.scene);
        OptAdShowListener outer = this.listener;
        if (outer != null) {
            outer.onAdShowSuccess(info);
        }
    }

    @Override
    public final void onAdmobPingBack(OptAdInfo info) {
        OptAdShowListener outer = this.listener;
        if (outer != null) {
            outer.onAdmobPingBack(info);
        }
    }
}
