package ads.wrapper;

import callback.EcpmResult;

/**
 * 广告事件监听器
 *
 * <p>定义广告生命周期事件的回调接口，用于通知广告状态变化。
 */
public interface AdEventListener {
    
    /** 广告已加载完成 */
    void onAdLoaded();
    
    /** 广告已展示 */
    default void onAdImpression() {}
    
    /** 广告加载失败 */
    void onAdLoadFailed(String error);

    /**
     * Every method is abstract except onAdImpression.
     */
    void onAdFinished();

    void onAdShowFailed(int errorCode, String error);

    void onAdInitFailed(String error);

    void onRewardEarned(int reward);

    void onAdBidWon(String adSource, int status, String metadata);

    /**
     * 广告收益
     * @param revenue 收益
     */
    void onAdRevenue(double revenue);
    
    /**
     * 广告加载错误
     * @param errorCode 错误码
     * @param errorMessage 错误信息
     */
    void onAdLoadError(int errorCode, String errorMessage);

    void onAdDisplayed(String partner, int errorCode, String metadata);

    void onAdBiddingResult(String partner, int errorCode, String metadata, boolean success);

    void onAdPaid(double revenue, String currency, int objectId, String metadata);

    void onAdRequested(String partner, int errorCode, String metadata);

    /** 广告被点击 */
    void onAdClicked();
    /**
     * 广告关闭
     */
    void onAdClosed();
    
    /**
     * 广告加载来源变化
     * @param adSource 广告来源
     */
    void onAdFilled(String adSource, int errorCode, String metadata, boolean success);
    
    /**
     * 广告信息更新
     * @param data 广告数据
     */
    void onAdInfoUpdated(EcpmResult data);
    
    /**
     * 广告状态变化
     * @param status 状态
     */
    void onAdStatusChanged(int status);

    /**
     * AdWrapperBase.notifyShowResult calls this after onAdLoaded, passing the platform and
     * sub-platform ids unchanged.
     */
    void onAdTrack(int platformId, int subPlatformId);

    /**
     * 收益回调
     * @param revenue 收益
     * @param subPlatformId 变现平台
     */
    void onAdRevenueWithCode(double revenue, int subPlatformId);

    /**
     * 出价结果
     * @param bidPrice 出价价格
     */
    void onAdPriceReceived(double bidPrice);

    /**
     * This receives the code from AdWrapperBase.notifyStatusChanged.
     */
    void onAdChannelChanged(int sourceCode);
}
