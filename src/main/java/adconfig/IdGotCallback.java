/*
 * The id is recorded before init is called, so initialization starts with it already set. isAsync
 * is passed as true, whereas InitListener passes false for the same host and context.
 */
package adconfig;

import android.content.Context;

import com.jalvator.ads.optAdApi.helper.OnIdGotCallback;
import com.jalvator.ads.optUtils.AdIdUtil;

import ads.config.AdSdk;

/**
 * ID 获取回调实现类，用于处理获取到的广告ID。
 * 设置广告ID后，读取配置中的调试标志，
 * 然后开始初始化 SDK。
 */
public final class IdGotCallback implements OnIdGotCallback {

    public final AdSdk sdkHost;
    public final Context context;

    public IdGotCallback(final AdSdk sdkHost, Context context) {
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
