/*
 * Wraps the PaySdk billing client for subscription purchases and reports acknowledgment results to
 * the native side through a PigeonPay callback. init builds and starts the SDK from payServerUrl
 * and fixed app credentials. startPurchase and startRepair both route purchases into
 * repairPurchase, which acknowledges each one and updates PurchaseQueue. queryProducts resolves
 * product ids to "id+currency+price" strings on the main thread. PayConfig's app id is shared
 * global state that init, startRepair and startPurchase each overwrite, so the last of them to run
 * decides its value.
 */
package app.payhelper

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.android.billingclient.api.Purchase
import com.valneren.verse.pigeon.PigeonPay
import java.math.BigDecimal
import java.util.TreeMap
import app.googlepay2.PurchaseQueue
import com.jalvator.ads.optUtils.AdIdUtil
import pay.AckCallback
import pay.OrderInfo
import pay.PayListener
import pay.PayRequest
import pay.ProductType
import pay.QueryParams
import pay.QueryTask
import app.googlepay.GooglePayClient
import com.android.billingclient.api.ProductDetails
import paymodel.PayResultInfo
import paymodel.PurchaseInfo
import paymodel.RestoreResult
import paycore.BillingConnectionListener
import paycore.ClientInfoProvider
import paycore.PayConfig
import paycore.RestoreCallback
import sdk.PaySdk

object PayHelper {
    /**
     * Stays null until init stores it; the safe calls in repairPurchase then send acknowledgment
     * results nowhere.
     */
    private var nativeCallback: PigeonPay.NativeGoogleConfirmCallback? = null
    /**
     * Passed to the SDK as its app id in init; it is separate from the numeric app ids given to
     * PayConfig.
     */
    private val appName: String = "YOUR_PAY_APP_ID"

    /** The pay server's address, a setting: a run or test points it at its local server (stubs/server/LocalServer). */
    var payServerUrl: String = "https://pay.service.example"

    /**
     * Only hands the id to PurchaseQueue.postRetryAll. The PaySdk client itself is not released
     * here.
     */
    fun releaseClient(appId: Long) {
        // Passes repairPurchase as a function reference along with appId, so PurchaseQueue
        // receives this object's acknowledgment routine.
        PurchaseQueue.postRetryAll(appId, this::repairPurchase)
    }

    /**
     * Delegates to the shared client's clear; no state held in this object is reset.
     */
    fun clearPayCache() {
        PaySdk.getClient().clear()
    }

    /**
     * appId is used only in the native failure report; startRepair and startPurchase call this
     * without it, so their failures report 0.
     */
    fun repairPurchase(googleAckModel: PurchaseInfo?, appId: Long = 0) {
        // A missing model, token or purchase returns silently: nothing is acknowledged and neither
        // PurchaseQueue nor nativeCallback is told.
        if ((googleAckModel == null)) return
        val purchaseToken = googleAckModel.purchaseToken
        val purchase = googleAckModel.purchase
        if ((purchaseToken == null) || (purchase == null)) return
        // Always acknowledged as ProductType.SUBS, matching the subscription-only flows here.
        PaySdk.getClient().acknowledge(
            ProductType.SUBS,
            googleAckModel,
            object : AckCallback {
                override fun onSuccess() {
                    // On both success and failure, PurchaseQueue is updated before the native
                    // side is told.
                    PurchaseQueue.postRemove(googleAckModel)
                    nativeCallback?.onSuccess {}
                }

                override fun onFail(code: Int) {
                    // A failed ack is added back to PurchaseQueue with postAdd.
                    PurchaseQueue.postAdd(googleAckModel)
                    // The SDK's Int code is widened to Long for the native API, which also
                    // receives appId.
                    nativeCallback?.onFailure(code.toLong(), appId) {}
                }
            })
    }

    /**
     * Overwrites the global app id, then restores past purchases; restore receives the negation of
     * forceRefresh as its second argument.
     */
    fun startRepair(appId: Long, forceRefresh: Boolean, repairCallback: RepairCallback) {
        PayConfig.INSTANCE.setAppId(appId)
        PaySdk.getClient().restore(object : RestoreCallback {
            override fun onResult(result: RestoreResult?) {
                // A null result or null records list ends here with no repairCallback call.
                // onItemRepaired fires per record right after repairPurchase is called, whatever
                // the ack's outcome, and onRepairDone is never called after this loop.
                result?.records?.forEach { item ->
                    // fill in the purchase when the ack model has none
                    if (item.purchaseInfo.purchase == null) {
                        // Mutates the record's PurchaseInfo in place, so the null-purchase check
                        // in repairPurchase then sees the record's own purchase.
                        item.purchaseInfo.purchase = item.purchase
                    }
                    repairPurchase(item.purchaseInfo)
                    repairCallback.onItemRepaired()
                }
            }

            override fun onError(code: Int) {
                // The restore error code is passed straight through; nothing is acknowledged.
                repairCallback.onRepairError(code)
            }

            override fun onEmpty() {
                // Only an empty restore reports completion through onRepairDone.
                repairCallback.onRepairDone()
            }
        }, !forceRefresh)
    }

