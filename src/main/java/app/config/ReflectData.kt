package app.config

/**
 * One step of the chain VirtualReflect runs on an ad object. reflectType is FIELD_NAME (read the
 * field reflectName; when reflectTypeName is set, its type name must end with it), FIELD_TYPE
 * (read the first field whose type name ends with reflectName) or METHOD (call reflectName).
 */
data class ReflectData(
    val reflectType: String = "",
    val reflectName: String = "",
    val reflectTypeName: String? = null,
)
