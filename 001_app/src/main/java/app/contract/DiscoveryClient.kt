package app.contract

import app.proto.PantaUtils.Companion.isWakeupPacket

class DiscoveryClient {
    // Panta Service ClientId
    val clientId: String
    // Panta Service Client PackageName
    val packageName: String
    // Panta Service Client ProcessId
    val processId: Int

    var listener: ResolvableDeviceId? = null

    /**
     * Package name defaults to "PeldaTo" and process id to -1.
     */
    constructor(clientId: String) {
        this.clientId = clientId
        this.packageName = "PeldaTo"
        this.processId = -1
    }

    constructor (clientId: String, packageName: String, processId: Int) {
        this.clientId = clientId
        this.packageName = packageName
        this.processId = processId
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false

        other as DiscoveryClient

        if (clientId != other.clientId) return false
        if (packageName != other.packageName) return false
        // When isWakeupPacket(this) holds, processId is ignored, so clients differing only in process
        // match.
        return isWakeupPacket(this) || processId == other.processId
    }

    override fun hashCode(): Int {
        var result = clientId.hashCode()
        result = 31 * result + packageName.hashCode()
        // processId is dropped under the same condition as in equals, so equal clients always hash
        // alike.
        result = if (isWakeupPacket(this)) result else 31 * result + processId.hashCode()
        return result
    }

    override fun toString(): String {
        return "DiscoveryClient(id=$clientId, pkg=$packageName, pid=$processId)"
    }

}
