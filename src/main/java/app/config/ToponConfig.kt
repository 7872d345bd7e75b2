package app.config

/**
 * TopOn's collect rule: the reflect steps to the network's name (networkTypeNameRule) and from
 * the TopOn ad to the Meta or AdMob ad inside it (metaRules, admobRules).
 */
class ToponConfig : BaseConfig() {
    var networkTypeNameRule: List<ReflectData>? = null
    var metaRules: List<ReflectData>? = null
    var admobRules: List<ReflectData>? = null

    override fun toString(): String =
        "ToponConfig(networkTypeNameRule=$networkTypeNameRule, metaRules=$metaRules, admobRules=$admobRules, ids=$ids)"
}
