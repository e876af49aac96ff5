/*
 * Holds one file transfer's details; tcEnabled, transferResult, transferCost and state can change
 * after construction, starting at false, 0, 0 and -1.
 */
package app.telemetry

data class FileTransferEvent(
    val address: String,
    val connectType: Int,
    val targetDeviceName: String,
    val profileId: String,
    val role: Int,
    val fileSize: Long,
    var tcEnabled: Boolean = false,
    val transferStartTime: Long,
    val currentCategory: Int,
    val targetCategory: Int,
    var transferResult: Int = 0,
    var transferCost: Long = 0,
    var state: Int = -1,
)
