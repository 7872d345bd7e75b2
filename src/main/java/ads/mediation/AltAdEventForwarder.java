/*
 * Forwards every adapter callback for an interstitial into one InterstitialSession, either calling
 * its handlers or relaying to session.listener and session.showListener after null checks. A close
 * or a load error notifies showListener once and then clears it. Both of these also drop the
 * session's activity reference. onAdFinished always completes the load, because there is no
 * rendered branch.
 */
package ads.mediation;

import callback.EcpmResult;
import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;

/** Interstitial 广告事件转发：把适配器回调转给 InterstitialSession 及其监听器。 */
public final class AltAdEventForwarder implements ads.wrapper.AdEventListener {
    /**
     * Must be non-null, because every callback dereferences it directly.
     */
    private final InterstitialSession session;

    public AltAdEventForwarder(InterstitialSession session) {
        this.session = session;
    }

    @Override
    public void onAdShowFailed(int code, String errorMsg) {
        // Show failures from the adapter go to the session's load-failure handler.
        session.handleLoadFailed(code, errorMsg);
    }

    @Override
    public void onAdClosed() {
        if (session.listener != null) session.listener.onAdClosed(session, session.adInfo);
        if (session.showListener != null) {
            session.showListener.onAdClose(session.toOptAdInfo());
            session.showListener = null;
        }
        // The activity is dropped even when no listeners were set, so forceClose in the render
        // view returns false afterwards.
        session.activity = null;
    }

    @Override
    public void onAdClicked() {
        // The click is reported before, and regardless of, the show listener.
        session.reportClick();
        if (session.showListener != null) {
            session.showListener.onAdClicked(session.toOptAdInfo());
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
        if (session.listener != null) session.listener.onAdDebugLog(errorMsg);
    }

    @Override
    public void onAdTrack(int platformId, int subPlatformId) {
        // The success handler runs first. The listener then receives the platform ids from the
        // arguments, which override those in adInfo.
        session.handleLoadSuccess();
        if (session.showListener != null) {
            OptAdInfo info = session.toOptAdInfo();
            info.setPlatformId(platformId);
            info.setSubPlatformId(subPlatformId);
            session.showListener.onAdShowSuccess(info);
        }
    }

    @Override
    public void onAdRequested(String platformTag, int platformId, String msg) {
        if (session.listener != null) session.listener.onAdStat(platformTag, platformId, msg);
    }

    @Override
    public void onAdLoadError(int code, String msg) {
        // This maps to the show-failure handler. A null message is sent on as "", so (7, null)
        // gives OptAdError(7, 0, "").
        session.handleShowFailed(code, msg);
        if (session.showListener != null) {
            session.showListener.onAdShowFailed(session.toOptAdInfo(), new OptAdError(code, 0, msg == null ? "" : msg));
            session.showListener = null;
        }
        // Cleared after the listener is notified, which ends this show attempt.
        session.activity = null;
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
        // requestId must be set once a listener exists.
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
        // adInfo must be non-null, and the id is stored before updateTimeout runs.
        session.adInfo.setSubPlatformId(subPlatformId);
        session.updateTimeout();
    }

    @Override
    public void onAdFinished() {
        session.handleLoaded();
    }

    @Override
    public void onRewardEarned(int amount) { /* interstitial 不支持激励 */ }

    @Override
    public void onAdInfoUpdated(EcpmResult result) {
        session.updateEcpm(result.ecpm);
        // eCPM is always updated. The ping-back needs both a show listener and a qualifying
        // platform and sub-platform pair.
        if (session.showListener != null && OptAdPlatform.isAdmobSubPlatformForPingBack(session.adInfo.getPlatformId(), result.subPlatformId)) {
            session.showListener.onAdmobPingBack(session.toOptAdInfo());
        }
    }

    @Override
    public void onAdPriceReceived(double amount) {
        // Both eCPM fields take the same price.
        session.adInfo.setPureEcpm(amount);
        session.adInfo.setEcpm(amount);
    }

    @Override
    public void onAdStatusChanged(int status) {
        // Status codes are relayed with the request id to the listener's request-failed method.
        if (session.listener != null) session.listener.onAdRequestFailed(status, session.requestId.toString());
    }

}
