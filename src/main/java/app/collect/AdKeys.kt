package app.collect

/** JSON keys of the collect rules and of the collected info (regexRules, the connection event). */
object AdKeys {
    const val PLATFORM_RULES = "platformRules"
    const val RULE_CONFIG = "config"
    const val RULE_PLATFORMS = "platforms"
    const val AD_URL_PARAM = "adurl"
    const val ID_PARAM = "id"
    const val KEY_PACKAGE_NAME = "packageName"
    const val KEY_CLICK_URL = "clickUrl"
    const val KEY_DEEP_LINK = "deepLink"
    const val KEY_FALLBACK_URL = "fallbackUrl"
    const val KEY_APP_URL = "appUrl"
    const val KEY_STORE_URL = "storeUrl"
    const val KEY_SOURCE = "source"
    const val KEY_EXTRA_INFO = "extraInfo"
}
