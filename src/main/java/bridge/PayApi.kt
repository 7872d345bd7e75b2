/*
 * Carries pay calls between Dart and native code over Flutter message channels with the standard
 * codec. NativePayApi.setUp registers one handler per method, which unpacks the positional
 * arguments and calls the api. The nested FlutterApi classes go the other way through send, which
 * turns each reply into a Result for the callback. Channel names and argument order must match the
 * Dart side.
 */
package bridge

import android.util.Log
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec
import io.flutter.plugin.common.StandardMessageCodec

/**
 * Pigeon contract of the v2 pay bridge (Dart <-> app.googlepay2.PayPlugin), in Pigeon's Kotlin style:
 * one BasicMessageChannel per method, named `dev.flutter.pigeon.<Api>.<method>`. Host calls arrive as the
 * argument list and are answered with `[null]`, or `[code, message, details]` when the call threw.
 */
object PayApi {
    /**
     * Holds an error code, message and details. wrapError sends them as they are, and send
     * rebuilds one from a Dart error reply.
     */
    class FlutterError(val code: String, override val message: String? = null, val details: Any? = null) : Throwable()

    private val codec: MessageCodec<Any?> = StandardMessageCodec.INSTANCE

    /**
     * Any other throwable becomes [class name, toString, cause and stack trace]; for example, an
     * IllegalStateException gives the code "IllegalStateException".
     */
    private fun wrapError(e: Throwable): List<Any?> = if (e is FlutterError) listOf(e.code, e.message, e.details)
        else listOf(e.javaClass.simpleName, e.toString(), "Cause: " + e.cause + ", Stacktrace: " + Log.getStackTraceString(e))

    /**
     * The codec decodes a value that fits in 32 bits as Int and a larger one as Long, so Int is
     * widened. Any other type fails the cast, and the failure is sent back as an error.
     */
    private fun long(value: Any?): Long = if (value is Int) value.toLong() else value as Long

    /** Dart -> native. */
    interface NativePayApi {
        fun initPay(language: String, orderPaySign: Long, isDebugEnv: Boolean, onLinePayUrl: String, payAppId: String, payAppKey: String)
        fun checkGoogleConsume(orderPaySign: Long)
        fun pay(productId: String, orderPaySign: Long)
        fun queryProduct(productIdList: MutableList<String>)
        fun closePayActivity()
        fun doRepairTask(onLinePayOrderId: Long, isFeatureType: Boolean)
        fun queryPurchaseList()

        companion object {
            /** Sets up (or, with a null api, removes) the handlers of every method on [binaryMessenger]. */
            @Suppress("UNCHECKED_CAST")
            fun setUp(binaryMessenger: BinaryMessenger, api: NativePayApi?) {
                // With a null api the handler is removed instead of set, so the method no longer
                // has a native handler.
                fun handle(method: String, call: NativePayApi.(List<Any?>) -> Unit) {
                    val channel = BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.NativePayApi.$method", codec)
                    channel.setMessageHandler(if (api == null) null else BasicMessageChannel.MessageHandler { message, reply ->
                        reply.reply(try {
                            // A non-list message counts as no arguments, so a method that needs
                            // arguments fails with an index error, which is wrapped and sent back.
                            api.call(message as? List<Any?> ?: emptyList())
                            // A success reply is a one-element list; send on the Dart side tells
                            // errors apart by their size.
                            listOf(null)
                        } catch (e: Throwable) {
                            wrapError(e)
                        })
                    })
                }
                // Arguments are read by position: initPay expects language, order sign, debug
                // flag, pay URL, app id and app key at indices 0 to 5. A wrong type throws and
                // comes back as an error.
                handle("initPay") { initPay(it[0] as String, long(it[1]), it[2] as Boolean, it[3] as String, it[4] as String, it[5] as String) }
                handle("checkGoogleConsume") { checkGoogleConsume(long(it[0])) }
                handle("pay") { pay(it[0] as String, long(it[1])) }
                handle("queryProduct") { queryProduct(it[0] as MutableList<String>) }
                handle("closePayActivity") { closePayActivity() }
                handle("doRepairTask") { doRepairTask(long(it[0]), it[1] as Boolean) }
                handle("queryPurchaseList") { queryPurchaseList() }
            }
        }
    }

