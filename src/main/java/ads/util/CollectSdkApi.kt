package ads.util

import ads.config.GaConfig
import android.content.Context

/**
 * The collector's interface (app.collect.CollectSdkImpl through createProxy): init, the storage
 * path, the per-platform rules of the GA config, and reading an ad's landing info.
 */
interface CollectSdkApi {
    fun init(context: Context)
    fun setStoragePath(path: String)
    fun parseConfig(list: MutableList<GaConfig.GaRule>?)
    fun collectAd(adObj: Any, platformType: AdPlatform, adType: AdType): AdResult?
}
