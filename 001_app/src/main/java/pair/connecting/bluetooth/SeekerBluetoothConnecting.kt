/*
 * Seeker-side remote session for Bluetooth pairing: sendRequest hands payloads to the listener
 * registered through setListener, while fetchResponse runs the bonding flow. Bonding resolves the
 * remote address from the connector type and opens a plain link for an already bonded TV.
 * Otherwise it starts a background passkey comparison, opens the link, checks the link address and
 * the passkey result, and stores the link in the config. verifyPasskey awaits two key sources at
 * once and records the bond session, on which the passkey job then enables auto-connect.
 * Exceptions from the flow are rethrown as PairPayloadError.
 */
package pair.connecting.bluetooth

import androidx.annotation.VisibleForTesting
import app.common.AppUtils
import app.contract.DeviceType2
import app.logging2.TaggedLogger
import app.pair.error.PairNetworkError
import app.pair.error.PairPayloadError
import app.protocol.ProtocolVersion
import app.protocol.RemoteSession
import app.wifidirect.ReceiveP2pDataLambda
import connection.connector.Connector2
import connection.connector.ConnectorOptions
import connection.connector.ConnectorType
import app.codec.sendPairPayload
import bluetooth3.BluetoothDevice2
import exceptions.KeyPair2
import pair2.AdvPairType
import connection.connector.Payload2
import connector.BluetoothConnectionSession
import connector.SppConnector
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import pair2.PairChannel as PairException
import pair2.PairRequest
import pair2.SharedBytes

/**
 * Seeker device's bluetooth connecting.
 */
