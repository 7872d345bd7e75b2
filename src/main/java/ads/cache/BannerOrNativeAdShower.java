/*
 * Holds one cached ad that is either native or banner and shows it into a view container. createAd
 * and createMediationAd both branch on ad type 3, so the holder's ad and its network ad are of the
 * same kind. show works on the ad kept in this.ad. It stamps the caller's position id and scene
 * type on it, reports the show request, then hands the container and listener to render, turning a
 * false result into a show failure on that ad. It ends by flagging the ad as shown and sending a
 * placement report that says whether the ad was a banner or native.
 */
package ads.cache;

import android.view.ViewGroup;

import ad.report.AdEventUtil;

import ads.mediation.BannerAd;
import ads.mediation.MediationAdBase;
import ads.mediation.NativeAd2;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optActualAd.ad.ActualAd;
import com.jalvator.ads.optActualAd.ad.ActualAdBanner;
import com.jalvator.ads.optActualAd.ad.ActualAdNative;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptAdSceneType;
import com.jalvator.ads.optAdApi.listener.OptAdShowListener;

import java.util.UUID;

/**
 * Banner or Native Ad Holder
 *
 */
public final class BannerOrNativeAdShower extends ActualAdHolder {
    /**
     * Passes the batch id, placement id, ad entity and placement UUID unchanged to ActualAdHolder.
     */
    public BannerOrNativeAdShower(String loadRequestBatchId, String sdkPlacementId, OptAdInfoInner adEntity, UUID placementUuid) {
        super(loadRequestBatchId, sdkPlacementId, adEntity, placementUuid);
    }

    /** The network ad of the same kind as createAd's: native for ad type 3, a banner otherwise. */
    @Override
    public MediationAdBase createMediationAd(MediationLoadListener listener) {
        return info.getAdType() == 3 ? new NativeAd2(info, 0.0, listener) : new BannerAd(info, 0.0, listener);
    }

    /**
     * Both kinds take the platform id and ad id from the entity and a listener bound to this
     * holder. Only the banner also takes the entity's banner size, and it uses BannerEventListener
     * instead of AdEventListener.
     */
    @Override
    public ActualAd createAd(OptAdInfoInner adEntity) {
        ActualAd actualAd = null;
        // ad type 3 is native, everything else is a banner
        if (adEntity.getAdType() == 3) {
            actualAd = new ActualAdNative(
                    adEntity.getPlatformId(),
                    adEntity.getAdId(),
                    new AdEventListener(this));
        } else {
            actualAd = new ActualAdBanner(
                    adEntity.getPlatformId(),
                    adEntity.getAdId(),
                    adEntity.getBannerSize(),
                    new BannerEventListener(this));
        }
        return actualAd;
    }

    /**
     * Returns this.ad when it is an ActualAdBanner or ActualAdNative, else null. Show failures go
     * to showInterListener rather than into the return value.
     */
    public ActualAd show(ViewGroup adsContainer, int mediaWidth, int mediaHeight, String sdkShowCount, OptAdSceneType sceneType, OptAdShowListener showInterListener) {
        ActualAd actualAd = null;
        // Both branches write the position id and scene type to the ad's own fields and to optAdInfo. They
        // set the show listener only after reportShowRequest.
        if (this.ad instanceof ActualAdBanner) {
            actualAd = (ActualAdBanner) this.ad;
            ((ActualAdBanner) actualAd).positionId = sdkShowCount;
            ((ActualAdBanner) actualAd).optAdInfo.setPositionId(sdkShowCount);
            this.ad.sceneType = sceneType;
            this.ad.optAdInfo.setSceneType(sceneType);
            AdEventUtil.reportShowRequest(((ActualAdBanner) actualAd).adInfoInner, ((ActualAdBanner) actualAd).positionId, ((ActualAdBanner) actualAd).placementId);
            ((ActualAdBanner) actualAd).showListener = showInterListener;
            // When render returns false the ad reports ERROR_SHOW_ERROR_IS_NULL with 0 as the
            // second argument, and the ad is still returned to the caller.
            if (!render(adsContainer, showInterListener)) {
                ((ActualAdBanner) actualAd).notifyShowFailed(OptAdErrorEnum.ERROR_SHOW_ERROR_IS_NULL.getCode(), 0, OptAdErrorEnum.ERROR_SHOW_ERROR_IS_NULL.getMsg());
            }
        } else if (this.ad instanceof ActualAdNative) {
            actualAd = (ActualAdNative) this.ad;
            ((ActualAdNative) actualAd).positionId = sdkShowCount;
            ((ActualAdNative) actualAd).optAdInfo.setPositionId(sdkShowCount);
            this.ad.sceneType = sceneType;
            this.ad.optAdInfo.setSceneType(sceneType);
            AdEventUtil.reportShowRequest(((ActualAdNative) actualAd).adInfoInner, ((ActualAdNative) actualAd).positionId, ((ActualAdNative) actualAd).placementId);
            ((ActualAdNative) actualAd).showListener = showInterListener;
            if (!render(adsContainer, showInterListener)) {
                ((ActualAdNative) actualAd).notifyShowFailed(OptAdErrorEnum.ERROR_SHOW_ERROR_IS_NULL.getCode(), 0, OptAdErrorEnum.ERROR_SHOW_ERROR_IS_NULL.getMsg());
            }
        }
        // This runs whether or not either branch matched, so this.ad must be non-null even
        // when it is neither type, or this line throws NullPointerException.
        this.ad.optAdInfo.setShowed(true);
        // The last argument is true exactly when one of the two branches ran. For example, it is
        // false, and the method returns null, when this.ad is some other ActualAd subtype.
        AdEventUtil.reportPlacementNoop(
                this.loadTime,
                this.batchId,
                this.placement,
                7,
                uuid,
                info,
                sdkShowCount,
                actualAd != null);
        return actualAd;
    }
}
