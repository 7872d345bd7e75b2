/*
 * Forwards each NativePayApi call from Flutter to GooglePayHelper and reports the results back
 * through the five Flutter callback objects passed in at construction. The purchase, repair and
 * init listeners post their results to the main looper before calling the Flutter API. The
 * product-query lambdas call their Flutter callback directly. Starting a purchase needs the
 * activity inherited from ActivityHolder, which PayPlugin keeps current.
 */
package app.googlepay2

import android.os.Handler
import android.os.Looper
import paycore.BillingConnectionListener
import com.blankj.utilcode.util.Utils

class PayHostApi(
    private val nativePayCallback: bridge.PayApi.PayFlutterApi,
    private val nativeRepairCallback: bridge.PayApi.RepairFlutterApi,
    private val nativeQueryProductCallback: bridge.PayApi.QueryProductFlutterApi,
    private val nativeInitCallback: bridge.PayApi.InitFlutterApi,
    private val nativeGoogleConfirmCallback: bridge.PayApi.GoogleConfirmFlutterApi
) : ActivityHolder(), bridge.PayApi.NativePayApi {


    override fun initPay(
        language: String,
        orderPaySign: Long,
        isDebugEnv: Boolean,
        onLinePayUrl: String,
        payAppId: String,
        payAppKey: String
    ) {
        // The Flutter-facing name orderPaySign becomes orderPayId here, and it is passed straight
        // through to GooglePayHelper.init.
        initPaySdk(language, orderPaySign, isDebugEnv, onLinePayUrl, payAppId, payAppKey)
    }

    override fun checkGoogleConsume(orderPaySign: Long) {
        // A consume check from Flutter maps to GooglePayHelper.releaseClient with the same order
        // id.
        consumeGooglePurchase(orderPaySign)
    }


    override fun pay(productId: String, orderPaySign: Long) {
        startPay(productId, orderPaySign)
    }

    override fun queryProduct(productIdList: MutableList<String>) {
        // The first lambda handles success and forwards the result `it` unchanged; the second
        // handles failure and sends no details. The empty trailing lambdas ignore Flutter's reply.
        GooglePayHelper.queryProducts(productIdList, {
            nativeQueryProductCallback.onProductsResult(it) {  }
        }, {
            nativeQueryProductCallback.onProductsFailed{}
        })
    }

    override fun closePayActivity() {
        GooglePayHelper.clearPayCache()
    }

    override fun doRepairTask(onLinePayOrderId: Long, isFeatureType: Boolean) {
        doRepair(onLinePayOrderId, isFeatureType)
    }

    override fun queryPurchaseList() {
        GooglePayHelper.queryPurchases()
    }

    fun consumeGooglePurchase(orderPayId: Long) {
        GooglePayHelper.releaseClient(orderPayId)
    }

    fun doRepair(orderPayId: Long, isFeatureType: Boolean) {
        GooglePayHelper.startRepair(orderPayId, isFeatureType, object : GooglePayHelper.RepairCallback {
            override fun onItemRepaired() {
                // Posting to the main looper runs the Flutter callback on the platform main
                // thread, which Flutter platform channels require.
                Handler(Looper.getMainLooper()).post {
                    nativeRepairCallback.onRepaired {  }
                }
            }

            override fun onRepairError(errorCode: Int) {
                Handler(Looper.getMainLooper()).post {
                    // The Int code is widened to Long because the Flutter failure callback takes a
                    // Long.
                    nativeRepairCallback.onRepairFailed(errorCode.toLong()){}
                }
            }

            override fun onRepairDone() {
                Handler(Looper.getMainLooper()).post {
                    nativeRepairCallback.onRepairFinished{

                    }
                }
            }
        })
    }

    fun initPaySdk(
        language: String,
        orderPayId: Long,
        isDebugEnv: Boolean,
        onLinePayUrl: String,
        payAppId: String,
        payAppKey: String
    ) {
        // Utils.getApp() supplies the Application instance. The anonymous listener only tells
        // Flutter that billing connected.
        GooglePayHelper.init(
            Utils.getApp(),
            language, orderPayId,
            isDebugEnv,
            onLinePayUrl, payAppId, payAppKey,
            object : BillingConnectionListener {

                override fun onConnected() {
                    Handler(Looper.getMainLooper()).post {
                        nativeInitCallback.onInitConnected{

                        }
                    }
                }

            },
            nativeGoogleConfirmCallback
        )
    }

    fun startPay(productId: String, orderPayId: Long) {

        // Without an attached activity the purchase is dropped silently, and none of the
        // PayCallback results reach Flutter.
        if (activity == null) return

        GooglePayHelper.startPurchase(activity!!, orderPayId, productId,
            object : GooglePayHelper.PayCallback {
                override fun onSuccess() {
                    Handler(Looper.getMainLooper()).post {
                        nativePayCallback.onPaySuccess{

                        }
                    }
                }

                override fun onCancel() {
                    Handler(Looper.getMainLooper()).post {
                        nativePayCallback.onPayCancelled{}
                    }
                }

                override fun onError(errorCode: Int, subCode: Int) {
                    Handler(Looper.getMainLooper()).post {
                        // Both errorCode and subCode are widened to Long for the Flutter call. For
                        // example, (3, 0) arrives as onPayFailed(3L, 0L).
                        nativePayCallback.onPayFailed(errorCode.toLong(), subCode.toLong()){

                        }
                    }
                }
            })

    }

}
