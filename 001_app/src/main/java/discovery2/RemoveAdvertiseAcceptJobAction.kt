/*
 * Stops advertising for a process id, passed as a decimal string, optionally forced; invoke does
 * the same.
 */
package discovery2

class RemoveAdvertiseAcceptJobAction(
    private val server: DiscoveryRequestServerImpl,
    private val force: Boolean,
    private val pid: Int,
) {
    suspend fun stopAdvertise() = server.stopAdvertising(pid.toString(), force)

    suspend operator fun invoke() = stopAdvertise()
}
