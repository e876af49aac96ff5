/*
 * Three-argument function type: invoke takes P1, P2 and P3 and returns R.
 */
package kotlin.jvm.internal

interface q_2<P1, P2, P3, R> : kotlin.Function<R> {
    public operator fun invoke(first: P1, second: P2, third: P3): R
}
