/*
 * A receiver-taking i_2 with get, getDelegate and a one-argument getter.
 */
package i10

interface k_2<T, V> : i_2<V>, Function1<T, V> {
    fun get(receiver: T): V

    fun getDelegate(receiver: T): Any?

    val getter: a_2<T, V>

    interface a_2<T, V> : i_2.a_2<V>, Function1<T, V>
}
