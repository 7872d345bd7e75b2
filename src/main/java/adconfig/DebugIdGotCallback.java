/*
 * Stores the received ad id and mode through AdIdUtil.setId, then starts SdkInitializer with the
 * host's debug setting and isAsync true. Its behavior matches IdGotCallback.
 */
package adconfig;

import android.content.Context;

import com.jalvator.ads.optAdApi.helper.OnIdGotCallback;
import com.jalvator.ads.optUtils.AdIdUtil;

import ads.config.AdSdk;

public final class DebugIdGotCallback implements OnIdGotCallback {

    public final AdSdk sdkHost;
    public final Context context;

    public DebugIdGotCallback(final AdSdk sdkHost, Context context) {
        this.sdkHost = sdkHost;
        this.context = context;
    }

    @Override
    public final void onIdGot(final String adId, final String mode) {
        AdIdUtil.setId(adId, mode);

        boolean isDebug = AdSdk.configOf(sdkHost).isDebug();
        SdkInitializer.getInstance().init(context, isDebug, true);

    }
}
