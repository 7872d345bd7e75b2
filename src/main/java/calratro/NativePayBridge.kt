/*
 * Connects Flutter's PigeonPay.NativePay calls to PayHelper and sends the results back through
 * five Pigeon callback objects given at construction. Each incoming method hands off straight to
 * one PayHelper call. Init, purchase and repair outcomes are posted to the main looper before the
 * Pigeon callback runs, but product-query results are not. A purchase needs the activity held by
 * ActivityHolder. googleConfirmCallback is never called here; it is only passed into
 * PayHelper.init.
 */
package calratro

import android.os.Handler
import android.os.Looper
import app.googlepay2.ActivityHolder
import app.payhelper.PayHelper
import paycore.BillingConnectionListener
import com.valneren.verse.pigeon.PigeonPay
import com.blankj.utilcode.util.Utils

class NativePayBridge(nativePayCallback: PigeonPay.NativePayCallback, nativeRepairCallback: PigeonPay.NativeRepairCallback,
    nativeQueryProductCallback: PigeonPay.NativeQueryProductCallback, nativeInitCallback: PigeonPay.NativeInitCallback,
    nativeGoogleConfirmCallback: PigeonPay.NativeGoogleConfirmCallback) : ActivityHolder(), PigeonPay.NativePay {
    /**
     * The five callbacks are fixed for the bridge's lifetime, and every reply lambda passed to
     * them ignores its Void result.
     */
    private val payCallback: PigeonPay.NativePayCallback = nativePayCallback
    private val repairCallback: PigeonPay.NativeRepairCallback = nativeRepairCallback
    private val queryProductCallback: PigeonPay.NativeQueryProductCallback = nativeQueryProductCallback
    private val initCallback: PigeonPay.NativeInitCallback = nativeInitCallback
    private val googleConfirmCallback: PigeonPay.NativeGoogleConfirmCallback = nativeGoogleConfirmCallback

    override fun initPay(language: String, appId: Long) {
        startInit(language, appId)
    }

    override fun queryProduct(productIdList: MutableList<String>) {
        // Both lambdas call the Pigeon callback on whatever thread PayHelper uses, with no
        // main-looper post as the pay, repair and init paths have.
        PayHelper.queryProducts(productIdList,{
            queryProductCallback.googleProductList(it) { _: Void? -> /* no op */ }
        },{
            queryProductCallback.getGoogleProductFail { _: Void? -> /* no op */ }
        })
    }

    override fun pay(productId: String, order: Long) {
        startPay(productId, order)
    }

    override fun closePayActivity() {
        PayHelper.clearPayCache()
    }

    /**
     * Only PayHelper.releaseClient is called with the order hash, and no result is reported to
     * Flutter from this path.
     */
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
        // Only one of the three repair outcomes below is meant to reach Flutter for each
        // startRepair call.
        PayHelper.startRepair(googleOrderHash, bGoogleSubsHash, object : PayHelper.RepairCallback {
            override fun onItemRepaired() {
                // Pigeon messages to Flutter must be sent on the platform (main) thread, so each
                // repair outcome is re-posted there.
                Handler(Looper.getMainLooper()).post {
                    fbRepairCallback.onConfirmedSuccess { _: Void? -> /* no op */ }
                }
            }

            override fun onRepairError(code: Int) {
                Handler(Looper.getMainLooper()).post {
                    // The Int error code is widened to Long to match the Pigeon signature.
                    fbRepairCallback.onFail(code.toLong()) { _: Void? ->  }
                }
            }

            // onRepairDone() reaches Flutter as onNoOrder, a separate outcome from success and error.
            override fun onRepairDone() {
                Handler(Looper.getMainLooper()).post {
                    fbRepairCallback.onNoOrder { _: Void? ->  }
                }
            }
        })
    }

    fun startInit(language: String, appId: Long) {
        // The listener only overrides onConnected, so initCallback never hears of a failed
        // connection from this code.
        PayHelper.init(Utils.getApp(), language, appId, object : BillingConnectionListener {
            override fun onConnected() {
                Handler(Looper.getMainLooper()).post {
                    initCallback.onConnected { _: Void? ->  }
                }
            }
        }, googleConfirmCallback)
    }

    fun startPay(productId: String, order: Long) {
        // Without an activity, pay returns silently: PayHelper is not called and neither
        // onConfirmedSuccess nor onFail reaches Flutter.
        if (activity == null){
            return
        }
        val payCallBack: PigeonPay.NativePayCallback = payCallback
        PayHelper.startPurchase(activity!!, order, productId, object : PayHelper.PayCallback {
            override fun onSuccess() {
                Handler(Looper.getMainLooper()).post {
                  payCallBack.onConfirmedSuccess { _: Void? -> /* no op */ }
                }
            }

            // The v1 callback has no cancel: a user cancel reaches Dart as a failure with Play's
            // USER_CANCELED code (1).
            override fun onCancel() {
                Handler(Looper.getMainLooper()).post {
                    payCallBack.onFail(1L, 1L) { _: Void? -> }
                }
            }

            override fun onError(code: Int, subCode: Int) {
                Handler(Looper.getMainLooper()).post {
                    // Both codes are widened unchanged to Long, so the Dart side sees the values
                    // PayHelper reported.
                    payCallBack.onFail(code.toLong(), subCode.toLong()) { _: Void? ->  }
                }
            }
        })
    }
}
