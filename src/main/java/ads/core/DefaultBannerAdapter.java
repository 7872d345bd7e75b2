package ads.core;

import android.view.ViewGroup;

import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;

import java.util.HashMap;

import ads.mediation.AdEventForwarder;
import ads.wrapper.BannerWrapper;

/**
 * The banner adapter for a platform that has none (or before the SDK starts): every load fails
 * with ERROR_INIT_PLATFORM_NOT_SUPPORTED and nothing shows.
 */
public final class DefaultBannerAdapter extends BannerWrapper {
    public DefaultBannerAdapter(AdEventForwarder listener) {
        super(listener);
    }

    private void fail() {
        OptAdErrorEnum error = OptAdErrorEnum.ERROR_INIT_PLATFORM_NOT_SUPPORTED;
        notifyShowError(error.getCode(), error.getMsg());
    }

    @Override
    public void load(String placementId, int adSize, HashMap<String, Object> params) {
        fail();
    }

    @Override
    public boolean show(ViewGroup parent) {
        return false;
    }

    @Override
    public void destroy() {
    }
}
