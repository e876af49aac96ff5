/*
 * Chooses which P2P announcing handler runs a connection attempt, then forwards every argument to
 * it unchanged and returns its Result as is. Direct options carrying a MAC address, or both an
 * SSID and a password, go to the direct processor. Otherwise a pad device connecting to a phone
 * uses the GO processor, and every other case uses the GC processor.
 */
package connection.processor

import app.codec.CommonUtils
import app.contract.DeviceType2
import app.di3.ServiceContainer
import app.logging2.ConnectionLog
import com.oplus.peldato.connection.ConnectionCoordinatorProxy
import com.oplus.peldato.connectionservice.DisplayDevice
import connection.AgentConnectResult
import di.definition.DefinitionException
import peldato.config.DeviceFeatureReader
import peldato.connection.manager.AnnouncingHandler
import app.connection4.GlobalDeviceConnectOptions

class P2pConnectProcessor : AnnouncingHandler {

    override suspend fun announce(
        coordinator: ConnectionCoordinatorProxy,
        device: DisplayDevice,
        options: GlobalDeviceConnectOptions,
        onProgress: (Int) -> Unit
    ): Result<AgentConnectResult?> {
        // A new handler is built on every announce call; none is kept between attempts.
        val p2PConnectHandler: AnnouncingHandler = if (isDirectConnect(options)) {
            P2pDirectConnectProcessor()
        } else {
            // If the feature reader cannot be resolved, DefinitionException is thrown out of
            // announce instead of being returned as a failure Result. A failed pad lookup becomes
            // null through getOrNull, and null counts as not a pad.
            val isPad = CommonUtils.lazyInit {
                ServiceContainer.registry.resolver.resolve(DeviceFeatureReader::class.java)
                    ?: throw DefinitionException(
                        "can not resolve class: ${DeviceFeatureReader::class.java.getName()}"
                    )
            }.value.getPadDeviceFeature().getOrNull()
            ConnectionLog.logConnectionInfoWithTag(
                "P2pConnectProcessor",
                "checkIsPad: $isPad"
            )
            // Example: isPad true with a PHONE target picks GO; isPad false or null, or any
            // non-phone target, picks GC.
            if (isPad == true && device.deviceType == DeviceType2.PHONE) {
                P2pGoConnectProcessor()
            } else {
                P2pGcConnectProcessor()
            }
        }
        return p2PConnectHandler.announce(coordinator, device, options, onProgress)
    }

    // Direct pairing needs either a MAC address or both an SSID and a password
    private fun isDirectConnect(options: GlobalDeviceConnectOptions): Boolean {
        // Without direct options the connection always goes through the GO or GC path.
        val directOptions = options.directDecisionOptions ?: return false
        if (!directOptions.macAddress.isNullOrEmpty()) {
            ConnectionLog.logConnectionInfoWithTag(
                "P2pConnectProcessor",
                "isDirectConnect: pairing with mac"
            )
            return true
        }
        // An SSID without a password, or a password without an SSID, is not treated as direct.
        if (directOptions.ssid.isNullOrEmpty() || directOptions.password.isNullOrEmpty()) {
            return false
        }
        ConnectionLog.logConnectionInfoWithTag(
            "P2pConnectProcessor",
            "isDirectConnect: pairing with ssid"
        )
        return true
    }
}
