/*
 * Reports auction outcomes to one Pangle rewarded ad. notifyWin passes the eCPM from lossInfo, or
 * 0 without it. notifyLoss derives a reason string from the BidResult and sends it with the eCPM
 * and network name from lossInfo.
 */
package ads.pangle;

import ads.bidding.BidEventListener;
import ads.bidding.BidResult;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd;
import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;

public final class RewardedAdBidding implements BidEventListener {

    public final PAGRewardedAd ad;

    public RewardedAdBidding(PAGRewardedAd ad) {
        this.ad = ad;
    }

    @Override
    public void notifyWin(OptAdInfoInner winInfo, OptAdInfoInner lossInfo) {
        // A null lossInfo makes the win price 0.
        ad.win(lossInfo != null ? lossInfo.getEcpm() : 0);
    }

    @Override
    public void notifyLoss(OptAdInfoInner winInfo, OptAdInfoInner lossInfo, BidResult failType) {
        String mLossReason;
        // BID_WIN_NOT_SHOW maps to "2", AD_LOAD_FAIL or TIMEOUT maps to "1", and all else, null
        // included, maps to "102".
        if (failType == BidResult.BID_WIN_NOT_SHOW) {
            mLossReason = "2";
        } else if (failType == BidResult.AD_LOAD_FAIL || failType == BidResult.TIMEOUT) {
            mLossReason = "1";
        }else {
            mLossReason = "102";
        }
        if (lossInfo != null) {
            int platformId = lossInfo.getPlatformId();
            String mLossAdnName = OptAdPlatform.getPlatFormName(platformId);
            // ADMOB and META ids get the fixed names "admob" and "fan"; other ids keep the
            // looked-up name.
            switch (platformId) {
                case OptAdPlatform.ADMOB:
                    mLossAdnName = "admob";
                    break;
                case OptAdPlatform.META:
                    mLossAdnName = "fan";
                    break;
                default:
                    break;
            }
            // A null name is sent as an empty string.
            ad.loss(lossInfo.getEcpm(), mLossReason, mLossAdnName == null ? "" : mLossAdnName);
        } else {
            // Without lossInfo, 0.0 and an empty network name are sent with the reason.
            ad.loss(0.0, mLossReason, "");
        }
    }
}
