package app.config

/**
 * One AdMob collect rule: its JSON (a MetaConfig shape: reflect steps and regexes) and the
 * mediation adapter classes it applies to (null: every one).
 */
class PlatformRule {
    @JvmField
    var configJson: String? = null

    @JvmField
    var platforms: org.json.JSONArray? = null

    override fun toString(): String = "PlatformRule(configJson=$configJson, platforms=$platforms)"
}
