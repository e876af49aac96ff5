/*
 * Finds the peer named in a PcDecision among discovered P2P devices and connects to it through a
 * new ConnectChain. handle prepares Wi-Fi and P2P, then calls discoverPeers, which enqueues a
 * discovery task and suspends until the listener fails or a peer-list update yields a matching
 * address. A BUSY failure on the first attempt triggers exactly one more attempt, in which BUSY
 * counts as an ordinary failure.
 */
package connect.chain

import app.logging2.ConnectionLog
import app.codec.CommonUtils
import app.codec.createP2pManager
import app.codec.createWifiManager
import app.task.Task
import app.task.TaskListener
import app.wifip2p.P2pFailureReason as P2pFailureCodes
import app.wifip2p.WifiP2pManagerBridge
import com.oplus.peldato.net.wifi.WifiManagerApi
import connection.connector.ConnectionMesh
import connection.connector.ConnectorOptions
import connect.error.ConnectStateException as P2pStateException
import errors.PeerDiscoveryException
import errors.RetryableP2pException
import app.common.CommonHelper.Companion.mapFrameworkError
import kotlinx.coroutines.suspendCancellableCoroutine
import p2p.negotiation.P2pNegoParameters
import p2p.negotiation.PcDecision
import util.AddressFormatter
import java.util.Locale

class DiscoverPeerChain(private val connectRequest: ConnectorOptions) : P2pChain() {

    /**
     * Both clients are built once per chain instance; p2pClient is also used from the peer-list
     * callback once a peer is chosen.
     */
    private val wifiManager: WifiManagerApi = CommonUtils.createWifiManager()
    private val p2pClient: WifiP2pManagerBridge = CommonUtils.createP2pManager()

    override suspend fun handle(): Result<ConnectionMesh> {
        // Only a PcDecision is accepted; any other decision type makes this cast throw
        // ClassCastException.
        val pcDecision = connectRequest.decision as PcDecision
        wifiManager.startScan()
        p2pClient.setEnabled(true)
        p2pClient.isSupported(pcDecision.operatingFreq)
        var mac = discoverPeers(pcDecision, true)
        if (mac.isFailure) {
            val exception = mac.exceptionOrNull()!!
            // Only a RetryableP2pException whose message is exactly "retry" leads to the second
            // attempt, which passes retry = false so a second BUSY is not retried.
            if (exception is RetryableP2pException && exception.message == "retry") {
                mac = discoverPeers(pcDecision, false)
            } else {
                return Result.failure(mac.exceptionOrNull()!!)
            }
        }

        // After a failed second attempt getOrNull is null, so the result is
        // PeerDiscoveryException(4) rather than that attempt's own exception.
        val peerMac = mac.getOrNull()
            ?: return Result.failure(PeerDiscoveryException(4))
        // The chosen address goes straight to a new ConnectChain; next is not consulted by this
        // link.
        return ConnectChain(connectRequest, peerMac).handle()
    }

    /**
     * Stores the decision; handle reads it on entry, so by then it must be a PcDecision.
     */
    override fun handleDecision(decision: P2pNegoParameters) {
        connectRequest.decision = decision
    }

