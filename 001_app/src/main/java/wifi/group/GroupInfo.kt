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

    /** A file to send, as ServiceSocketImpl.openUri hands it to the file manager (addGroup). */
    var localAgentId: Int = 0
    var remoteAgentId: Int = 0
    var accessoryId: Long = 0L
    var uri: String? = null
    var peerAppName: String? = null
    var agentClassName: String? = null

    // uri comes before accessoryId so that this constructor's JVM signature differs from the
    // primary one.
    constructor(
        localAgentId: Int,
        remoteAgentId: Int,
        uri: String,
        accessoryId: Long,
        peerAppName: String,
        agentClassName: String,
    ) : this(0, 0, 0L, null, null) {
        this.localAgentId = localAgentId
        this.remoteAgentId = remoteAgentId
        this.accessoryId = accessoryId
        this.uri = uri
        this.peerAppName = peerAppName
        this.agentClassName = agentClassName
    }
}
