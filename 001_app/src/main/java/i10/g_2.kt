/*
 * Combines j_2 and i_2 with a setter that is a one-argument Unit function.
 */
package i10

interface g_2<V> : j_2<V>, i_2<V> {
    val setter: a_2<V>

    interface a_2<V> : f_2<V>, Function1<V, Unit>
}
