package util

/** Runs block when this is true and gives this back, so calls can be chained or tested. */
inline fun Boolean.ifTrue(block: () -> Unit): Boolean {
    if (this) block()
    return this
}

/** Runs block when this is false and gives this back. */
inline fun Boolean.ifFalse(block: () -> Unit): Boolean {
    if (!this) block()
    return this
}

inline fun Boolean.onTrue(block: () -> Unit): Boolean = ifTrue(block)

inline fun Boolean.onFalse(block: () -> Unit): Boolean = ifFalse(block)
