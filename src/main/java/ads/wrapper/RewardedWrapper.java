package ads.wrapper;

import android.app.Activity;

import java.util.HashMap;

import ads.mediation.AltAdEventForwarder;

/**
 * 激励广告封装基类
 *
 * <p>提供激励广告包装器的抽象接口，由子类实现具体的广告平台加载、展示逻辑。
 */
public abstract class RewardedWrapper extends AdWrapperBase {

    /**
     * AdWrapperBase treats RewardedWrapper subclasses differently: it schedules a forced close
     * after show, and it also handles clicks and closes through InterstitialCloser.
     */
    public RewardedWrapper(AltAdEventForwarder listener) {
        super(listener);
    }

    /**
     * 加载广告
     *
     * @param params 加载参数
     */
    public abstract void load(String placementId, HashMap<String, Object> params);

    /**
     * Unlike InterstitialWrapper, every subclass must implement this.
     */
    public abstract boolean canShow(Activity activity);

    /**
     * 展示广告
     *
     * @param activity 当前Activity
     * @param params   展示参数
     * @return 是否成功调用展示
     */
    public abstract boolean show(Activity activity, HashMap<String, Object> params);

    /**
     * 销毁广告
     *
     * <p>清理广告资源。
     */
    public abstract void destroy();
}
