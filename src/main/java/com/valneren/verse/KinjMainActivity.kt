package com.valneren.verse

import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine

/** The launcher: the Flutter activity whose engine gets every plug-in and Pigeon host API of the app. */
class KinjMainActivity : FlutterActivity() {
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        // Pay v1 (calratro) before pay v2: PayPlugin's activity attach reaches every pay ActivityHolder.
        val pay = flutterEngine.dartExecutor
        com.valneren.verse.pigeon.PigeonPay.NativePay.setUp(pay, calratro.NativePayBridge(
            com.valneren.verse.pigeon.PigeonPay.NativePayCallback(pay), com.valneren.verse.pigeon.PigeonPay.NativeRepairCallback(pay),
            com.valneren.verse.pigeon.PigeonPay.NativeQueryProductCallback(pay), com.valneren.verse.pigeon.PigeonPay.NativeInitCallback(pay),
            com.valneren.verse.pigeon.PigeonPay.NativeGoogleConfirmCallback(pay)))
        flutterEngine.plugins.add(app.googlepay2.PayPlugin())
        // Ads: platform views, host APIs, and the activity handed to the SDK and every adapter that shows.
        flutterEngine.plugins.add(ixranix.AdPlugin())
        // App analytics: Dart-side events ({"event": kind, ...args}) go through the event router.
        io.flutter.plugin.common.BasicMessageChannel(flutterEngine.dartExecutor, AnalyticsSettings.EVENT_CHANNEL, io.flutter.plugin.common.StandardMessageCodec.INSTANCE)
            .setMessageHandler { message, reply -> app.event.EventRouter.dispatch(app.channel.ChannelCall(message as Map<*, *>?)); reply.reply(null) }
        AppBootstrap.flutterMain = com.valneren.verse.pigeon.PigeonMain.FlutterMain(flutterEngine.dartExecutor)
    }
}