class SeekerBluetoothConnecting(
    internal val deviceInfo: Connector2,
    private val config: PairRequest,
    val deviceSettings: SharedBytes,
) : RemoteSession {

    /**
     * Stays null until setListener runs, and while it is null sendRequest drops payloads after
     * logging a warning.
     */
    var receiver: ReceiveP2pDataLambda? = null

    override fun setListener(listener: ReceiveP2pDataLambda) { receiver = listener }

    private val scope = CoroutineScope(Dispatchers.IO)
    private val logger = TaggedLogger("CaltaVo", "SeekerBluetoothConnecting")

    /**
     * Being lazy, an unsupported connector type throws PairNetworkError only on the first read of
     * deviceAddress, which inside doBluetoothBond is rewrapped as PairPayloadError carrying the
     * same message.
     */
    internal val deviceAddressLazy = lazy {
        when (config.pairConnectorType) {
            ConnectorType.SPP -> config.remoteDevice.bluetoothMacAddress
            ConnectorType.WLAN_TCP -> config.remoteDevice.deviceIp
            else -> throw PairNetworkError(1, 0, "Unsupported connect type error.")
        }
    }

    internal val deviceAddress by deviceAddressLazy

    /**
     * Written by verifyPasskey from the receiver-side key pair before the passkey comparison, so
     * the passkey job can dereference it with !! once verifyPasskey returns.
     */
    private var bondSession: BluetoothDevice2? = null

    private val retryCounter = ProtocolVersion()

    override suspend fun sendRequest(payload: Payload2) {
        if (receiver == null) {
            logger.w("The receiver is null!")
        }

        receiver?.invoke(payload)
    }

    @Throws(PairException::class)
    override suspend fun fetchResponse() {
        doBluetoothBond()
    }

    @VisibleForTesting
    @Throws(PairException::class)
    internal suspend fun doBluetoothBond() {
        var passkeyCheck: Deferred<Boolean>? = null
        try {
            val isTv = config.remoteDevice.deviceType == DeviceType2.TV
            val isBonded = SppConnector().bluetoothHelper.isBonded(deviceAddress)
            // BLE in-pair maps to transport 2 and BR/EDR in-pair to 1, and any other pair type
            // fails before a link is attempted.
            val deviceType = when (config.getPairType()) {
                AdvPairType.PAIR_TYPE_BLE_IN_PAIR -> 2
                AdvPairType.PAIR_TYPE_BR_EDR_IN_PAIR -> 1
                else -> throw PairPayloadError(1, 0, "Unknown transport type.")
            }

            // This path returns before any passkey check, so config.connectionMesh is not set by
            // it.
            if (isBonded && isTv) {
                logger.d("has Bonded with tv- ${config.remoteDevice.deviceName}")

                val connectorOptions = ConnectorOptions(
                    address = deviceAddress,
                    transportType = deviceType,
                )
                BluetoothConnectionSession().createLinkConnection(connectorOptions).getOrThrow()
                return
            }

            // The packet is sent only when major is 1 and minor is at least 3, for example 1.3 or
            // 1.7 but not 1.2 or 2.0, and only to a TV.
            if (retryCounter.major == 1 && retryCounter.minor >= 3) {
                if (isTv) deviceInfo.sendPairPayload(
                    AppUtils.encryptBondPreparePacket(KeyPair2(byteArrayOf(), deviceSettings.bytes, deviceSettings.extraBytes)).toPayload()
                )
            }

            // start check passkey job
            passkeyCheck = scope.async {
                // The job runs on the class's own IO scope alongside link creation and converts
                // any failure into false rather than propagating it.
                try {
                    verifyPasskey()
                    logger.d("Passkey is same.")

                    bondSession!!.setAutoConnect(true)
                    true
                } catch (e: Exception) {
                    logger.e("check pairing key error: $e")
                    false
                }
            }

            // end check passkey job

            val connectorOptions = ConnectorOptions(
                address = deviceAddress,
                transportType = deviceType,
            )
            val link = if (config.remoteDevice.deviceType == DeviceType2.TV && isBonded) {
                BluetoothConnectionSession().createLinkConnection(connectorOptions)
            } else {
                SppConnector().createLinkConnection(connectorOptions)
            }.getOrThrow()
            // A link reporting a different address than the one requested is treated as bonding
            // with the wrong device.
            if (link?.address != deviceAddress) {
                throw PairPayloadError(1, 0, "Paired with the wrong device.")
            }
            // The passkey result is awaited only for a device that was not bonded beforehand, and
            // in the other case the job is simply cancelled in finally.
            if (!isBonded && !passkeyCheck.await()) {
                throw PairPayloadError(1, 0, "Passkey is different.")
            }

            config.connectionMesh = link
            logger.i("doBluetoothBond Success.")
        } catch (e: Exception) {
            logger.e("doBluetoothBond failed. ${e.message}")
            // Every exception, including the PairPayloadErrors thrown above and coroutine
            // cancellation, becomes code 1 with its message, or code 3 with a null message when it
            // has none.
            throw (e.message?.let {
                PairPayloadError(1, 0, it)
            }
                ?: PairPayloadError(3, 0, null))
        } finally {
            // Cancelling on every exit path keeps the passkey job from outliving the bond attempt,
            // and it has no effect if the job already completed.
            passkeyCheck?.cancel()
        }
    }

    @Throws(PairPayloadError::class)
    private suspend fun verifyPasskey() = coroutineScope<Unit> {

        // Both key sources run concurrently inside coroutineScope, so a failure in one cancels the
        // other and propagates to the passkey job's catch.
        val tvDeferred = async { SeekerDeferredFromProviderLambda(this@SeekerBluetoothConnecting).invoke() }
        val seekerDeferred = async { SeekerDeferredFromReceiverLambda(this@SeekerBluetoothConnecting).invoke() }

        val tvKey = tvDeferred.await()
        val seekerKeyPair = seekerDeferred.await()

        // TV passkey and  seeker passkey to comparison.
        bondSession = seekerKeyPair.first
        // bondSession is already assigned at this point, so it is kept even when the passkeys
        // differ.
        if (tvKey.passkey != seekerKeyPair.second.passkey) {
            throw PairPayloadError(1, 0, "Passkey is different.")
        }
    }
}
