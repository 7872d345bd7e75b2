package calratro

import android.os.Handler
import android.os.Looper
import app.payhelper.PayHelper
import billing.BillingConnectionListener
import com.valneren.verse.pigeon.PigeonPay
import com.blankj.utilcode.util.Utils

/**
 * Relays Pigeon calls from Flutter to PayHelper and reports results back through the five
 * callbacks given at construction.
 */
class NativePayBridge(nativePayCallback: PigeonPay.NativePayCallback, nativeRepairCallback: PigeonPay.NativeRepairCallback,
    nativeQueryProductCallback: PigeonPay.NativeQueryProductCallback, nativeInitCallback: PigeonPay.NativeInitCallback,
    nativeGoogleConfirmCallback: PigeonPay.NativeGoogleConfirmCallback) : FragmentHolder(), PigeonPay.NativePay {
    private val payCallback: PigeonPay.NativePayCallback = nativePayCallback
    private val repairCallback: PigeonPay.NativeRepairCallback = nativeRepairCallback
    private val queryProductCallback: PigeonPay.NativeQueryProductCallback = nativeQueryProductCallback
    private val initCallback: PigeonPay.NativeInitCallback = nativeInitCallback
    private val googleConfirmCallback: PigeonPay.NativeGoogleConfirmCallback = nativeGoogleConfirmCallback

    override fun initPay(language: String, appId: Long) {
        startInit(language, appId)
    }

    override fun queryProduct(productIdList: MutableList<String>) {
        PayHelper.queryProducts(productIdList,{
            queryProductCallback.googleProductList(it) { _: Void -> /* no op */ }
        },{
            queryProductCallback.getGoogleProductFail { _: Void -> /* no op */ }
        })
    }

    override fun pay(productId: String, order: Long) {
        startPay(productId, order)
    }

    override fun closePayActivity() {
        PayHelper.clearPayCache()
    }

    override fun checkGoogleConsume(googleOrderHash: Long) {
        consumeGoogleOrder(googleOrderHash)
    }

    override fun queryPurchaseList() {
        PayHelper.queryPurchases()
    }

    override fun doRepairTask(googleOrderHash: Long, bGoogleSubsHash: Boolean) {
        repairOrder(googleOrderHash, bGoogleSubsHash)
    }

    fun consumeGoogleOrder(googleOrderHash: Long) {
        PayHelper.releaseClient(googleOrderHash)
    }

    fun repairOrder(googleOrderHash: Long, bGoogleSubsHash: Boolean) {
        val fbRepairCallback: PigeonPay.NativeRepairCallback = repairCallback
        PayHelper.startRepair(googleOrderHash, bGoogleSubsHash, object : PayHelper.RepairCallback {
            override fun repaired() {
                // Results are posted to the main looper because Flutter platform channels must be
                // called on the main thread, whatever thread PayHelper reports on.
                Handler(Looper.getMainLooper()).post {
                    fbRepairCallback.onConfirmedSuccess { _: Void -> /* no op */ }
                }
            }

            override fun repairError(code: Int) {
                Handler(Looper.getMainLooper()).post {
                    fbRepairCallback.onFail(code.toLong()) { _: Void? ->  }
                }
            }

            // done() reaches Flutter as onNoOrder, a separate outcome from success and error.
            override fun done() {
                Handler(Looper.getMainLooper()).post {
                    fbRepairCallback.onNoOrder { _: Void? ->  }
                }
            }
        })
    }

    fun startInit(language: String, appId: Long) {
        // Utils.getApp() supplies the application context, so unlike startPay, init needs no
        // attached activity.
        PayHelper.init(Utils.getApp(), language, appId, object : BillingConnectionListener {
            override fun onConnected() {
                Handler(Looper.getMainLooper()).post {
                    initCallback.onConnected { _: Void? ->  }
                }
            }
        }, googleConfirmCallback)
    }

    fun startPay(productId: String, order: Long) {
        // Without an attached activity no purchase starts and no callback fires, so the Dart side
        // gets no reply.
        if (getActivity() == null){
            return
        }
        val payCallBack: PigeonPay.NativePayCallback = payCallback
        PayHelper.startPurchase(getActivity()!!, order, productId, object : PayHelper.PayCallback {
            override fun success() {
                Handler(Looper.getMainLooper()).post {
                  payCallBack.onConfirmedSuccess { _: Void -> /* no op */ }
                }
            }

            override fun cancel() {
                Handler(Looper.getMainLooper()).post {
                    payCallBack.onGooglePaySuccess { _: Void -> /* no op */ }
                }
            }

            // Codes are widened to Long because Pigeon carries Dart ints as Long.
            override fun error(code: Int, subCode: Int) {
                Handler(Looper.getMainLooper()).post {
                    payCallBack.onFail(code.toLong(), subCode.toLong()) { _: Void? ->  }
                }
            }
        })
    }
}
