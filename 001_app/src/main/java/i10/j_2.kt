/*
 * A no-argument i_2 with get, delegate and a no-argument getter.
 */
package i10

interface j_2<V> : i_2<V>, Function0<V> {
    fun get(): V

    val delegate: Any?

    val getter: a_2<V>

    interface a_2<V> : i_2.a_2<V>, Function0<V>
}
