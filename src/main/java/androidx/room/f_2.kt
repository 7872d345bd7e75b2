package androidx.room

import kotlin.coroutines.CoroutineContext

class f_2 : CoroutineContext.Element {

    lateinit var n: kotlin.coroutines.d_2

    fun f(): kotlin.coroutines.d_2 = n

    companion object {
        @JvmField
        val u = a_2()
    }

    override val key: CoroutineContext.Key<f_2>
        get() = u

    class a_2 : CoroutineContext.Key<f_2>
}
