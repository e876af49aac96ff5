package pair2

import connection.scp.ScpRequest
import java.util.concurrent.ConcurrentHashMap
import logging.Logger2

/**
 * Delegate implementation for conflict processing.
 * 
 * Delegated methods with safe defaults when no delegate is set:
 * - isConflict: false (no conflict)
 * - checkConflictInAcceptScpConnection: false (no conflict)
 * - canResolveConflict: false (cannot resolve)
 * - isAcceptScpConnection: false (reject)
 * - getConflictingRequest: null
 * - getDecision: ACCEPT
 * - getPairRequests: empty map
 * 
 * Notification methods log when no delegate is set.
 */
internal class ConflictProcessorDelegate(private val delegate: PairingStore? = null) : PairingStore {

    /**
     * With no delegate, no conflict is ever reported, so every request proceeds.
     */
    override fun isConflict(channel: PairRequest): Boolean {
        return delegate?.isConflict(channel) ?: false
    }

    override suspend fun checkConflictInAcceptScpConnection(scpRequest: ScpRequest): Boolean {
        return delegate?.checkConflictInAcceptScpConnection(scpRequest) ?: false
    }

    override fun getConflictingRequest(request: PairRequest): PairRequest? {
        return delegate?.getConflictingRequest(request)
    }

    override fun onConnectionStart(scpRequest: ScpRequest) {
         // A delegate call returns Unit, which is non-null, so the log runs only when delegate is
         // null.
         delegate?.onConnectionStart(scpRequest) ?: Logger2.log("delegate is null")
    }

    override fun onPairRequestAdded(request: PairRequest) {
         delegate?.onPairRequestAdded(request) ?: Logger2.log("delegate is null")
    }

    override fun onTriggerChanged(newTriggerCode: Int) {
        delegate?.onTriggerChanged(newTriggerCode) ?: Logger2.log("delegate is null")
    }

    override fun onPairRequestRemoved(request: PairRequest) {
        delegate?.onPairRequestRemoved(request) ?: Logger2.log("delegate is null")
    }

    /**
     * Unlike the conflict checks, a missing delegate rejects incoming SCP connections.
     */
    override fun isAcceptScpConnection(channel: ScpRequest): Boolean {
        return delegate?.isAcceptScpConnection(channel) ?: false
    }

    /**
     * With no delegate, every new request is accepted, even one that would otherwise conflict.
     */
    override fun getDecision(newReq: PairRequest): ConflictDecision {
        return delegate?.getDecision(newReq)
            ?: ConflictDecision.ACCEPT
    }

    override fun getPairRequests(): MutableMap<String, PairRequest> {
        // With no delegate, each call returns a fresh empty map, so entries put into it are not
        // kept.
        return delegate?.getPairRequests() ?: ConcurrentHashMap()
    }

    override fun canResolveConflict(newReq: PairRequest): Boolean {
        return delegate?.canResolveConflict(newReq) ?: false
    }
}
