/*
 * Extends b_2 with const and lateinit flags and a nested e_2 subtype.
 */
package i10

interface i_2<V> : b_2<V> {
    val isConst: Boolean

    val isLateinit: Boolean

    interface a_2<V> : e_2<V>
}
