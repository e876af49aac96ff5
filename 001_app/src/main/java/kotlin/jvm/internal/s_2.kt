/*
 * Has five type parameters plus R, but its one method e takes fixed nullable types and returns
 * Unit.
 */
package kotlin.jvm.internal

interface s_2<P1, P2, P3, P4, P5, R> : kotlin.Function<R> {
    public fun e(first: Int?, second: Any?, third: Any?, fourth: Boolean?, fifth: String?)
}
