/*
 * Abstract base for native ad wrappers. Subclasses load a placement with extra parameters, render
 * into a NativeAdLayout2 in show, and release resources in destroy. The AdEventForwarder2 passed
 * in is the listener that AdWrapperBase notifies.
 */
package ads.wrapper;

import java.util.HashMap;

import ads.nativeview.NativeAdLayout2;
import ads.mediation.AdEventForwarder2;

/**
 * 原生广告封装基类
 *
 * <p>提供原生广告包装器的抽象接口，由子类实现具体的广告平台加载、展示逻辑。
 */
public abstract class NativeWrapper extends AdWrapperBase {

    public NativeWrapper(AdEventForwarder2 listener) {
        super(listener);
    }

    /**
     * 加载广告
     *
     * @param params 加载参数
     */
    public abstract void load(String placementId, HashMap<String, Object> params);

    /**
     * 展示广告
     *
     * @param layout 广告布局容器
     */
    public abstract boolean show(NativeAdLayout2 layout);

    /**
     * 销毁广告
     *
     * <p>清理广告资源。
     */
    public abstract void destroy();
}
