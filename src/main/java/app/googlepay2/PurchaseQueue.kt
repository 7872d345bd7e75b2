package app.googlepay2

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import paymodel.PurchaseInfo

/**
 * Keeps pending purchases as JSON strings.
 * Every change to the queue and every retry pass is posted to the main thread.
 */
object PurchaseQueue {

    /**
     * Only touched inside main-thread posts, so a plain HashSet needs no lock. Purchases that
     * serialize to identical JSON are kept once.
     */
    private val pendingRecords = HashSet<String>()
    private val mainHandler = Handler(Looper.getMainLooper())

    fun postAdd(purchase: PurchaseInfo?) {
        mainHandler.post {
            if (purchase != null) {
                pendingRecords.add(Gson().toJson(purchase))
            }
        }
    }

    fun postRemove(purchase: PurchaseInfo?) {
        mainHandler.post {
            if (purchase != null) {
                // Removal matches by serialized text, so only a record whose JSON equals the added
                // one is dropped. A null purchase is ignored.
                pendingRecords.remove(Gson().toJson(purchase))
            }
        }
    }

    /** Acknowledges every queued purchase again through [repair] (by default the v2 helper's). */
    fun postRetryAll(clientKey: Long, repair: (PurchaseInfo?, Long) -> Unit = GooglePayHelper::repairPurchase) {
        mainHandler.post {
            // Iterate over a copy of the queue
            pendingRecords.toList().forEach {
                // A failure on one record is logged and skipped, so the rest of the pass still
                // runs.
                try {
                    val record = Gson().fromJson<PurchaseInfo>(it, PurchaseTypeToken().type)

                    repair(record, clientKey)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    private class PurchaseTypeToken : TypeToken<PurchaseInfo>()

}
