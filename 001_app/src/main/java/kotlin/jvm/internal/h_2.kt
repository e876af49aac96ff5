/*
 * Extends a_2 with a read-only integer arity property.
 */
package kotlin.jvm.internal

import p00.a_2

public interface h_2<out R> : a_2<R> {
    public val arity: Int
}
