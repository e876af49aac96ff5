/*
 * One-argument function type: invoke takes a P1 and returns R.
 */
package kotlin.jvm.internal

interface l_2<P1, R> : kotlin.Function<R> {
    public operator fun invoke(first: P1): R
}