    private suspend fun discoverPeers(
        pcDecision: PcDecision,
        retry: Boolean
    ): Result<String> {
        return suspendCancellableCoroutine {
            val wifiP2pManager = getP2pManager()
            if (wifiP2pManager.isFailure) {
                if (it.isActive) {
                    it.resume(Result.failure(wifiP2pManager.exceptionOrNull()!!), null)
                }
                return@suspendCancellableCoroutine
            }
            val p2pManager = wifiP2pManager.getOrThrow()
            p2pManager.eventHandler.enqueue(
                Task(7, listener = TaskListener(
                        onFailure = { code ->
                            if (code == P2pFailureCodes.BUSY && retry) {
                                if (it.isActive) {
                                    it.resume(Result.failure(RetryableP2pException("retry")), null)
                                }
                            } else {
                                if (it.isActive) {
                                    it.resume(
                                        Result.failure(
                                            mapFrameworkError(PeerDiscoveryException(4), code)
                                        ),
                                        null
                                    )
                                }
                            }
                        },
                        onDiscoveryEnabled = { enabled ->
                            if (!enabled) {
                                // A disabled-discovery event is only logged and does not resume
                                // the caller.
                                ConnectionLog.logConnectionInfoWithTag(
                                    "DiscoverPeerChain-p2ptrack",
                                    "discoveryPeers not enabled"
                                )
                            }
                        },
                        onPeerListChanged = { peerMac ->
                            ConnectionLog.logConnectionInfoWithTag(
                                "DiscoverPeerChain-p2ptrack",
                                "discover peers size: ${peerMac?.getDeviceList()?.size}"
                            )
                            if (peerMac != null) {
                                // The expected address is read on every update, and an empty one
                                // fails discovery at the first non-null peer list.
                                val expectedMac = pcDecision.peerMac
                                if (expectedMac.isNullOrEmpty()) {
                                    if (it.isActive) it.resume(
                                        Result.failure(
                                            P2pStateException(
                                                "peer mac is empty"
                                            )
                                        ),
                                        null
                                    )
                                } else {
                                    ConnectionLog.logConnectionWarningWithTag(
                                        "DiscoverPeerChain-p2ptrack",
                                        "peerMac : ${AddressFormatter.mask(expectedMac)}"
                                    )
                                    val devices = peerMac.getDeviceList()
                                    var selectedDevice: String? = null
                                    // minDiffNum starts above the threshold of 2, so the first
                                    // device within 2 differing characters becomes a candidate and
                                    // a later one replaces it only with a strictly smaller count;
                                    // counts 2, 1, 1 select the second device.
                                    var minDiffNum = 12
                                    for (device in devices) {
                                        val deviceAddress = device.deviceAddress
                                        ConnectionLog.logConnectionWarningWithTag(
                                            "DiscoverPeerChain-p2ptrack",
                                            "found dev : ${AddressFormatter.mask(deviceAddress)}"
                                        )
                                        // The exact match ignores case and both ASCII and
                                        // full-width colons, so "AA:BB" equals "aabb"; it wins at
                                        // once and ends the loop even after a near match was
                                        // picked.
                                        if (deviceAddress.lowercase(Locale.getDefault()).replace(
                                                ":",
                                                ""
                                            )
                                                .replace("：", "").equals(
                                                    expectedMac.lowercase(
                                                        Locale.getDefault()
                                                    ).replace(":", "")
                                                        .replace("：", ""), ignoreCase = true
                                                )
                                        ) {
                                            selectedDevice = deviceAddress
                                            break
                                        }
                                        // The near-match count compares the raw strings, not the
                                        // colon-stripped forms used above.
                                        val diffNum =
                                            countDifferingChars(expectedMac, deviceAddress)
                                        if (diffNum <= 2 && diffNum < minDiffNum) {
                                            selectedDevice = deviceAddress
                                            minDiffNum = diffNum
                                        }
                                    }

                                    ConnectionLog.logConnectionWarningWithTag(
                                        "DiscoverPeerChain-p2ptrack",
                                        "used ADR : ${AddressFormatter.mask(selectedDevice)}"
                                    )
                                    // With no exact or near match nothing is resumed, so discovery
                                    // keeps waiting for the next peer-list update.
                                    if (selectedDevice != null) {
                                        // The device name gets the lowercased address, while the
                                        // caller receives selectedDevice in its original case.
                                        p2pClient.setDeviceName(selectedDevice.lowercase())
                                        p2pClient.isSupported(pcDecision.operatingFreq)
                                        if (it.isActive) it.resume(Result.success(selectedDevice), null)
                                    }
                                }
                            }
                        },
                    )
                )
            )
        }

    }
}
