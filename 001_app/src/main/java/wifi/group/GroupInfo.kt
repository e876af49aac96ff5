package wifi.group

class GroupInfo(
    val operatingFreq: Int,
    val channel: Int,
    val timeoutMs: Long,
    val deviceName: String?,
    val deviceAddress: String?,
    // accepted but not stored
    name: String?=""
) {
    /**
     * These fields are fixed empty or zero, whatever is passed in.
     */
    val id = ""
    val address = ""
    val flags: Long = 0
    val password=""
    val extra = ""
}
