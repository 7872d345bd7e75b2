/*
 * Connects one banner request's adId and its BannerAdapter2 to TopOn per-source events. A bidding
 * attempt is forwarded to the adapter's AdEventListener as onAdDisplayed. A filled bid becomes a
 * revenue notice through the adapter. A failed bid becomes onAdStatusChanged with a translated
 * network id. Load attempts and load fills only write debug logs.
 */
package ads.topon;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdSourceStatusListener;
import com.anythink.core.api.AdError;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;

import ads.logging.LogHelper;
import ads.wrapper.AdEventListener;
import debug.DebugFlags;

/**
 * Receives TopOn per-source status callbacks for one banner request. Bidding attempts, success and
 * failure reach the adapter; the other callbacks just log when DebugFlags.enabled is set.
 */
public final class TopOnBannerSourceListener implements ATAdSourceStatusListener {
   public final String adId;
   public final BannerAdapter2 callback;

   public TopOnBannerSourceListener(BannerAdapter2 callback, String adId) {
      this.adId = adId;
      this.callback = callback;
   }

   @Override
   public void onAdSourceBiddingAttempt(ATAdInfo adInfo) {
      if (DebugFlags.enabled) {
         LogHelper.appendAndLog(new StringBuilder("[Topon] [Banner] Source开始竞价，adId：").append(this.adId)
               .append(", p0：").append(adInfo != null ? adInfo.getAdsourceId() : null)
               .append(", networkPlacementId："), adInfo != null ? adInfo.getNetworkPlacementId() : null, "third");
      }
      // As for the other formats, the bid strategy counts each attempt until its result comes.
      AdEventListener adEventListener = this.callback.listener;
      // The event is dropped when the adapter has no listener or adInfo is null, because there
      // would be no source id to pass.
      if (adInfo != null && adEventListener != null) {
         adEventListener.onAdDisplayed(adInfo.getAdsourceId(), adInfo.getNetworkFirmId(), this.callback.getExtraData());
      }
   }

   @Override
   public void onAdSourceBiddingFilled(ATAdInfo adInfo) {
      if (DebugFlags.enabled) {
         AdLog.d("third", "[Topon] [Banner] Source竞价成功，adId：" + this.adId
               + ", p0：" + (adInfo != null ? adInfo.getAdsourceId() : null)
               + ", networkPlacementId：" + (adInfo != null ? adInfo.getNetworkPlacementId() : null)
               + ",  ecpm：" + (adInfo != null ? Double.valueOf(adInfo.getEcpm()) : null));
      }

      // A null adInfo falls back to firm id 26 before it is mapped through EcpmUtils.
      int adnId = EcpmUtils.INSTANCE.mapNetworkFirmId(adInfo != null ? adInfo.getNetworkFirmId() : 26);
      int rawToAdnId = EcpmUtils.INSTANCE.mapNetworkFirmId(adInfo != null ? adInfo.getNetworkFirmId() : 26);
      // AdMob fills get separate handling. When adInfo is present, launchBannerEcpmTask is tried
      // first, and a non-null return ends the method without a revenue notice here.
      if (rawToAdnId == OptAdPlatform.ADMOB) {
         if (adInfo != null) {
            BannerAdapter2 adapter = this.callback;
            if (BannerEcpmTaskKt.launchBannerEcpmTask(adapter, adInfo) != null) {
               return;
            }
         }

         // Reached when adInfo is null or the task launch returned null; revenue is then notified
         // as 0.0 under ADMOB.
         this.callback.notifyRevenueWithCode(0.0, OptAdPlatform.ADMOB);
      } else {
         // Other networks pass TopOn's ecpm directly with the mapped id, or 0.0 when adInfo is
         // null.
         this.callback.notifyRevenueWithCode(adInfo != null ? adInfo.getEcpm() : 0.0, adnId);
      }
   }

   @Override
   public void onAdSourceLoadFail(ATAdInfo adInfo, AdError adError) {
   }

   @Override
   public void onAdSourceAttempt(ATAdInfo adInfo) {
      if (DebugFlags.enabled) {
         // hashCode() tags the log line with this listener instance, so its attempt and filled
         // lines can be matched.
         LogHelper.appendAndLog(new StringBuilder("[Topon] [Banner] Source开始加载，adId：").append(this.adId)
               .append(", p0：").append(adInfo != null ? adInfo.getAdsourceId() : null).append(", ")
               .append(hashCode()).append(", networkPlacementId："),
               adInfo != null ? adInfo.getNetworkPlacementId() : null, "third");
      }
   }

   @Override
   public void onAdSourceLoadFilled(ATAdInfo adInfo) {
      if (DebugFlags.enabled) {
         AdLog.d("third", "[Topon] [Banner] Source加载成功，adId：" + this.adId
               + ", p0：" + (adInfo != null ? adInfo.getAdsourceId() : null) + ", " + hashCode());
      }
   }

   @Override
   public void onAdSourceBiddingFail(ATAdInfo adInfo, AdError adError) {
      if (DebugFlags.enabled) {
         LogHelper.appendAndLog(new StringBuilder("[Topon] [Banner] Source竞价失败，adId：").append(this.adId)
               .append(", p0：").append(adInfo != null ? adInfo.getAdsourceId() : null)
               .append(", networkPlacementId：").append(adInfo != null ? adInfo.getNetworkPlacementId() : null)
               .append(",  ecpm："), adError != null ? adError.getDesc() : null, "third");
      }

      // Maps the TopOn network firm id to the internal network id
      int adnId = adInfo != null ? adInfo.getNetworkFirmId() : 26;
      // TOPON is the default and is kept for any id of 100 or less that matches no case; for
      // example, firm id 7 reports TOPON.
      int status = OptAdPlatform.TOPON;
      // Ids above 100 pass through unchanged; for example, firm id 150 reports 150.
      if (adnId > 100) {
         status = adnId;
      } else {
         // Listed ids are translated one by one, so firm id 2 gives ADMOB and 50 gives PANGLE. A
         // null adInfo uses 26, which has no case and so reports TOPON.
         switch (adnId) {
            case 1:
               status = OptAdPlatform.META;
               break;
            case 2:
               status = OptAdPlatform.ADMOB;
               break;
            case 3:
               status = 13;
               break;
            case 6:
               status = OptAdPlatform.MINTEGRAL;
               break;
            case 13:
               status = 12;
               break;
            case 28:
               status = 30;
               break;
            case 33:
               status = 29;
               break;
            case 48:
               status = 28;
               break;
            case 50:
               status = OptAdPlatform.PANGLE;
               break;
            case 57:
               status = 32;
               break;
            case 59:
               status = 19;
               break;
            default:
               break;
         }
      }

      // No status is sent when the adapter has no listener.
      AdEventListener adEventListener = this.callback.listener;
      if (adEventListener != null) {
         adEventListener.onAdStatusChanged(status);
      }
   }
}
