package ads.hook

/**
 * A CharSequence that stops a regex match whose thread was interrupted, so a runaway pattern can
 * be abandoned.
 */
class CharSequenceWrapper(private val inner: CharSequence) : CharSequence {
    override val length: Int get() = inner.length

    override fun get(index: Int): Char {
        if (Thread.currentThread().isInterrupted) throw IllegalStateException("match interrupted")
        return inner[index]
    }

    override fun subSequence(startIndex: Int, endIndex: Int): CharSequence =
        CharSequenceWrapper(inner.subSequence(startIndex, endIndex))

    override fun toString(): String = inner.toString()
}