    /**
     * Stores the native callback first, then builds and starts the SDK. Unlike GooglePayHelper,
     * there is no debug flag: the builder always gets false, and app id and key are fixed in code.
     */
    fun init(
        context: Context,
        language: String,
        fieldId: Long,
        onStartCallBack: BillingConnectionListener,
        nativeGoogleConfirmCallback: PigeonPay.NativeGoogleConfirmCallback
    ) {
        this.nativeCallback = nativeGoogleConfirmCallback
        // payServerUrl is read at this point, so changing it after init does not affect the SDK
        // already started.
        PaySdk.newBuilder(false)
    .setBaseUrl(
                payServerUrl)
    .setCheckPath(
                "/pay/google/check")
    .setAppId(
                appName)
    .setAppKey(
                 "YOUR_PAY_APP_KEY")
    .setClientInfoProvider(object :
            ClientInfoProvider {
            // Ad id and device id are read from AdIdUtil on each call, while language is the value
            // captured when init ran.
            override fun provideAdvertisingId(context: Context?): String {
                return AdIdUtil.getAdId()
            }

            override fun provideLanguage(context: Context?): String {
                return language
            }

            override fun provideDuid(context: Context?): String {
                return AdIdUtil.getDeviceId()
            }

        })
    .setOnStartCallback(onStartCallBack)
    .build()
    .start(context)
        // fieldId stays the global app id until startRepair or startPurchase replaces it.
        PayConfig.INSTANCE.setAppId(fieldId)
    }

    /**
     * appId overwrites the global app id and also feeds the payload and account id, e.g. appId 7
     * gives payload "app,v1,7" and account id "7".
     */
    fun startPurchase(act: Activity, appId: Long, productId: String, callback: PayCallback) {
        PayConfig.INSTANCE.setAppId(appId)
        try {
            val orderInfo =
                OrderInfo
                .Builder()
                .setPayType("subs")
                .setProductId(productId)
                .build()
            PayRequest
            .PayRequestBuilder()
            .setOrderInfo(orderInfo)
            .setPayload("app,v1," + appId)
            .setPayListener(object : PayListener {
                override fun onPayConfirmed(
                    orderInfo: OrderInfo?,
                    status: Boolean,
                    payResult: PayResultInfo?,
                    googleAckModel: PurchaseInfo
                ) {
                    Log.d("PayHelper", "onPayCenterConfirmed: $status")
                    // Only a purchase the server verified is acknowledged and reported as success.
                    if (!status) return callback.onError(-1, payResult?.code ?: -1)
                    // Acknowledged without appId; onSuccess follows straight away and does not
                    // wait for the ack's outcome.
                    repairPurchase(googleAckModel)
                    callback?.onSuccess()
                }

                override fun onPayFail(orderInfo: OrderInfo?, type: Int, subCode: Int, message: String?) {
                    // type and subCode pass straight through; message is dropped.
                    callback.onError(type, subCode)
                }

                override fun onPayCanceled(orderInfo: OrderInfo?, purchase: Purchase?) {
                    // The cancelled purchase, if any, is not passed on.
                    callback.onCancel()
                }
            })
            .setActivity(act)
            .setAccountId(appId.toString())
            .setDeviceId(AdIdUtil.getDeviceId())
            .build()
            .pay()
        } catch (e: Exception) {
            // An exception while building or launching the request is only printed; the callback
            // gets none of its three calls.
            e.printStackTrace()
        }
    }

