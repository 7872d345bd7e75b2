package com.valneren.verse

import com.valneren.verse.pigeon.PigeonMain
import analytics2.AnalysisUtil
import kotlin.coroutines.Continuation
import kotlin.reflect.typeOf

/** Resumes the waiting coroutine with Flutter's reply, or with the backup data when the reply is null. */
internal class FlutterReplyCallback(
    cont: Continuation<Any?>,
    private val backupData: Any?
) : PigeonMain.FlutterMain.Reply<Map<String, Any>> {
    private val cont: Continuation<Any?>

    init {
        this.cont = cont
    }

    override fun reply(msg: Map<String, Any>?) {
        var message: Any? = msg
        // typeOf of a non-null Map is never marked nullable, so every null reply logs the failure
        // and resumes with backupData.
        if (message == null && !typeOf<Map<String, Any>>().isMarkedNullable) {
            AnalysisUtil.logEvent("kinj_Android_getfail_fromflutter")
            message = backupData
        }
        cont.resumeWith(Result.success(message))
    }
}
