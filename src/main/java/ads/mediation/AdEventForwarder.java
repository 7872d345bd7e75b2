/*
 * Routes every callback from a wrapped banner adapter into one BannerAd, reading and writing that
 * session's public fields. Lifecycle callbacks call the session's own handlers (handleLoadSuccess,
 * handleShowFailed, handleLoadFailed, handleLoaded). Most other callbacks are passed on under
 * different method names to session.listener or session.renderListener, and each of these is
 * null-checked. A load error or a close clears renderListener after notifying it, so that listener
 * gets at most one of those two end events. onAdFinished either reports a refresh show or
 * completes the load, depending on session.rendered.
 */
package ads.mediation;

import ad.report.AdEventUtil;
import callback.EcpmResult;
import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;

/** Banner 广告事件转发：把适配器回调转给 BannerAd 及其监听器。 */
public final class AdEventForwarder implements ads.wrapper.AdEventListener {
    /**
     * Shared with the BannerAd's other holders, such as the render view. It must be non-null,
     * because callbacks dereference it without checking.
     */
    private final BannerAd session;

    public AdEventForwarder(BannerAd session) {
        this.session = session;
    }

    @Override
    public void onAdClicked() {
        // The click is reported to the session first, whether or not a render listener is
        // attached.
        session.reportClick();
        if (session.renderListener != null) {
            session.renderListener.onAdClicked(session.toOptAdInfo());
        }
    }

    @Override
    public void onAdLoaded() {
        if (session.listener != null) {
            session.listener.onAdLoadStart(session, session.adInfo);
        }
    }

    @Override
    public void onAdLoadFailed(String errorMsg) {
        if (session.listener != null) {
            session.listener.onAdDebugLog(errorMsg);
        }
    }

    @Override
    public void onAdTrack(int platformId, int subPlatformId) {
        // The session is marked successful before anyone is notified. The info from toOptAdInfo
        // then gets its platform ids from this callback's arguments rather than from adInfo.
        session.handleLoadSuccess();
        if (session.renderListener != null) {
            OptAdInfo info = session.toOptAdInfo();
            info.setPlatformId(platformId);
            info.setSubPlatformId(subPlatformId);
            session.renderListener.onAdShowSuccess(info);
        }
    }

    @Override
    public void onAdRequested(String platformTag, int platformId, String msg) {
        if (session.listener != null) session.listener.onAdStat(platformTag, platformId, msg);
    }

    @Override
    public void onAdLoadError(int code, String msg) {
        // The session handler runs first. For example, onAdLoadError(5, null) then sends
        // OptAdError(5, 0, "") to the render listener, because a null message becomes an empty
        // string.
        session.handleShowFailed(code, msg);
        if (session.renderListener != null) {
            session.renderListener.onAdShowFailed(session.toOptAdInfo(), new OptAdError(code, 0, msg == null ? "" : msg));
            // Cleared so that a later close or error cannot reach this listener a second time.
            session.renderListener = null;
        }
    }

    @Override
    public void onAdDisplayed(String platformTag, int platformId, String msg) {
        if (session.listener != null) session.listener.onAdRecord(platformTag, platformId, msg);
    }

    @Override
    public void onAdInitFailed(String msg) {
        if (session.listener != null) session.listener.onAdStatus(msg);
    }

    @Override
    public void onAdBidWon(String platformTag, int platformId, String msg) {
        if (session.listener != null) session.listener.onAdEvent(platformTag, platformId, msg);
    }

    @Override
    public void onAdBiddingResult(String platformTag, int platformId, String msg, boolean isWin) {
        if (session.listener != null) session.listener.onAdTrack(platformTag, platformId, msg, isWin);
    }

    @Override
    public void onAdRevenue(double amount) {
        // requestId must be non-null whenever a listener is set, because it is stringified
        // unconditionally.
        if (session.listener != null) session.listener.onEcpmReport(session.requestId.toString(), amount);
    }