    /**
     * An empty non-null list returns at once, so neither onCallback nor onFail ever runs; a null
     * list still runs a query with no ids.
     */
    fun queryProducts(
        productIds: List<String>?,
        onCallback: (skuInfo: ArrayList<String>?) -> Unit,
        onFail: () -> Unit
    ) {
        if ((productIds != null) && (productIds.size == 0)) {
            return
        }
        val skuInfo: ArrayList<String> = ArrayList()
        skuInfo.clear()
        // Copies the ids into a fresh ArrayList for QueryParams; a null list becomes an empty one.
        val products: ArrayList<String> = ArrayList(if (productIds != null) productIds.size else 0)
        productIds?.let(products::addAll)
        val params = QueryParams
            .Builder()
        .setProductType("subs")
        .setProductIds(products)
        .build()
        QueryTask
        .Builder()
        .setParams(params)
        .setCallback { params1: QueryParams,
            success: Boolean,
            skuDetails: MutableList<ProductDetails>? ->
                if (success && (skuDetails != null)) {
                    // Keyed by productId so output follows the caller's order of productIds, not
                    // the SDK's order; if a productId repeats in the response, the last entry
                    // wins.
                    val localProductDetailsMap =
                        TreeMap<String, ProductDetails>()
                    for (skuDetail in skuDetails) {
                        if (skuDetail != null) {
                            localProductDetailsMap[skuDetail.productId] = skuDetail
                        }
                    }
                    if (productIds != null) {
                        // Repeated ids yield repeated entries. Ids with no details, no offer or no
                        // pricing phase are skipped silently, so the result can be shorter than
                        // the input.
                        for (productId in productIds) {
                            val productDetails = localProductDetailsMap[productId]
                            if (productDetails != null) {
                                val offerDetails = productDetails.subscriptionOfferDetails
                                if (offerDetails != null && offerDetails.isNotEmpty() && offerDetails[0] != null) {
                                    // Only the first offer's first pricing phase sets the price;
                                    // other offers and phases are ignored.
                                    val offerDetail = offerDetails[0].pricingPhases
                                    if (offerDetail != null) {
                                        val pricingPhases = offerDetail.pricingPhaseList
                                        if (pricingPhases != null && pricingPhases.isNotEmpty() && pricingPhases[0] != null) {
                                            val pricingPhase = pricingPhases[0]
                                            if (pricingPhase != null) {
                                                val priceCurrencyCode = pricingPhase.priceCurrencyCode
                                                // Micros are divided by a million and rounded
                                                // half-up to two places, so 4990000 micros becomes
                                                // 4.99 and the entry reads "premium+USD+4.99";
                                                // 5000000 micros keeps its scale as "5.00".
                                                val price: BigDecimal =
                                                    BigDecimal(pricingPhase.priceAmountMicros / 1000000.0).setScale(
                                                        2,
                                                        BigDecimal.ROUND_HALF_UP
                                                    )
                                                Log.d(
                                                    "PayHelper",
                                                    "queryProduct: formattedPrice->" +
                                                            pricingPhase.formattedPrice +
                                                            ",billingPeriod->" +
                                                            pricingPhase.billingPeriod +
                                                            ",priceCurrencyCode->" +
                                                            pricingPhase.priceCurrencyCode +
                                                            ",priceAmountMicros->" +
                                                            pricingPhase.priceAmountMicros
                                                            +
                                                            ",billingCycleCount->" +
                                                            pricingPhase.billingCycleCount +
                                                            ",recurrenceMode->" +
                                                            pricingPhase.recurrenceMode
                                                )
                                                ((((productId + "+") +
                                                        priceCurrencyCode) + "+"))
                                                    .let { skuInfo.add(it + price) }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The list is handed to onCallback on the main thread as built, not copied.
                    Handler(Looper.getMainLooper()).post(object : Runnable {
                        override fun run() {
                            onCallback(skuInfo)
                        }
                    })
                } else {
                    // Covers both a failed query and a successful one that returned a null list.
                    Handler(Looper.getMainLooper()).post(object : Runnable {
                        override fun run() {
                            onFail()
                        }
                    })
                }
        }.build()
        .execute()
    }

    /**
     * Results are only logged, never returned. If the client is not a GooglePayClient, the cast
     * throws and the exception is printed.
     */
    fun queryPurchases() {
        try {
            val payClient = PaySdk.getClient()
            (payClient as GooglePayClient).queryPurchasesByType(ProductType.SUBS) { list: MutableList<Purchase> ->
                logPurchaseList(list)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun logPurchaseList(list: List<Purchase>) {
        Log.d("PayHelper", "queryPurchaseList: $list")
    }

    /**
     * Outcomes of startPurchase; a failed server check arrives as onError(-1, code), with -1 when
     * there is no code.
     */
    interface PayCallback {
        fun onSuccess()
        fun onError(type: Int, subCode: Int)
        fun onCancel()
    }

    /**
     * Driven by startRepair's restore callbacks.
     */
    interface RepairCallback {
        fun onItemRepaired()
        fun onRepairError(code: Int)
        fun onRepairDone()
    }
}
