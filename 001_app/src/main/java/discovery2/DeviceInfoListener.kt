/*
 * Relays discovery events for one agent client to the server. Found and lost device info both go
 * to notifyRemoteDevice, with true for found and false for lost. Any Exception or Error thrown
 * there is caught, turned into a message prefixed with the callback name, and logged, so the
 * failure is not propagated to the caller. Start and stop events are ignored.
 */
package discovery2

import app.discovery3.DiscoveredDeviceInfo
import app.listener2.DiscCallbackExtended
import com.oplus.pantaconnect.agents.InternalAgentClient
import encoding.DiscoveryLog
import app.proto.PantaUtils

class DeviceInfoListener(
    private val client: InternalAgentClient,
    private val server: DiscoveryRequestServerImpl
) : DiscCallbackExtended {

    /**
     * Computed once at construction and used only in the debug log lines.
     */
    private val clientKey = PantaUtils.describeDeviceKey(PantaUtils.toDiscoveryClient(client))

    override fun onStarted() {
    }

    override fun onDeviceInfoFound(deviceInfo: DiscoveredDeviceInfo) {
        DiscoveryLog.logDebug(
            "DiscoveryRequestServerImpl",
            "onDeviceInfoFound: $deviceInfo, cliK=$clientKey"
        )
        // The return inside try skips the error log when the notification succeeds. Only a caught
        // throwable yields a message; for an Error, just its message text is appended.
        val message = try {
            server.notifyRemoteDevice(client, deviceInfo, true)
            return
        } catch (e: Exception) {
            androidx.constraintlayout.solver.MessageTextHelpers.appendErrorMessage(e, StringBuilder("onDeviceInfoFound: "))
        } catch (e: Error) {
            "onDeviceInfoFound: " + e.message
        }
        androidx.constraintlayout.solver.widgets.analyzer.DebugLogHelpers.logValue(
            "-- service dispatcher -- ",
            message,
            "DiscoveryRequestServerImpl"
        )
    }

    override fun onDeviceInfoLost(deviceInfo: DiscoveredDeviceInfo) {
        DiscoveryLog.logDebug(
            "DiscoveryRequestServerImpl",
            "onDeviceInfoLost: $deviceInfo, cliK=$clientKey"
        )
        // Same handling as the found case, with false marking the device as lost.
        val message = try {
            server.notifyRemoteDevice(client, deviceInfo, false)
            return
        } catch (e: Exception) {
            androidx.constraintlayout.solver.MessageTextHelpers.appendErrorMessage(e, StringBuilder("onDeviceInfoLost: "))
        } catch (e: Error) {
            "onDeviceInfoLost: " + e.message
        }
        androidx.constraintlayout.solver.widgets.analyzer.DebugLogHelpers.logValue(
            "-- service dispatcher -- ",
            message,
            "DiscoveryRequestServerImpl"
        )
    }

    override fun onStopped() {
    }
}
