package util

/** A copy of the list that the caller may change. */
fun <T> List<T>.copyList(): MutableList<T> = ArrayList(this)
