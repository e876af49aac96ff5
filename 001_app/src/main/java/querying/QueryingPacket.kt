package querying

import ancs.QueryPayload

/** A fusion querying packet as received: its version and the queried service id. */
class QueryingPacket(val version: Int, val payload: QueryPayload) {
    override fun toString(): String = "QueryingPacket(version=$version, payload=$payload)"
}
