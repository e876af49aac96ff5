/*
 * Response holder that pairs an error number with a typed body.
 */
package app.iot

data class IotResponse<T>(
    val errNo: Int,
    val body: T
)
