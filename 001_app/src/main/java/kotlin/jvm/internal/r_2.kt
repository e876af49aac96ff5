/*
 * Four-argument function type: invoke takes four values and returns R.
 */
package kotlin.jvm.internal

interface r_2<P1, P2, P3, P4, R> : kotlin.Function<R> {
    public operator fun invoke(first: P1, second: P2, third: P3, fourth: P4): R
}
