/*
 * Holds one stream transfer's details; only transferSize, transferResult and state can change
 * after construction, and they start at 0, 0 and -1.
 */
package app.telemetry

data class StreamTransferEvent(
    val address: String,
    val connectType: Int,
    val targetDeviceName: String,
    val profileId: String,
    val role: Int,
    val tcEnabled: Boolean = false,
    val currentCategory: Int,
    val targetCategory: Int,
    var transferSize: Long = 0,
    var transferResult: Int = 0,
    var state: Int = -1,
) {
    /**
     * Lists every constructor property in declaration order and puts the three String fields in
     * single quotes; equals and hashCode still come from the data class.
     */
    override fun toString(): String {
        return "StreamTransferEvent(address='$address', connectType=$connectType, " +
            "targetDeviceName='$targetDeviceName', profileId='$profileId', role=$role, " +
            "tcEnabled=$tcEnabled, currentCategory=$currentCategory, targetCategory=$targetCategory, " +
            "transferSize=$transferSize, transferResult=$transferResult, state=$state)"
    }
}
