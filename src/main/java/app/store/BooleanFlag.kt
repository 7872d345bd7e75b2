/*
 * Wraps an AtomicBoolean so a flag can be shared across threads.
 */
package app.store

import java.util.concurrent.atomic.AtomicBoolean

class BooleanFlag(initial: Boolean) {
    @JvmField
    val flag = AtomicBoolean(initial)
    fun getFlag(): Boolean = flag.get()
    fun setFlag(value: Boolean) = flag.set(value)
}
