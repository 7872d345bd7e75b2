/*
 * Holds an ordered, editable list of GraphRequest objects with completion callbacks and a
 * process-wide unique id, and passes itself to GraphRequest for synchronous or asynchronous batch
 * execution. Element writes go straight to the private requests list. Lookups and removal by value
 * come from AbstractList, which reaches that list only through get, size and removeAt.
 */
package batch

import android.os.Handler
import com.facebook.GraphRequest
import java.util.AbstractList
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicInteger

class RequestBatch : AbstractList<GraphRequest> {
    constructor(requests: Collection<GraphRequest>) {
        // Copies the given collection, so later changes to the caller's collection do not alter
        // the batch.
        this.requests = ArrayList(requests)
    }

    constructor(vararg requests: GraphRequest) {
        this.requests = ArrayList(requests.asList())
    }

    var callbackHandler: Handler? = null
    private var requests: MutableList<GraphRequest>
    var timeout: Int = 0
        private set
    /**
     * Each construction increments the shared counter, so the first batch in the process gets id
     * "1", the next "2", and so on.
     */
    private val batchId: String = instanceCounter.incrementAndGet().toString()
    val callbacks: MutableList<Callback> = mutableListOf()
    var tag: String? = null
        private set

    override fun add(element: GraphRequest): Boolean {
        return requests.add(element)
    }

    override fun add(index: Int, element: GraphRequest) {
        requests.add(index, element)
    }

    fun addCallback(callback: Callback) {
        // Registering an equal callback twice keeps only one entry, but the public callbacks list
        // can still be edited directly.
        if (!callbacks.contains(callback)) {
            callbacks.add(callback)
        }
    }

    override fun clear() = requests.clear()

    override fun contains(element: GraphRequest): Boolean {
        return super.contains(element)
    }

    fun executeAndWait() = executeAndWaitImpl()

    private fun executeAndWaitImpl(): List<RequestResponse> {
        return GraphRequest.executeBatchAndWait(this)
    }

    fun executeAsync() = executeAsyncImpl()

    private fun executeAsyncImpl(): RequestBatchTask {
        return GraphRequest.executeBatchAsync(this)
    }

    override fun get(index: Int): GraphRequest {
        return requests[index]
    }

    override fun removeAt(index: Int): GraphRequest {
        return requests.removeAt(index)
    }

    override fun set(index: Int, element: GraphRequest): GraphRequest {
        return requests.set(index, element)
    }

    override fun remove(element: GraphRequest): Boolean {
        // AbstractList walks its iterator and removes the first equal element through removeAt, so
        // only that one occurrence is removed.
        return super.remove(element)
    }

    override fun indexOf(element: GraphRequest): Int = super.indexOf(element)

    override fun lastIndexOf(element: GraphRequest): Int = super.lastIndexOf(element)

    fun getId() = batchId

    /**
     * Returns the backing list itself, so edits made through it change this batch.
     */
    fun getRequests() = requests

    override val size: Int
        get() = requests.size

    interface Callback {
        fun onBatchCompleted(requestBatch: RequestBatch)
    }

    interface ProgressCallback : Callback {
        fun onBatchProgress(batch: RequestBatch, current: Long, max: Long)
    }

    companion object {
        private val instanceCounter = AtomicInteger()
    }
}