    @Override
    public void onAdPaid(double revenue, String platformTag, int platformId, String unitId) {
        if (session.listener != null) session.listener.onAdRevenue(revenue, platformTag, platformId, unitId);
    }

    @Override
    public void onAdRevenueWithCode(double amount, int paySourceCode) {
        if (session.listener != null) session.listener.onAdPaid(amount, paySourceCode, session.requestId.toString());
    }

    @Override
    public void onAdFilled(String platformTag, int platformId, String msg, boolean extra) {
        if (session.listener != null) session.listener.onAdDebug(platformTag, platformId, msg, extra);
    }

    @Override
    public void onAdChannelChanged(int subPlatformId) {
        // adInfo must already exist. The sub-platform id is stored before updateTimeout is called.
        session.adInfo.setSubPlatformId(subPlatformId);
        session.updateTimeout();
    }

    @Override
    public void onAdFinished() {
        // When nothing has rendered yet, this callback finishes the load instead of reporting a
        // show.
        if (session.rendered) {
            // 已渲染：上报一次实例展示
            if (session.adInfo != null) {
                OptAdInfoInner.WrappedInstance wrappedInstance = new OptAdInfoInner.WrappedInstance();
                wrappedInstance.setAdnId(session.adInfo.getSubPlatformId());
                // The instance id is always -1 here, and the adn id comes from the current
                // sub-platform id.
                wrappedInstance.setInstanceId(-1);
                AdEventUtil.reportInstanceBannerShowRefresh(session.adInfo, wrappedInstance, session.positionId, session.placementId);
            }
        } else {
            session.handleLoaded();
        }
    }

    @Override
    public void onAdShowFailed(int code, String msg) {
        // This maps to the session's load-failure path, not its show-failure path.
        session.handleLoadFailed(code, msg);
    }

    @Override
    public void onAdClosed() {
        // The load listener hears about the close before the render listener does, and only the
        // render listener is detached.
        if (session.listener != null) session.listener.onAdClosed(session, session.adInfo);
        if (session.renderListener != null) {
            session.renderListener.onAdClose(session.toOptAdInfo());
            session.renderListener = null;
        }
    }

    @Override
    public void onAdInfoUpdated(EcpmResult result) {
        // eCPM is updated even with no listeners. The ping-back fires only when the platform and
        // sub-platform pair passes the OptAdPlatform check.
        session.updateEcpm(result.ecpm);
        if (session.renderListener != null && OptAdPlatform.isAdmobSubPlatformForPingBack(session.adInfo.getPlatformId(), result.subPlatformId)) {
            session.renderListener.onAdmobPingBack(session.toOptAdInfo());
        }
    }

    @Override
    public void onAdPriceReceived(double amount) {
        // Pure eCPM and eCPM both receive the same received price.
        session.adInfo.setPureEcpm(amount);
        session.adInfo.setEcpm(amount);
    }

    @Override
    public void onRewardEarned(int amount) { /* banner 不支持激励 */ }

    @Override
    public void onAdStatusChanged(int status) {
        if (session.listener != null) session.listener.onAdRequestFailed(status, session.requestId.toString());
    }

    @Override
    public void onAdImpression() {
        // Unlike onAdFinished, this also requires placementId and positionId to be set. The render
        // listener's refresh still fires when reporting is skipped.
        if (session.placementId != null && session.positionId != null && session.adInfo != null) {
            OptAdInfoInner.WrappedInstance wrappedInstance = new OptAdInfoInner.WrappedInstance();
            wrappedInstance.setAdnId(session.adInfo.getSubPlatformId());
            wrappedInstance.setInstanceId(-1);
            AdEventUtil.reportInstanceBannerShowRefresh(session.adInfo, wrappedInstance, session.positionId, session.placementId);
        }
        if (session.renderListener != null) {
            session.renderListener.onAdRefresh(session.toOptAdInfo());
        }
    }
}
