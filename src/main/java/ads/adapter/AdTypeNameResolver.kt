/*
 * Maps a numeric ad type to its name by narrowing the Long to Int and asking OptAdType.
 */
package ads.adapter

import adapi.AdContract
import com.jalvator.ads.optAdApi.bean.OptAdType

class AdTypeNameResolver : AdContract.AdTypeHostApi {
    override fun toAdTypeName(adType: Long): String {
        return getAdTypeName2(adType)
    }

    private fun getAdTypeName2(adType: Long): String {
        return OptAdType.getAdTypeName(adType.toInt())
    }
}
