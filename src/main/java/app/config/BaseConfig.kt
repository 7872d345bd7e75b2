package app.config

import ads.util.AdType

/**
 * What every platform's collect config carries: the ad types its rule is enabled for (null: no
 * restriction) and the rule's updateTime.
 */
open class BaseConfig {
    @JvmField
    var ids: Set<Int>? = null

    @JvmField
    var timestamp: Long = 0

    fun isEnabled(adType: AdType): Boolean = ids?.contains(adType.typeId) ?: true
}
