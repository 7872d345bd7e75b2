/*
 * Abstract base for interstitial ad wrappers. Subclasses load a placement with extra parameters,
 * show the ad in an Activity, and release it in destroy. Events are reported to the
 * SplashAdEventForwarder given as the listener.
 */
package ads.wrapper;

import android.app.Activity;

import java.util.HashMap;

import ads.mediation.SplashAdEventForwarder;

/**
 * 插屏广告封装基类
 *
 * <p>提供插屏广告包装器的抽象接口，由子类实现具体的广告平台加载、展示逻辑。
 */
public abstract class InterstitialWrapper extends AdWrapperBase {

    public InterstitialWrapper(SplashAdEventForwarder listener) {
        super(listener);
    }

    /**
     * 加载广告
     *
     * @param params 加载参数
     */
    public abstract void load(String placementId, HashMap<String, Object> params);

    /**
     * Reports false unless a subclass overrides it.
     */
    public boolean canShow(Activity activity) {
        return false;
    }

    /**
     * 展示广告
     *
     * @param activity 当前Activity
     */
    public abstract boolean show(Activity activity);

    /**
     * 销毁广告
     *
     * <p>清理广告资源。
     */
    public abstract void destroy();
}
