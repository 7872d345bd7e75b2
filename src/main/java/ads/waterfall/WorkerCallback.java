package ads.waterfall;

import com.jalvator.ads.ad.data.OptAdInfoInner;

import ads.mediation.MediationAdBase;

/**
 * Worker回调接口
 */
public interface WorkerCallback {

    /**
     * 广告缓存回调
     * @param adBean 广告对象
     */
    void onAdCached(MediationAdBase adBean);

    /**
     * 广告展示
     */
    void onAdImpression(String adId);

    /**
     * 广告过期
     * @param adBean 广告对象
     * @param info 广告信息
     */
    void onAdExpired(MediationAdBase adBean, OptAdInfoInner info);

    /**
     * 广告加载成功回调
     * @param adBean 广告对象
     * @param info 广告信息
     */
    void onAdLoadSuccess(MediationAdBase adBean, OptAdInfoInner info);

    /**
     * 广告加载失败回调
     * @param errorCode 错误码
     * @param errorMsg 错误信息
     */
    void onAdLoadFailed(int errorCode, String errorMsg);

    /**
     * 广告关闭回调
     */
    void onAdClosed(String adPlaceholder);

    /**
     * 单个广告实例加载失败回调
     * @param adBean 广告对象
     * @param info 广告信息
     */
    void onInstanceLoadFailed(MediationAdBase adBean, OptAdInfoInner info, int errorCode, String errorMsg);

    /**
     * 收益回调
     * @param revenue 广告收益
     */
    void onRevenuePaid(double revenue);

    /**
     * 竞价结果回调
     * @param bidPrice 竞价价格
     * @param statusCode 状态码
     * @param reason 原因描述
     */
    void onBidResult(double bidPrice, int statusCode, String reason);

    /**
     * 广告就绪回调
     * @param info 广告信息
     */
    void onAdPayloadReady(OptAdInfoInner info);

    /**
     * 竞价获胜回调
     * @param winPrice 获胜价格
     * @param network 网络标识
     * @param adType 广告类型
     */
    void onBiddingWin(double winPrice, String network, String adType);

    /**
     * 广告就绪回调
     * @param adBean 广告对象
     * @param info 广告信息
     */
    void onAdReady(MediationAdBase adBean, OptAdInfoInner info);

    /**
     * 广告错误回调
     */
    void onAdError(String errorCode, int errorMsg, String s);


    /**
     * 没有上下文
     */
    void onNoContext();

    /**
     * 网络错误回调
     * @param errorCode 错误码
     * @param errorMsg 错误信息
     */
    void onNetworkError(int errorCode, String errorMsg);

    /**
     * 广告填充失败回调
     * @param fillResult 填充结果
     * @param platform 平台名称
     * @param errorCode 错误码
     */
    void onAdFillFailed(boolean fillResult, String platform, int errorCode);

    /**
     * 广告源切换
     * @param adSourceId 广告源ID
     * @param adSrcName 广告源名称
     */
    void onAdSourceChanged(String adSourceId, String adSrcName);

    /**
     * 广告校验
     * @param validationResult 校验结果
     * @param validationCode 校验码
     * @param validationMsg 校验信息
     */
    void onAdValidated(boolean validationResult, String validationCode, int validationMsg);


}
