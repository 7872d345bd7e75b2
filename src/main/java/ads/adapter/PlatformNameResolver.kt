/*
 * Maps a numeric ad platform to its name by narrowing the Long to Int and asking OptAdPlatform.
 */
package ads.adapter

import adapi.AdContract
import com.jalvator.ads.optAdApi.bean.OptAdPlatform

class PlatformNameResolver : AdContract.AdPlatformHostApi {
    override fun toPlatformName(platform: Long): String {
        return getPlatformName(platform)
    }

    private fun getPlatformName(platform: Long): String {
        return OptAdPlatform.getPlatFormName(platform.toInt())
    }
}
