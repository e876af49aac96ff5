/*
 * Identifies a beacon client by package name, client id and process id, with value equality over
 * all three fields.
 */
package app.request

class BeaconClient(
    val pkgName: String,
    val clientId: String,
    val pid: Int,
) {
    override fun toString(): String {
        return "BeaconClient(pkg=$pkgName, clientId=$clientId, pid=$pid)"
    }

    /**
     * Combines the three fields with multiplier 31, so equal clients hash alike and can serve as
     * map or set keys.
     */
    override fun hashCode(): Int {
        var result = pkgName.hashCode()
        result = 31 * result + clientId.hashCode()
        result = 31 * result + pid.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BeaconClient) return false

        if (pkgName != other.pkgName) return false
        if (clientId != other.clientId) return false
        if (pid != other.pid) return false

        return true
    }

    public fun describe(): String {
        return "BeaconClient={clientId=$clientId, pkg=$pkgName, pid=$pid}"
    }
}
