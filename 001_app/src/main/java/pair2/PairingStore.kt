package pair2

import connection.scp.ScpRequest

/**
 * Pending, queued and stored lookups are all keyed by the request.
 */
interface PairingStore {
    fun isPending(request: PairRequest): Boolean
    fun isQueued(request: PairRequest): Boolean
    fun all(): MutableMap<String, PairRequest>
    /**
     * The return value is nullable, so callers must handle null.
     */
    fun replace(request: PairRequest): PairRequest?
    fun remove(request: ScpRequest)
    fun store(request: PairRequest)
    fun setState(state: Int)
    fun discard(request: PairRequest)
    fun contains(request: ScpRequest): Boolean
    /**
     * Returns null when no continuation matches the request.
     */
    fun find(request: PairRequest): AbilityCheckContinuation?
    suspend fun verify(request: ScpRequest): Boolean
}
