/*
 * Failed command outcome: a message plus an optional causing Throwable.
 */
package discoverydata

data class ErrorCommandResult(
   val message: String = "",
   val error: Throwable? = null
)
