/*
 * Combines k_2 and i_2 with a setter taking receiver and value.
 */
package i10

interface h_2<T, V> : k_2<T, V>, i_2<V> {
    val setter: a_2<T, V>

    interface a_2<T, V> : f_2<V>, Function2<T, V, Unit>
}
