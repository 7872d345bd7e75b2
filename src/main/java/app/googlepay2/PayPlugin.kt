/*
 * Connects the pay bridge to the Flutter engine. On engine attach it wraps the engine's binary
 * messenger in the five Flutter callback proxies and registers one PayHostApi as the NativePayApi
 * handler. The activity lifecycle callbacks update ActivityHolder so that PayHostApi.startPay has
 * an activity to launch purchases from.
 */
package app.googlepay2

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding

/** PayPlugin */
class PayPlugin : FlutterPlugin, ActivityAware {

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        val bm = flutterPluginBinding.binaryMessenger
        val flutterHostApi = bridge.PayApi.PayFlutterApi(bm)
        val repairHostApi = bridge.PayApi.RepairFlutterApi(bm)
        val queryProductHostApi = bridge.PayApi.QueryProductFlutterApi(bm)
        val initHostApi = bridge.PayApi.InitFlutterApi(bm)
        val googleConfirmHostApi = bridge.PayApi.GoogleConfirmFlutterApi(bm)
        // A new PayHostApi is built and registered on each engine attach, and it shares the same
        // messenger as its callback proxies.
        bridge.PayApi.NativePayApi.setUp(
            bm,
            PayHostApi(
                flutterHostApi,
                repairHostApi,queryProductHostApi,
                initHostApi,
                googleConfirmHostApi
            )
        )
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        ActivityHolder.attachActivity(binding.activity)
    }


    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        // After a configuration change the new activity replaces the old one.
        ActivityHolder.attachActivity(binding.activity)
    }

    /**
     * Nothing is detached here, so the old activity stays in ActivityHolder until
     * onReattachedToActivityForConfigChanges replaces it.
     */
    override fun onDetachedFromActivityForConfigChanges() {}

    override fun onDetachedFromActivity() {
        ActivityHolder.detachActivity()
    }

}
