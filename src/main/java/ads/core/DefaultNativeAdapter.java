package ads.core;

import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;

import java.util.HashMap;

import ads.mediation.AdEventForwarder2;
import ads.nativeview.NativeAdLayout2;
import ads.wrapper.NativeWrapper;

/**
 * The native adapter for a platform that has none (or before the SDK starts): every load fails
 * with ERROR_INIT_PLATFORM_NOT_SUPPORTED and nothing shows.
 */
public final class DefaultNativeAdapter extends NativeWrapper {
    public DefaultNativeAdapter(AdEventForwarder2 listener) {
        super(listener);
    }

    private void fail() {
        OptAdErrorEnum error = OptAdErrorEnum.ERROR_INIT_PLATFORM_NOT_SUPPORTED;
        notifyShowError(error.getCode(), error.getMsg());
    }

    @Override
    public void load(String placementId, HashMap<String, Object> params) {
        fail();
    }

    @Override
    public boolean show(NativeAdLayout2 layout) {
        return false;
    }

    @Override
    public void destroy() {
    }
}
