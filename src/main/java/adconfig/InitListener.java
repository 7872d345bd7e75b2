/*
 * Called when AdIdUtil finishes its init step. It reads the debug flag from the host's config and
 * starts SdkInitializer with isAsync false; no ad id is recorded here.
 */
package adconfig;

import android.content.Context;

import com.jalvator.ads.optUtils.AdIdUtil;

import ads.config.AdSdk;

/**
 * 初始化监听器实现类，用于在初始化结束时触发 SDK 自身的初始化流程。
 */
public final class InitListener implements AdIdUtil.InitListener {

    public final AdSdk sdkHost;
    public final Context context;

    public InitListener(final AdSdk sdkHost, Context context) {
        this.sdkHost = sdkHost;
        this.context = context;
    }

    @Override
    public final void onInitEnd() {
        boolean isDebug = AdSdk.configOf(sdkHost).isDebug();
        SdkInitializer.getInstance().init(context, isDebug, false);
    }
}
