/*
 * Wraps an OptAdShowListener so that show results and closes are reported for one
 * InterstitialSession, then forwards each callback to the delegate. Every report builds a
 * WrappedInstance from the callback's sub-platform id with instance id -1. It also carries the
 * session's request id, the placement, the scene type where relevant, and the tag.
 */
package ads.loader;

import ad.report.AdEventUtil;
import ads.mediation.InterstitialSession;
import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.bean.OptAdSceneType;
import com.jalvator.ads.optAdApi.listener.OptAdShowListener;

public final class TrackingShowListener implements OptAdShowListener {
   public final InterstitialSession session;
   public final String placementId;
   public final OptAdSceneType sceneType;
   public final String tag;
   public final OptAdShowListener delegate;

   public TrackingShowListener(InterstitialSession session, String placementId, OptAdSceneType sceneType, String tag, OptAdShowListener delegate) {
      this.session = session;
      this.placementId = placementId;
      this.sceneType = sceneType;
      this.tag = tag;
      this.delegate = delegate;
   }

   @Override
   public void onAdShowSuccess(OptAdInfo adInfo) {
      OptAdInfoInner.WrappedInstance instance = new OptAdInfoInner.WrappedInstance();
      instance.setAdnId(adInfo.getSubPlatformId());
      instance.setInstanceId(-1);
      // The elapsed value is milliseconds since session.cacheTime; for example, a cache at time
      // 1000 and a show at 6000 report 5000.
      AdEventUtil.reportShowResult(session.adInfo, adInfo, placementId, sceneType, System.currentTimeMillis() - session.cacheTime, session.requestId.toString(), instance, true, tag);

      if (delegate != null) {
         delegate.onAdShowSuccess(adInfo);
      }
   }

   @Override
   public void onAdShowFailed(OptAdInfo adInfo, OptAdError error) {
      OptAdInfoInner.WrappedInstance instance = new OptAdInfoInner.WrappedInstance();
      instance.setAdnId(adInfo.getSubPlatformId());
      instance.setInstanceId(-1);
      // The failed-show report passes session.toOptAdInfo() as the ad and false as the result.
      // adInfo is still read for the network id, so it must not be null.
      AdEventUtil.reportShowResult(
              session.adInfo, session.toOptAdInfo(), placementId, sceneType, System.currentTimeMillis() - session.cacheTime,
              session.requestId.toString(), instance, false, tag);

      // In each reporting callback the report is sent before forwarding, so it goes out even when
      // no delegate is set.
      if (delegate != null) {
         delegate.onAdShowFailed(adInfo, error);
      }
   }

   @Override
   public void onAdClicked(OptAdInfo adInfo) {
      delegate.onAdClicked(adInfo);
   }

   @Override
   public void onAdmobPingBack(OptAdInfo adInfo) {
      if (delegate != null) {
         delegate.onAdmobPingBack(adInfo);
      }
   }

   @Override
   public void onAdReward(OptAdInfo adInfo, int amount) {
      if (delegate != null) {
         delegate.onAdReward(adInfo, amount);
      }
   }

   @Override
   public void onAdClose(OptAdInfo adInfo) {
      OptAdInfoInner.WrappedInstance instance = new OptAdInfoInner.WrappedInstance();
      instance.setAdnId(adInfo.getSubPlatformId());
      instance.setInstanceId(-1);
      // Close timing is measured from session.lastRequestTime rather than cacheTime.
      AdEventUtil.reportAdClose(session.adInfo, placementId, instance, System.currentTimeMillis() - session.lastRequestTime, tag, session.requestId.toString());

      if (delegate != null) {
         delegate.onAdClose(adInfo);
      }
   }
}
