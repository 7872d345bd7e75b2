package app.config

import android.content.Context
import com.google.gson.Gson

/** Holds the collector's context, storage path and parsed config. */
object ConfigHelper {
    @JvmField
    var context: Context? = null

    @JvmField
    var storagePath: String? = null

    @Volatile
    @JvmField
    var collectConfig: CollectConfig? = null

    val gsonLazy = lazy { Gson() }

    fun init(context: Context) {
        this.context = context
    }

    fun setStoragePath(path: String) {
        storagePath = path
    }

    /** The enabled ad types of a rule as a set; null stays null (no restriction). */
    fun normalizeTypes(types: List<Int?>?): Set<Int>? = types?.filterNotNull()?.toHashSet()
}
