package app.sau.model

/**
 * A SAU answer: its result code (0 and 5 are usable) and the data that came with it, if any.
 */
data class Resource<T>(
    val code: Int,
    val data: T?
)