    /** Native -> Dart: sends on `dev.flutter.pigeon.<api>.<method>`; a missing Dart handler is a channel error. */
    private fun send(binaryMessenger: BinaryMessenger, api: String, method: String, args: List<Any?>?, callback: (Result<Unit>) -> Unit) {
        val channelName = "dev.flutter.pigeon.$api.$method"
        BasicMessageChannel(binaryMessenger, channelName, codec).send(args) {
            // An empty or one-element list counts as success; a longer one holds the [code,
            // message, details] of a Dart-side error.
            if (it is List<*>) {
                if (it.size > 1) callback(Result.failure(FlutterError(it[0] as String, it[1] as String?, it[2])))
                else callback(Result.success(Unit))
            } else {
                // A non-list reply, such as null when no Dart handler is set, fails as a
                // channel-error.
                callback(Result.failure(FlutterError("channel-error", "Unable to establish connection on channel: '$channelName'.", "")))
            }
        }
    }

    class PayFlutterApi(private val binaryMessenger: BinaryMessenger) {
        fun onPaySuccess(callback: (Result<Unit>) -> Unit) = send(binaryMessenger, "PayFlutterApi", "onPaySuccess", null, callback)
        fun onPayCancelled(callback: (Result<Unit>) -> Unit) = send(binaryMessenger, "PayFlutterApi", "onPayCancelled", null, callback)
        fun onPayFailed(code: Long, subCode: Long, callback: (Result<Unit>) -> Unit) =
            send(binaryMessenger, "PayFlutterApi", "onPayFailed", listOf(code, subCode), callback)
    }

    class RepairFlutterApi(private val binaryMessenger: BinaryMessenger) {
        fun onRepaired(callback: (Result<Unit>) -> Unit) = send(binaryMessenger, "RepairFlutterApi", "onRepaired", null, callback)
        fun onRepairFailed(code: Long, callback: (Result<Unit>) -> Unit) =
            send(binaryMessenger, "RepairFlutterApi", "onRepairFailed", listOf(code), callback)
        fun onRepairFinished(callback: (Result<Unit>) -> Unit) = send(binaryMessenger, "RepairFlutterApi", "onRepairFinished", null, callback)
    }

    class QueryProductFlutterApi(private val binaryMessenger: BinaryMessenger) {
        /**
         * The whole product list, possibly null, is sent as the single argument.
         */
        fun onProductsResult(products: List<String>?, callback: (Result<Unit>) -> Unit) =
            send(binaryMessenger, "QueryProductFlutterApi", "onProductsResult", listOf(products), callback)
        fun onProductsFailed(callback: (Result<Unit>) -> Unit) = send(binaryMessenger, "QueryProductFlutterApi", "onProductsFailed", null, callback)
    }

    class InitFlutterApi(private val binaryMessenger: BinaryMessenger) {
        fun onInitConnected(callback: (Result<Unit>) -> Unit) = send(binaryMessenger, "InitFlutterApi", "onInitConnected", null, callback)
    }

    class GoogleConfirmFlutterApi(private val binaryMessenger: BinaryMessenger) {
        fun onSuccess(callback: (Result<Unit>) -> Unit) = send(binaryMessenger, "GoogleConfirmFlutterApi", "onSuccess", null, callback)
        fun onFailure(code: Long, appId: Long, callback: (Result<Unit>) -> Unit) =
            send(binaryMessenger, "GoogleConfirmFlutterApi", "onFailure", listOf(code, appId), callback)
    }
}
