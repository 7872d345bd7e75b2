package ads.core;

import android.app.Activity;

import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;

import java.util.HashMap;

import ads.mediation.RewardedAdEventForwarder;
import ads.wrapper.SplashWrapper;

/**
 * The rewarded adapter for a platform that has none (or before the SDK starts): every load fails
 * with ERROR_INIT_PLATFORM_NOT_SUPPORTED and nothing shows.
 */
public final class DefaultRewardedAdapter extends SplashWrapper {
    public DefaultRewardedAdapter(RewardedAdEventForwarder listener) {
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
    public boolean canShow(Activity activity) {
        return false;
    }

    @Override
    public void destroy() {
    }
}
