/*
 * Function interface with no arguments: an operator invoke that returns R.
 */
package kotlin.jvm.internal

interface a_2<R> : kotlin.Function<R> {
    public operator fun invoke(): R
}
