package ads.wrapper;

import ads.logging.InterstitialCloser;
import callback.EcpmResult;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;

/**
 * 广告封装基类
 *
 * <p>提供广告事件回调通知的统一接口，所有广告类型的封装类继承此类。
 *
 * <p><b>主要功能</b>：
 * <ul>
 *   <li>统一的广告事件回调通知</li>
 * </ul>
 */
public abstract class AdWrapperBase {
    /** 广告事件监听器 */
    public final AdEventListener listener;

    /**
     * 构造函数
     *
     * @param listener 广告事件监听器
     */
    public AdWrapperBase(AdEventListener listener) {
        // The listener may be null. Every notify method checks it and does nothing when it is
        // absent.
        this.listener = listener;
    }

    /**
     * 通知出价
     *
     * @param bidPrice 竞价价格
     */
    public final void notifyPriceReceived(double bidPrice) {
        if (listener != null) {
            listener.onAdPriceReceived(bidPrice);
        }
    }

    /**
     * 通知收益回调
     *
     * @param currency  货币类型
     * @param precision 精度
     */
    public final void notifyRevenueWithCode(double revenue, int subPlatformId) {
        // The revenue and the network that earned it reach the listener unchanged.
        if (listener != null) {
            listener.onAdRevenueWithCode(revenue, subPlatformId);
        }
    }

    public final void notifyRewardEarned(int reward) {
        if (listener != null) {
            listener.onRewardEarned(reward);
        }
    }

    /**
     * Callback order is onAdLoaded first, then a forced close may be scheduled, then onAdTrack
     * with the platform and sub-platform ids.
     */
    public final void notifyShowResult(int platformId, int subPlatformId) {
        if (listener != null) {
            listener.onAdLoaded();
        }
        // 激励广告：除以下结果码组合外，交由 InterstitialCloser 处理关闭
        if ((this instanceof RewardedWrapper)
                && subPlatformId != OptAdPlatform.ADMOB
                && subPlatformId != OptAdPlatform.META
                && !(platformId == OptAdPlatform.MAX && subPlatformId == 19)) {
            // When the close fires it goes through notifyAdClosed, which resets InterstitialCloser
            // before onAdClosed. The flag is true only on the MAX platform.
            InterstitialCloser.startForcedClose(() -> {
                notifyAdClosed();
            }, platformId == OptAdPlatform.MAX);
        }
        if (listener != null) {
            listener.onAdTrack(platformId, subPlatformId);
        }
    }

    public final void notifyShowError(int errorCode, String msg) {
        if (listener != null) {
            listener.onAdShowFailed(errorCode, msg);
        }
    }

    public final void notifyLoadFailed(String msg) {
        if (listener != null) {
            listener.onAdLoadFailed(msg);
        }
    }

    public final void notifyTokenReady(EcpmResult ecpmResult) {
        if (listener != null) {
            listener.onAdInfoUpdated(ecpmResult);
        }
    }

    /**
     * 通知点击事件
     */
    public final void notifyAdClicked() {
        // For rewarded ads, InterstitialCloser learns of the click before the listener does.
        if (this instanceof RewardedWrapper) {
            InterstitialCloser.onAdClicked();
        }
        if (listener != null) {
            listener.onAdClicked();
        }
    }

    /**
     * 通知收益回调
     *
     * @param revenue 广告收益
     */
    public final void notifyRevenue(double revenue) {
        if (listener != null) {
            listener.onAdRevenue(revenue);
        }
    }

    /**
     * 通知广告状态变化
     *
     * @param status 广告状态码
     */
    public final void notifyStatusChanged(int subPlatformId) {
        // This is forwarded to onAdChannelChanged, not to onAdStatusChanged.
        if (listener != null) {
            listener.onAdChannelChanged(subPlatformId);
        }
    }

    /**
     * 通知广告错误
     *
     * @param errorCode    错误码
     * @param errorMessage 错误消息
     */
    public final void notifyLoadError(int errorCode, String errorMessage) {
        if (listener != null) {
            listener.onAdLoadError(errorCode, errorMessage);
        }
    }

    /**
     * 通知广告关闭事件
     */
    public final void notifyAdClosed() {
        // Rewarded ads reset InterstitialCloser before the listener hears of the close.
        if (this instanceof RewardedWrapper) {
            InterstitialCloser.reset();
        }
        if (listener != null) {
            listener.onAdClosed();
        }
    }

    public final void notifyAdFinished() {
        if (listener != null) {
            listener.onAdFinished();
        }
    }

    /**
     * 通知广告展示事件
     */
    public final void notifyAdImpression() {
        if (listener != null) {
            listener.onAdImpression();
        }
    }
}
