package app.util3

/**
 * Single-method interface, usable as a Kotlin lambda, that receives one result value.
 */
fun interface ResultCallback<R> {
    fun onResult(result: R)
}
