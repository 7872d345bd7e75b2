package com.valneren.verse

import com.valneren.verse.pigeon.PigeonMain

/** Keeps the Flutter-side API of the running engine; KinjMainActivity sets it when it configures the engine. */
object AppBootstrap {
    @Volatile
    @JvmStatic
    var flutterMain: PigeonMain.FlutterMain? = null

    /** The Dart side can be asked once an engine has been configured. */
    @JvmStatic
    fun isReady(): Boolean = flutterMain != null
}
