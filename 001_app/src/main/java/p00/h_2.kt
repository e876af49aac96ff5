package p00

/**
 * The throwable of a boxed kotlin.Result, or null when it succeeded (or is no Result).
 */
object h_2 {
    @JvmStatic
    fun a(result: Any?): Throwable? = (result as? Result<*>)?.exceptionOrNull()
}
