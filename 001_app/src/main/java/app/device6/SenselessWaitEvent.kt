/*
 * Holds a device id with its error number, wait time and optional reason.
 */
package app.device6

data class SenselessWaitEvent(
    val deviceId: String,
    val errorNum: Int,
    val waitTime: Long,
    val reason: Int?
)
