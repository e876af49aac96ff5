package app.lang

/**
 * kotlin.Result as the Java tasks read it (its own members carry JVM names that Java cannot spell). An outcome
 * is either kotlin.Result's stored value (a success's value, or a kotlin.Result.Failure made by
 * kotlin.ResultKt.createFailure) or a boxed kotlin.Result.
 */
object Result2 {
    /** The failure's cause, or null for a success. */
    @JvmStatic
    fun exceptionOrNull(outcome: Any?): Throwable? =
        // A stored value is wrapped as it stands, so a stored failure stays a failure.
        (if (outcome is Result<*>) outcome else Result.success(outcome)).exceptionOrNull()
}
