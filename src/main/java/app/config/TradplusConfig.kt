package app.config

/**
 * TradPlus's collect rule: the reflect steps from a TradPlus ad to the Meta or AdMob ad inside it.
 */
class TradplusConfig : BaseConfig() {
    var metaRules: List<ReflectData>? = null
    var admobRules: List<ReflectData>? = null

    override fun toString(): String = "TradplusConfig(metaRules=$metaRules, admobRules=$admobRules, ids=$ids)"
}
