package ads.mintegral;

import com.mbridge.msdk.out.BannerAdListener;
import com.mbridge.msdk.out.MBridgeIds;

import ad.load.AlgorithmLogger;
import debug.DebugFlags;
import ads.logging.LogHelper;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;

/**
 * Forwards banner callbacks to the owning MintegralBannerAd and logs each one only while
 * DebugFlags.enabled is set.
 */
public final class BannerListener implements BannerAdListener {
    public final MintegralBannerAd owner;
    public final String adId;

    /**
     * adId only appears in log text; callbacks never compare it with the MBridgeIds they receive.
     */
    public BannerListener(MintegralBannerAd ownerRef, String id) {
        this.owner = ownerRef;
        this.adId = id;
    }

    /**
     * Called when an error occurs during ad loading.
     *
     * @param id           The ID of the loaded ad.
     * @param reason       The reason for the load failure.
     */
    @Override
    public void onLoadFailed(MBridgeIds id, String reason) {
        if (DebugFlags.enabled) {
            AlgorithmLogger.appendAndLog(
                    new StringBuilder()
                            .append('[').append(owner.tag).append("] [Mintegral] [横幅] 加载失败，adId："),
                    adId,
                    "  message：",
                    reason,
                    "third"
            );
        }
        // A load failure reaches the owner through notifyShowError with code -1 and the SDK's
        // message.
        owner.notifyShowError(-1, reason);
    }

    /**
     * Called when the ad is loaded successfully.
     *
     * @param id    The ID of the loaded ad.
     */
    @Override
    public void onLoadSuccessed(MBridgeIds id) {
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(
                    new StringBuilder()
                            .append('[').append(owner.tag).append("] [Mintegral] [横幅] 加载成功，adId："),
                    adId,
                    "third"
            );
        }
        owner.notifyAdFinished();
    }

    /**
     * Called when an impression occurs.
     *
     * @param id    The ID of the loaded ad.
     */
    @Override
    public void onLogImpression(MBridgeIds id) {
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(
                    new StringBuilder()
                            .append('[').append(owner.tag).append("] [Mintegral] [横幅] show成功，adId："),
                    adId,
                    "third"
            );
        }

        // The first impression sets loaded and reports the show result, while every later one only
        // counts as an impression, so loaded must start false for each new ad.
        if (!owner.loaded) {
            owner.loaded = true;
            owner.notifyShowResult(OptAdPlatform.MINTEGRAL, OptAdPlatform.MINTEGRAL);
        } else {
            owner.notifyAdImpression();
        }
    }

    /**
     * Full-screen and leave-app callbacks are ignored and reach the owner neither as events nor as
     * log lines.
     */
    @Override
    public void closeFullScreen(MBridgeIds id) {

    }

    /**
     * Called when the ad is clicked.
     *
     * @param id    The ID of the loaded ad.
     */
    @Override
    public void onClick(MBridgeIds id) {
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(
                    new StringBuilder()
                            .append('[').append(owner.tag).append("] [Mintegral] [横幅] 点击，adId："),
                    adId,
                    "third"
            );
        }
        owner.notifyAdClicked();
    }

    @Override
    public void showFullScreen(MBridgeIds id) {
    }

    @Override
    public void onLeaveApp(MBridgeIds id) {
    }

    /**
     * Called when the ad is closed.
     *
     * @param id    The ID of the loaded ad.
     */
    @Override
    public void onCloseBanner(MBridgeIds id) {
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(
                    new StringBuilder()
                            .append('[').append(owner.tag).append("] [Mintegral] [横幅] 关闭，adId："),
                    adId,
                    "third"
            );
        }
        owner.notifyAdClosed();
    }
}
