package pair2

import connection.scp.ScpRequest

/**
 * Decides between pairing requests that conflict, and is told of connections, triggers and pair
 * requests as they come and go. Pending requests are keyed by the request.
 */
interface PairingStore {
    fun isConflict(channel: PairRequest): Boolean
    suspend fun checkConflictInAcceptScpConnection(scpRequest: ScpRequest): Boolean
    /**
     * The return value is nullable, so callers must handle null.
     */
    fun getConflictingRequest(request: PairRequest): PairRequest?
    fun onConnectionStart(scpRequest: ScpRequest)
    fun onPairRequestAdded(request: PairRequest)
    fun onTriggerChanged(newTriggerCode: Int)
    fun onPairRequestRemoved(request: PairRequest)
    fun isAcceptScpConnection(channel: ScpRequest): Boolean
    fun getDecision(newReq: PairRequest): ConflictDecision
    fun getPairRequests(): MutableMap<String, PairRequest>
    fun canResolveConflict(newReq: PairRequest): Boolean
}
