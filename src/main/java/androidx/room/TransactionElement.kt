/*
 * A coroutine context element that carries a transaction dispatcher and is looked up in a context
 * by the shared KEY.
 */
package androidx.room

import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext

class TransactionElement : CoroutineContext.Element {

    /**
     * dispatcher() throws if it is called before this is assigned.
     */
    lateinit var transactionDispatcher: ContinuationInterceptor

    fun dispatcher(): ContinuationInterceptor = transactionDispatcher

    companion object {
        @JvmField
        val KEY = Key()
    }

    override val key: CoroutineContext.Key<TransactionElement>
        get() = KEY

    class Key : CoroutineContext.Key<TransactionElement>
}
