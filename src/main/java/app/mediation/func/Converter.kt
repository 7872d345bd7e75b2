/*
 * Defines a single conversion from a T to a V, guided by a Property<*>.
 */
package app.mediation.func

import app.reflect2.Property

interface Converter<T, V> {
    fun convert(t: T, property: Property<*>)
    : V
}
