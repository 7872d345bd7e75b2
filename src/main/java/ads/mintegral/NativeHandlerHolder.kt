package ads.mintegral

import com.mbridge.msdk.out.Campaign
import ads.wrapper.NativeWrapper

/**
 * 原生广告 Handler 的持有者
 */
class NativeHandlerHolder(
    @JvmField
    val handlers: MintegralNativeHolder?,
    adNative: NativeWrapper,
    campaigns: List<Campaign>?
) {
}
