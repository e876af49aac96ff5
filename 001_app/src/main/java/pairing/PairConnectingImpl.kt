/*
 * Runs the transport-connecting step of pairing: isAcceptable picks a RemoteSession implementation
 * by pair type and role and starts it with fetchResponse. handleMessage then forwards every
 * incoming payload to that connector through sendRequest. The step is skipped for
 * PAIR_TYPE_BT_INSECURE_IN_PAIR, PAIR_TYPE_BLE_IN_PAIR or a skipped config. The reported timeout
 * follows the role stored by isAcceptable.
 */
package pairing

import pair.connecting.bluetooth.ProviderBluetoothConnecting
import pair.connecting.bluetooth.SeekerBluetoothConnecting
import connection.connector.Connector2
import connection.connector.Payload2
import app.pair.error.PairNetworkError
import app.logging2.TaggedLogger
import networksetup.ProviderNetworkSetup
import networksetup.SeekerNetworkSetup
import pair2.AdvPairType as BleAdvPairType
import pair2.DeviceRole
import pair2.PairRequest
import pair2.PairingMessage
import app.protocol.RemoteSession
import app.wifidirect.ProviderWifiDirectConnecting
import app.wifidirect.SeekerWifiDirectConnecting
import app.wifidirect.SeekerWifiRamConnecting
import pair.connecting.wlan.ProviderWlanConnecting
import pair.connecting.wlan.SeekerWlanConnecting
import pair.connecting.wlan.SeekerWlanOrP2pConnecting

class PairConnectingImpl(
   private val connection: Connector2,
   private val session: PairRequest
) : PairingMessage {

    private val logger = TaggedLogger("CaltaVo", "PairConnectingImpl")

    /**
     * Stays SEEKER until isAcceptable runs, so getTimeout reports 20000 before then.
     */
    private var role: DeviceRole = DeviceRole.SEEKER

    override fun getTimeout() =
        if (role == DeviceRole.SEEKER) 20000L else 10000L

    /**
     * Null until isAcceptable picks a connector; the safe call drops messages that arrive before
     * that, or during a skipped step.
     */
    private var connector: RemoteSession? = null

    override suspend fun handleMessage(message: Payload2) {
        connector?.sendRequest(message)
    }

    override suspend fun isAcceptable(role: DeviceRole): Boolean {
        if (role == DeviceRole.SEEKER) {
            // Only the seeker copies the configured pair type into the request before it is read
            // below.
            session.type = session.config.pairType
        }
        logger.warn("start PairConnectingImpl create, type: ${session.type} ")
        this.role = role
        if (session.getPairType() == BleAdvPairType.PAIR_TYPE_BT_INSECURE_IN_PAIR || session.getPairType() == BleAdvPairType.PAIR_TYPE_BLE_IN_PAIR
            || session.config.isSkipped()) {
            logger.debug("skip the pair connecting.")
            return true
        }
        if (role == DeviceRole.SEEKER) {
            logger.warn("openConnection PairType(${session.getPairType()}), role($role)")
            // A shared secret is required here even for ordinal 6, whose constructor does not take
            // it.
            val sharedSecret = session.sharedSecret ?: throw PairNetworkError(1, 0, "No sharedSecret.")
            connector = when (session.getPairType().ordinal) {
                2 -> SeekerBluetoothConnecting(connection, session, sharedSecret)
                3 -> SeekerWifiDirectConnecting(connection, session, sharedSecret)
                4 -> SeekerWifiRamConnecting(connection, session, sharedSecret)
                5 -> SeekerNetworkSetup(connection, sharedSecret)
                6 -> SeekerWlanConnecting(connection, session)
                7 -> SeekerWlanOrP2pConnecting(connection, session, sharedSecret)
                else -> throw PairNetworkError(1, 0, "Can't match pair type.")
            }
        } else {
            logger.warn("acceptConnection PairType(${session.getPairType()}), role($role)")
            val sharedSecret = session.sharedSecret ?: throw PairNetworkError(1, 0, "No sharedSecret.")
            // The provider side covers fewer ordinals: ordinal 4 or 7, accepted for a seeker,
            // throws "Can't match pair type." here.
            connector = when(session.getPairType().ordinal) {
                2 -> ProviderBluetoothConnecting(connection, session, sharedSecret)
                3 -> ProviderWifiDirectConnecting(connection, session, sharedSecret)
                5 -> ProviderNetworkSetup(connection, sharedSecret)
                6 -> ProviderWlanConnecting(connection, session)
                else -> throw PairNetworkError(1, 0, "Can't match pair type.")
            }
        }

        // Any error from fetchResponse propagates; true is returned only after that call finishes.
        connector!!.fetchResponse()
        return true
    }

}
