/*
 * Runs the provider side of a WLAN pairing step. fetchResponse installs a
 * SeekerWlanRequestReceiver and suspends until the seeker's request is parsed. It then records the
 * seeker's address on pairingData.remoteDevice and checks whether the seeker's BSSID is on the
 * local network. The reply is built from local network data when on the same network, or is a bare
 * PairHeader otherwise; it is encrypted with pairingData.pairStep and sent through pairingSession.
 * Incoming packets reach the receiver only through sendRequest, so they must be passed there while
 * fetchResponse is suspended.
 */
package pair.connecting.wlan

import app.codec.CommonUtils
import app.codec.sendPairPayload
import app.common.CommonHelper
import app.device6.DeviceHelper
import app.hex.StringExtKt2
import app.logging2.ConnectionLog
import app.logging2.TaggedLogger
import app.pair.error.PairAuthError
import app.protocol.RemoteSession
import app.wifidirect.ReceiveP2pDataLambda
import connection.connector.Connector2
import connection.connector.Payload2
import connection.connector.WlanPairRequestData
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import pair2.PairRequest

internal class ProviderWlanConnecting(
    private val pairingSession: Connector2,
    private val pairingData: PairRequest
) : RemoteSession {
    private val wlanNetwork: PairInfoProvider = DeviceHelper.createNetworkManager()
    internal val logger: TaggedLogger = TaggedLogger("CaltaVo", "ProviderWlanConnecting")

    /**
     * Current packet handler; setListener overwrites it, and fetchResponse replaces it with the
     * continuation-backed request receiver.
     */
    private var receiver: (suspend (Payload2) -> Unit)? = null

    /**
     * Forwards an incoming packet to the current receiver; with no receiver the packet is only
     * logged and dropped.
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
        logger.info("start doNetwork: enter receiveSeekerWlanRequestPkt")

        val targetData = this
        val wlanData = pairingData
        // Suspends until the receiver resumes with parsed request data or a parse failure;
        // cancelling the calling coroutine ends the wait.
        val wlanRequest = suspendCancellableCoroutine { cont: CancellableContinuation<WlanPairRequestData> ->
            targetData.receiver = SeekerWlanRequestReceiver(targetData, cont, wlanData)
        }
        // Any result code other than 2011 ends the step with PairAuthError.
        if (wlanRequest.resultCode == 2011) {
            val bssid = wlanRequest.bssidBytes
            val bssidIp = wlanNetwork.getErrorMessage(wlanRequest.ipAddress ?: 0)
            pairingData.remoteDevice.deviceIp = bssidIp
            pairingData.remoteDevice.ipAddresses = if (bssid != null) listOf(bssid) else emptyList()
            // A missing BSSID is checked as an empty string.
            val isSameNet = wlanNetwork.hasFeature(if (bssid != null) bssid else "")
            logger.debug(
                "handleLanPairRequest result(${wlanRequest.resultCode}), and sendLanPairResponseToSeeker, check is in same net: $isSameNet"
            )

            val deviceName = wlanNetwork.getDeviceName()
            val ipAddress = wlanNetwork.getStatus()
            val drareLor = pairingData

            val configData = (if (isSameNet) {
                val parsedIp = StringExtKt2.parseAddress(deviceName)
                // The BSSID bytes plus random padding always total 10 bytes, so a six-byte BSSID
                // gets four random bytes, followed by this device's IPv4 address bytes.
                val payload = WlanConfigPacket.ConfigBuilder(
                    parsedIp,
                    CommonUtils.emptyBytes(ipAddress),
                    CommonHelper.randomBytes(10 - parsedIp.size)
                ).lazyPayload.value
                // the remote device is now reached over this WLAN
                drareLor.remoteDevice.apply {
                    extraName = ""
                    extraId = ""
                    ipAddresses = listOf(deviceName).toMutableList()
                    extraData = ""
                }
                payload
            } else {
                ConnectionLog.logConnectionWarningWithTag("WlanPairRespPacket", "CaltaVo, wlan pair fail")

                WlanConfigPacket.PairHeader().lazyPayload.value
            }).let {
                val pairStep = drareLor.pairStep
                if (pairStep != null) {
                    CommonHelper.aesEncrypt(pairStep, it)
                } else {
                    null
                }
            }?.let(::WlanConfigPacket)
            configData?.let {
                CommonUtils.sendPairPayload(pairingSession, configData.toPayload())
                logger.info("sendLanPairResponseToSeeker end ")
            }
            // The throw comes after the send, so the seeker still receives the header reply before
            // this side aborts.
            if (!isSameNet) {
                throw PairAuthError(
                    1,
                    8,
                    "cancel wlan pair request: not in the same wlan!"
                )
            }
        } else {
            logger.error("handleLanPairRequest result(${wlanRequest.resultCode}), handleSeekerLanInfo: error message type")
            throw PairAuthError(1,
                8, "handle wlan pair request result failed.")
        }
    }
}
