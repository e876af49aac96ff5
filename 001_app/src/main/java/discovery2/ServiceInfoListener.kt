/*
 * Receives discovery callbacks for one agent client and forwards each found or lost service to the
 * discovery request server, together with that client and its advertising options. Found and lost
 * differ only in the boolean passed to notifyDiscoveredService: true for found, false for lost.
 * The start and stop callbacks do nothing.
 */
package discovery2

import app.discovery3.DiscoveredServiceInfo
import app.listener2.ServiceDiscCallback
import app.proto.PantaUtils
import com.oplus.pantaconnect.agents.InternalAgentClient
import connection.WakeupOptions
import encoding.DiscoveryLog

class ServiceInfoListener(
    private val client: InternalAgentClient,
    private val serverImpl: DiscoveryRequestServerImpl,
    private val advertisingParams: WakeupOptions?
) : ServiceDiscCallback {
    /**
     * Device key derived once from the client at construction and used only in log lines.
     */
    private val cliK: String

    init {
        this.cliK = PantaUtils.describeDeviceKey(PantaUtils.toDiscoveryClient(client))
    }

    override fun onStarted() {
    }

    override fun onServiceLost(serviceInformation: DiscoveredServiceInfo) {
        val tag = "onServiceInfoLost"
        val msg = "onServiceInfoLost: " + serviceInformation + ", cliK=" + this.cliK

        DiscoveryLog.logDebug(
            "DiscoveryRequestServerImpl",
            msg
        )

        // Both Exception and Error are caught and only their message is logged, so a failure while
        // notifying the server does not propagate back to whoever invoked this callback.
        try {
            serverImpl.notifyDiscoveredService(
                client,
                serviceInformation,
                advertisingParams,
                false
            )
        } catch (e: Exception) {
            DiscoveryLog.logVerboseTagged("DiscoveryRequestServerImpl", "-- service dispatcher -- $tag: ${e.message}")
        } catch (e: Error) {
            DiscoveryLog.logVerboseTagged("DiscoveryRequestServerImpl", "-- service dispatcher -- $tag: ${e.message}")
        }
    }

    override fun onServiceFound(serviceInformation: DiscoveredServiceInfo) {
        val tag = "onServiceInfoFound"
        val msg = serviceInformation.toString()
        val cliK = this.cliK
        DiscoveryLog.logDebug(
            "DiscoveryRequestServerImpl",
            "$tag: $msg, cliK=$cliK, role:${client.role}"
        )

        // Same handling as for a lost service: a failure in the server is logged at verbose level
        // and swallowed.
        try {

            serverImpl.notifyDiscoveredService(
                client,
                serviceInformation,
                advertisingParams,
                true
            )
        } catch (e: Exception) {
            DiscoveryLog.logVerboseTagged("DiscoveryRequestServerImpl", "-- service dispatcher -- $tag: ${e.message}")
        } catch (e: Error) {
            DiscoveryLog.logVerboseTagged("DiscoveryRequestServerImpl", "-- service dispatcher -- $tag: ${e.message}")
        }

    }

    override fun onStopped() {
    }
}
