/*
 * Connects the ad layer to Flutter. When the engine attaches, it registers three platform-view
 * factories for embedded banner, native and mixed banner ads. Once an Application is found, it
 * binds each host API in AdContract to its adapter over the engine's messenger. Activity lifecycle
 * events keep the current activity in both OptAdSdk and ActivityHolder. Detaching from the engine
 * does nothing, so the view types and host APIs stay registered.
 */
package ixranix

import android.app.Application
import android.content.Context
import ads.adapter.ActivityHolder
import ads.adapter.AdTypeNameResolver
import ads.adapter.AppOpenAdapter
import ads.adapter.BannerAdapter2
import ads.adapter.InterstitialAdapter2
import ads.adapter.MixBannerAdapter
import ads.adapter.NativeAdAdapter
import ads.adapter.PlatformNameResolver
import ads.adapter.RenderViewDestroyer
import ads.adapter.RewardAdAdapter
import ads.adapter.RewardInterstitialAdapter
import ads.adapter.SdkInitializer
import com.jalvator.ads.optAdApi.OptAdSdk
import adapi.AdContract
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding

class AdPlugin : FlutterPlugin, ActivityAware {
    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        val binaryMessenger = flutterPluginBinding.binaryMessenger

        // 注册platformView
        val registry = flutterPluginBinding.platformViewRegistry
        // These view-type strings must match the ones the Dart side uses to create the platform
        // views, and all three factories share the engine's messenger for their listener
        // callbacks.
        registry.registerViewFactory("ad_flutter/banner", BannerViewFactory(binaryMessenger))
        registry.registerViewFactory("ad_flutter/native", NativeViewFactory(binaryMessenger))

        //注册混段platformView
        registry.registerViewFactory("ad_flutter/mix_banner", MixBannerViewFactory(binaryMessenger))

        // 注册ad适配器
        val application = findApplication(flutterPluginBinding.applicationContext)
        // If no Application is found, no host API is registered, and messages from Dart on these
        // channels find no handler.
        application?.also {
            registerChannels(it, binaryMessenger)
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        val activity = binding.activity
        // The activity goes to both the SDK and every ActivityHolder; ActivityHolder is cleared only
        // in onDetachedFromActivity, not on config-change detach.
        OptAdSdk.setBaseActivity(activity)
        ActivityHolder.attachActivity(activity)
    }

    /**
     * The previous activity stays set in OptAdSdk and ActivityHolder until
     * onReattachedToActivityForConfigChanges replaces it.
     */
    override fun onDetachedFromActivityForConfigChanges() {
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        onAttachedToActivity(binding)
    }

    override fun onDetachedFromActivity() {
        ActivityHolder.detachAll()
    }

    private fun findApplication(context: Context): Application? {
        // Application is tested first because an Application is itself a ContextWrapper. Otherwise
        // the chain is unwrapped one baseContext at a time, and a context that is neither returns
        // null.
        return when (context) {
            is Application -> context
            is android.content.ContextWrapper -> findApplication(context.baseContext)
            else -> {
                null
            }
        }
    }

    /**
     * 注册各个adapter
     */
    private fun registerChannels(application: Application, binaryMessenger: BinaryMessenger) {
        // These callback proxies are created once and shared: initCallback goes to the app-open,
        // reward, interstitial and reward-interstitial adapters, and assistCallback goes to every
        // ad adapter.
        val initCallback = AdContract.AdShowCallbackApi(binaryMessenger)
        val assistCallback = AdContract.AdLoadCallbackApi(binaryMessenger)
        val sdkCallback = AdContract.SdkCallback(binaryMessenger)
        val sdkEventCallback = AdContract.IdInfoFetcher(binaryMessenger)
        AdContract.AdSDKHostApi.register(binaryMessenger, SdkInitializer(application, sdkCallback, sdkEventCallback))

        AdContract.AdPlatformHostApi.register(binaryMessenger, PlatformNameResolver())

        AdContract.AdTypeHostApi.register(binaryMessenger, AdTypeNameResolver())

        AdContract.AppOpenHostApi.register(binaryMessenger, AppOpenAdapter(initCallback, assistCallback))

        AdContract.RewardHostApi.register(binaryMessenger, RewardAdAdapter(initCallback, assistCallback))

        //Banner
        AdContract.BannerHostApi.register(binaryMessenger, BannerAdapter2(assistCallback))

        //Native
        AdContract.NativeHostApi.register(binaryMessenger, NativeAdAdapter(assistCallback))

        // 混段
        AdContract.MixBannerHostApi.register(binaryMessenger, MixBannerAdapter(assistCallback))

        // interstitial2
        AdContract.InterstitialHostApi2.register(
            binaryMessenger, InterstitialAdapter2(initCallback, assistCallback)
        )

        AdContract.RewardInterstitialApi.register(binaryMessenger, RewardInterstitialAdapter(initCallback,assistCallback))

        //ViewHostApi 用于destroy Android的渲染对象
        AdContract.ViewHostApi.register(binaryMessenger, RenderViewDestroyer())
    }
}
