/*
 * Two-argument function type: invoke takes a P1 and a P2 and returns R.
 */
package kotlin.jvm.internal

interface p_2<P1, P2, R> : kotlin.Function<R> {
    public operator fun invoke(first: P1, second: P2): R
}
