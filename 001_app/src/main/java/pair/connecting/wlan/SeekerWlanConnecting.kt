/*
 * Runs the seeker side of the WLAN pairing step. fetchResponse builds a request from the local
 * BSSID, IPv4 address and route prefix length and encrypts it with pairingData.pairStep. It then
 * installs a ProviderWlanResponseReceiver and sends the request while suspended on that receiver's
 * continuation. A response with result code 3000 fills pairingData.remoteDevice and
 * pairingData.connectionMesh with the provider's address; anything else raises PairStringError.
 * Responses arrive only through sendRequest, which must be fed incoming packets while
 * fetchResponse waits.
 */
package pair.connecting.wlan

import util.AddressFormatter
import app.codec.CommonUtils
import app.codec.sendPairPayload
import app.common.CommonHelper
import app.device6.DeviceHelper
import app.hex.StringExtKt2
import app.logging2.ConnectionLog
import app.logging2.TaggedLogger
import app.pair.error.PairSetupError
import app.pair.error.PairStringError
import app.protocol.RemoteSession
import app.wifidirect.ReceiveP2pDataLambda
import connection.connector.Connector2
import connection.connector.ConnectionMesh
import connection.connector.Payload2
import connection.connector.WlanPairRespData
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import pair2.PairRequest

internal class SeekerWlanConnecting constructor(
    private val pairingSession: Connector2,
    private val pairingData: PairRequest
) : RemoteSession {

    private val wlanNetworkManager: PairInfoProvider = DeviceHelper.createNetworkManager()

    internal val logger: TaggedLogger = TaggedLogger("CaltaVo", "SeekerWlanConnecting")

    /**
     * Replaced by setListener and, during fetchResponse, by the response receiver.
     */
    private var receiver: (suspend (Payload2) -> Unit)? = null

    /**
     * Hands an incoming packet to the current receiver; with no receiver the packet is logged and
     * dropped.
     */
    override suspend fun sendRequest(packet: Payload2) {
        if (receiver == null) {
            logger.error("The receiver is null!")
        }

        receiver?.invoke(packet)
    }

    override fun setListener(listener: ReceiveP2pDataLambda) {
        this.receiver = listener
    }

    override suspend fun fetchResponse() {
        logger.info("start doNetwork ")

        val deviceName = this.wlanNetworkManager.getDeviceName()
        val ipAddress = this.wlanNetworkManager.getStatus()
        var packet: WlanConnectPacket? = null
        logger.info("sendLanPairRequestToProvider begin, bssidBytes =" +
                "${AddressFormatter.formatBssid(deviceName)} ipAddress = ($ipAddress)")

        // The prefix length is narrowed to one byte for the packet.
        val port = wlanNetworkManager.getPort().toByte()
        val drareLor = pairingData
        val parsedAddress: ByteArray = StringExtKt2.parseAddress(deviceName)
        val parsedHost: ByteArray = CommonUtils.emptyBytes(ipAddress)
        try {
            // The BSSID bytes plus random padding total 10 bytes, so a six-byte BSSID gets four
            // random bytes; any failure while building or encrypting becomes PairSetupError.
            val randomBytes = CommonHelper.randomBytes(10 - parsedAddress.size)
            packet = WlanConnectPacket.Builder(port, parsedAddress, parsedHost, randomBytes)
                .lazyPayload.value
                .let {
                    // A null pairStep leaves packet null, so nothing is sent, but the step still
                    // waits for a response.
                    val pairStep = drareLor.pairStep
                    if (pairStep != null) {
                        CommonHelper.aesEncrypt(pairStep, it)
                    } else {
                        null
                    }
                }.let {
                    if (it != null) {
                        WlanConnectPacket(it)
                    } else {
                        null
                    }
                }
        } catch (airEx: Exception) {
            ConnectionLog.logConnectionErrorWithTag(
                "WlanPairRequestPacket",
                airEx.message.toString()
            )
            throw PairSetupError(
                3,
                4,
                null)
        }
        val targetData = this
        val wlanData = pairingData
        // This replaces any listener from setListener and suspends until
        // ProviderWlanResponseReceiver resumes it. The request is sent once the receiver is set.
        val pairWlanResp = coroutineScope {
            suspendCancellableCoroutine { cont: CancellableContinuation<WlanPairRespData?> ->
                logger.info("enter receiveProviderWlanRespPkt ")
                targetData.receiver = ProviderWlanResponseReceiver(targetData, cont, wlanData)
                packet?.let {
                    launch {
                        CommonUtils.sendPairPayload(pairingSession, it.toPayload())
                        logger.info("sendWlanPairRequestToProvider end ")
                    }
                }
            }
        }
        logger.info("handleWlanPairingResponse result(${pairWlanResp?.resultCode})")

        // A null response or any code other than 3000 aborts pairing.
        if (pairWlanResp == null || pairWlanResp.resultCode != 3000) {
            logger.warn("receive WLAN PairingResponse data fail")
            throw PairStringError(
                "RESULT_TASK_WLAN_DATA_ERROR."
            )
        }
        pairWlanResp.run {
            val wlanIp = this.ipAddress ?: 0
            val bssid = this.bssidBytes
            val wlanIpAddress: String = wlanNetworkManager.getErrorMessage(wlanIp)

            pairingData.remoteDevice.run {
                this.deviceIp = wlanIpAddress
                // The provider's BSSID value is stored in ipAddresses; a null BSSID leaves the
                // list empty.
                this.ipAddresses = listOfNotNull(bssid).toMutableList()
            }

            // The mesh uses the dotted address stored just above.
            pairingData.connectionMesh = ConnectionMesh(
                ip = pairingData.remoteDevice.deviceIp
            )
        }
    }
}
