package p00

/**
 * Wraps a throwable as a failed kotlin.Result, boxed.
 */
object i_2 {
    @JvmStatic
    fun a(error: Throwable): Any = Result.failure<Any?>(error)
}
