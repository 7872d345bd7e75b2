/*
 * Extracts an eCPM value for a loaded Admob ad by reflection on ResponseInfo internals, using the
 * field names held in the companion fields. readEcpm walks through two nested objects to reach the
 * eCPM field and stores a positive result in ecpm. Once ResponseInfo is non-null, each way out
 * reports its own outcome code through StatEvents, together with the ad id and source id.
 */
package ads.admob

import com.google.android.gms.ads.ResponseInfo
import com.jalvator.ads.admanager.log.AdLog
import app.report.StatEvents
import debug.DebugFlags

class AdmobEcpmReader {

    companion object {
        @JvmField
        var wrappedFieldName: String = ""
        @JvmField
        var ecpmFieldName: String = ""
        @JvmField
        var flagged = false
    }

    /**
     * Null until a positive value is read; readEcpm never clears it, so a value from an earlier
     * call on the same reader stays.
     */
    var ecpm: Double? = null
    var adId: String = ""
    var adSourceId: String = ""

    fun readEcpm(adId: String, adSourceId: String, responseInfo: ResponseInfo?) {
        this.adId = adId
        this.adSourceId = adSourceId
        if (responseInfo == null) return
        // Called before the lookups, which take their names from wrappedFieldName and
        // ecpmFieldName.
        AdmobKeyInit.initStrings()
        // The ecpm is read from private fields of ResponseInfo via reflection
        try {
            var field = ResponseInfo::class.java.getDeclaredField(wrappedFieldName)
            field.isAccessible = true
            val obj = field.get(responseInfo) ?: run {
                StatEvents.reportStrIntStr(adId, 20, adSourceId)
                return
            }
            // The second lookup uses the same name, this time on the superclass of the first
            // object's class.
            field = obj.javaClass.superclass.getDeclaredField(wrappedFieldName)
            field.isAccessible = true
            val obj2 = field.get(obj) ?: run {
                StatEvents.reportStrIntStr(adId, 21, adSourceId)
                return
            }
            field = obj2.javaClass.getDeclaredField(ecpmFieldName)
            field.isAccessible = true
            val ecpm = field.getDouble(obj2)
            if (ecpm > 0) {
                this.ecpm = ecpm
                StatEvents.reportStrIntStr(adId, 1, adSourceId)
            } else {
                StatEvents.reportStrIntStr(adId, 22, adSourceId)
            }
        } catch (th: Throwable) {
            th.printStackTrace()
            if (DebugFlags.enabled) {
                AdLog.d("third", "admob report message：${th.message}")
                AdLog.e("third", "外网设备发现该日志, 请告知自聚合开发")
            }
            StatEvents.reportStrIntStr(adId, 23, adSourceId)
        }
    }
}
