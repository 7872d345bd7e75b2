package app.config

/**
 * Meta's collect rule: the reflect steps from the ad object to its data (rules), the regexes that
 * read each AdKeys field from that data (regexRules) and a label for AdFilter.
 */
class MetaConfig : BaseConfig() {
    var rules: List<ReflectData>? = null
    var regexRules: Map<String, String>? = null
    var label: String? = null

    override fun toString(): String = "MetaConfig(rules=$rules, regexRules=$regexRules, label=$label, ids=$ids)"
}
