package holder

/** A box for a value set inside a lambda. */
class CustomParamsHolder<T> {
    @JvmField
    var value: T? = null
}
