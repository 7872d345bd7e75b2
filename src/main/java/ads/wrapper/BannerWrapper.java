/*
 * Abstract base for banner ad wrappers. Subclasses load a placement at a given size with extra
 * parameters, attach the ad to a parent ViewGroup in show, and release it in destroy. The
 * AdEventForwarder passed in becomes the listener that AdWrapperBase notifies.
 */
package ads.wrapper;

import android.view.ViewGroup;

import java.util.HashMap;

import ads.mediation.AdEventForwarder;

/**
 * 横幅广告封装基类
 *
 * <p>提供横幅广告包装器的抽象接口，由子类实现具体的广告平台加载、展示逻辑。
 */
public abstract class BannerWrapper extends AdWrapperBase {

    public BannerWrapper(AdEventForwarder listener) {
        super(listener);
    }

    /**
     * 加载广告
     *
     * @param params 加载参数
     */
    public abstract void load(String placementId, int adSize, HashMap<String, Object> params);

    /**
     * 展示广告
     *
     * @param parent 父容器
     */
    public abstract boolean show(ViewGroup parent);

    /**
     * 销毁广告
     *
     * <p>清理广告资源。
     */
    public abstract void destroy();
}
