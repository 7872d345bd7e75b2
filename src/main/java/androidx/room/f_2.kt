package androidx.room

import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext

class f_2 : CoroutineContext.Element {

    lateinit var n: ContinuationInterceptor

    fun f(): ContinuationInterceptor = n

    companion object {
        @JvmField
        val u = a_2()
    }

    override val key: CoroutineContext.Key<f_2>
        get() = u

    class a_2 : CoroutineContext.Key<f_2>
}
