/*
 * Stores strings, booleans and longs in an MMKV instance with the ID "BibleSpUtils" and falls back
 * to a SharedPreferences file of the same name whenever an MMKV call throws. initMmkv must run
 * before the getters and setters. Until it assigns mmkv, each access throws
 * UninitializedPropertyAccessException, which the fallbacks catch, so those calls go to
 * SharedPreferences. On the first successful init, the old SharedPreferences contents are imported
 * into MMKV once, guarded by a flag key.
 */
package analytics2

import android.content.Context
import android.content.SharedPreferences
import com.blankj.utilcode.util.Utils
import com.tencent.mmkv.MMKV

object KeyValueStore {
    /**
     * SharedPreferences is opened only when the import or a fallback first needs it.
     */
    private val spLazy = lazy { createPrefs() }
    private lateinit var mmkv: MMKV

    private fun createPrefs(): SharedPreferences = Utils.getApp().getSharedPreferences("BibleSpUtils", Context.MODE_PRIVATE)

    private fun getPreferences() = spLazy.value

    /**
     * With isReinit false, MMKV.initialize is skipped, so the MMKV runtime must already be set up.
     * Errors whose cause chain contains UnsatisfiedLinkError are reported to CrashHandler and
     * swallowed; any other error is rethrown.
     */
    fun initMmkv(
        context: Context,
        isReinit: Boolean,
    ) {
        try {
            if (isReinit) MMKV.initialize(context)
            mmkv = MMKV.mmkvWithID("BibleSpUtils")
            // The flag is written only after the import returns. An import that throws leaves the
            // flag unset, so the import runs again on the next init.
            if (!mmkv.decodeBool("KEY_IMPORT_TO_MMKV", false)) {
                mmkv.importFromSharedPreferences(getPreferences())
                mmkv.encode("KEY_IMPORT_TO_MMKV", true)
            }
        } catch (e: Throwable) {
            checkRootCauseType(e, UnsatisfiedLinkError::class.java) {
                CrashHandler.Companion.reportException(e)
            }
        }
    }

    fun putString2(
        key: String,
        value: String,
    ) = resilienceWhenWrite({ mmkv.encode(key, value) }, { getPreferences().edit().putString(key, value).apply() })

    /**
     * Both paths default to "" for a missing key, so the result is not null for keys that were
     * never written.
     */
    fun getString3(key: String): String? =
        resilienceWhenRead({ mmkv.decodeString(key, "") }, { getPreferences().getString(key, "") })

    fun putBoolean2(
        key: String,
        value: Boolean,
    ) = resilienceWhenWrite({ mmkv.encode(key, value) }, { getPreferences().edit().putBoolean(key, value).apply() })

    fun getBoolean2(
        key: String,
        defaultValue: Boolean,
    ): Boolean =
        resilienceWhenRead({ mmkv.decodeBool(key, defaultValue) }, { getPreferences().getBoolean(key, defaultValue) })

    fun putLong2(
        key: String,
        value: Long,
    ) = resilienceWhenWrite({ mmkv.encode(key, value) }, { getPreferences().edit().putLong(key, value).apply() })

    fun getLong3(
        key: String,
        defaultValue: Long,
    ): Long = resilienceWhenRead({ mmkv.decodeLong(key, defaultValue) }, { getPreferences().getLong(key, defaultValue) })

    /**
     * Rethrows the throwable unless something in its cause chain is of the given type; the
     * callback runs only in that case.
     */
    private inline fun <T> checkRootCauseType(
        throwable: Throwable,
        type: Class<out Throwable>,
        onCatchException: () -> T,
    ) {
        if (!ExceptionUtils.hasCauseOfType(throwable, type)) {
            throw throwable
        }
        onCatchException()
    }

    /**
     * A value whose MMKV write threw lands only in SharedPreferences. It can be read back later
     * only through a read that also falls back.
     */
    private inline fun resilienceWhenWrite(
        writeMmkv: () -> Any,
        writeSP: () -> Any,
    ) {
        try {
            writeMmkv()
        } catch (e: Throwable) {
            e.printStackTrace()
            writeSP()
        }
    }

    private inline fun <T> resilienceWhenRead(
        readMmkv: () -> T,
        readSP: () -> T,
    ): T =
        try {
            readMmkv()
        } catch (e: Throwable) {
            e.printStackTrace()
            readSP()
        }
}
