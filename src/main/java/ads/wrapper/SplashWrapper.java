/*
 * Abstract base for splash ad wrappers. Subclasses load a placement with extra parameters, report
 * through canShow whether an Activity can display the ad, and release resources in destroy.
 */
package ads.wrapper;

import android.app.Activity;

import java.util.HashMap;

import ads.mediation.RewardedAdEventForwarder;

/**
 * 开屏广告封装基类
 *
 * <p>提供开屏广告包装器的抽象接口，由子类实现具体的广告平台加载、展示逻辑。
 */
public abstract class SplashWrapper extends AdWrapperBase {

    public SplashWrapper(RewardedAdEventForwarder listener) {
        super(listener);
    }

    /**
     * 加载广告
     *
     * <p>开始加载开屏广告。
     */
    public abstract void load(String placementId, HashMap<String, Object> params);

    public abstract boolean canShow(Activity activity);

    /**
     * 销毁广告
     *
     * <p>清理广告资源。
     */
    public abstract void destroy();
}
