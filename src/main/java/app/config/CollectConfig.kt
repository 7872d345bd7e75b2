package app.config

/** The parsed collect rules of the four platforms; a platform without a rule is null. */
data class CollectConfig(
    val metaConfig: MetaConfig?,
    val admobConfig: AdmobConfigData?,
    val toponConfig: ToponConfig?,
    val tradplusConfig: TradplusConfig?,
)
