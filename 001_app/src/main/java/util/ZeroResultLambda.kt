/*
 * Function that ignores its String argument and always returns 0.
 */
package util

internal object ZeroResultLambda : Function1<String, Int> {
    override fun invoke(it: String): Int = 0
}
