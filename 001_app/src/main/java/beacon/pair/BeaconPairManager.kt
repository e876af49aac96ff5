/*
 * Runs at most one beacon pairing at a time, either as provider for incoming SCP connections in
 * onConnected or as seeker in requestConnection. Both paths check pairingSession under lock and
 * refuse a new pair while its Job is not completed; the accepted connection is kept in
 * currentConnection until the result callback clears it. requestConnection suspends on a
 * CompletableDeferred that either the seeker result callback or its exception handler completes. A
 * successful seeker pair with an accessory is stored in pendingPair so BeaconDisconnectListener
 * can report that accessory's later state change.
 */
package beacon.pair

import accessory.AccessoryInfo
import beacon.BeaconPairResult
import beacon.NegotiationRole
import app.request.ConnectType2
import app.format.maskString
import app.hex.bytesToHex
import app.log3.BeaconLogger
import app.p2p.messages.ConnectionService
import connection.raw.ProcessConnectionListener
import connection.raw.RawConnection
import connection.raw.ConnectRequest
import device2.DisconnectConfig
import device2.UidType
import error.codes.DuplicateRequestException
import error.codes.InteractionException
import kotlinx.coroutines.Job
import scp.ScpManager
import app.security.CryptoUtil2
import scp.SystemScpConnection
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

internal object BeaconPairManager : ProcessConnectionListener {

    internal val LOGGER = BeaconLogger("BEACON-PAIR", "BeaconPairManager")
    /**
     * Guards the check-and-set of pairingSession and currentConnection, which onConnected and
     * requestConnection can both attempt.
     */
    private val lock = Any()

    @Volatile
    private var pairingSession: Job? = null

    @Volatile
    private var currentConnection: RawConnection? = null

    /**
     * Holds the paired accessory, the remote device id and the caller's callback; set only by the
     * seeker result, cleared by BeaconDisconnectListener or by the next requestConnection.
     */
    @Volatile
    internal var pendingPair: Triple<AccessoryInfo, ByteArray, (address: String, remoteUniqueId: ByteArray, errorCode: Int) -> Unit>? =
        null

    /**
     * Provider-side result handler: unlike the seeker lambda it never sets pendingPair or
     * completes a deferred.
     */
    private object PairResultHandler : (BeaconPairResult) -> Unit {
        override fun invoke(pairResult: BeaconPairResult) {
            // clear the current connection once pairing is done
            currentConnection = null
            LOGGER.warn("provider pair result: " + maskString(4, pairResult.remoteDeviceId.bytesToHex()))
        }
    }

    override fun getPid(): Int {
        return android.os.Process.myPid()
    }

    override fun onConnected(connection: RawConnection) {
        if (connection is SystemScpConnection) {
            synchronized(lock) {
                // A session counts as busy only when a Job exists and has not completed. The
                // incoming connection is closed unless it is the one already being paired.
                if (pairingSession != null && pairingSession?.isCompleted != true) {
                    LOGGER.warn("already in beacon pairing, ignore other beacon pair request")
                    if (currentConnection != connection) {
                        connection.close()
                    }
                    return
                }

                currentConnection = connection
                LOGGER.warn("provider start beacon pair, connection = $connection")
                // The provider starts with an empty remote unique id and mode 0.
                pairingSession = BeaconPair(PairResultHandler).startPair(
                    NegotiationRole.PROVIDER,
                    connection,
                    ByteArray(0),
                    btMacAddress = connection.deviceAddress,
                    0
                )
            }
        } else {
            // Anything other than a SystemScpConnection is closed without pairing.
            connection.close()
            LOGGER.warnWithThrowable("not a system scp connection, return", null)
        }
    }

    suspend fun requestConnection(
        address: String,
        connectType: ConnectType2,
        remoteUniqueId: ByteArray,
        pairConfig: PairConfig,
        callback: (address: String, remoteUniqueId: ByteArray, errorCode: Int) -> Unit
    ): Result<BeaconPairResult> {

        LOGGER.warn("requestConnection")

        // a new connection request discards any pending pair
        pendingPair = null

        // Completed either by the seeker result lambda or by the catch block, then awaited at the
        // end of this method.
        val channel = CompletableDeferred<Result<BeaconPairResult>>()

        try {
            //there may be other beacon pair behavior just in progress, ignore this beacon pair
            if (pairingSession != null && pairingSession?.isCompleted != true) {
                LOGGER.warn("already in beacon pairing, ignore other beacon pair request")
                // Thrown before any connection is opened, so the catch block skips closeConnection
                // for it.
                throw DuplicateRequestException()
            }
            // BLR gets 21 s to connect, every other type 11 s; on timeout withTimeoutOrNull yields
            // null, the InteractionException below is thrown and the catch block closes the link.
            val timeout = when (connectType) {
                ConnectType2.BLR -> 21000L
                else -> 11000L
            }
            LOGGER.debug("connect time out: $timeout")
            // getOrThrow turns a failed connection Result into an exception handled by the catch
            // block.
            val connection = withTimeoutOrNull(timeout) {
                generateScpConnection(
                    address.uppercase(),
                    transportType(connectType),
                    pairConfig.psmPort() // PSM port
                ).getOrThrow()
            } ?: throw InteractionException(
                1,
                1,
                "genarateScpConnection time out"
            )
            // The lock is not held while connecting, so the busy check is repeated before this
            // connection is claimed.
            synchronized(lock) {
                // another beacon pair may have started while connecting
                if (pairingSession != null && pairingSession?.isCompleted != true) {
                    LOGGER.warn("already in beacon pairing, ignore other beacon pair request")
                    if (currentConnection != connection) {
                        connection.close()
                    }
                    throw DuplicateRequestException()
                }

                currentConnection = connection
                LOGGER.warn("currentScpConnection is $currentConnection")
                // Seeker result: frees currentConnection, stores pendingPair only when the result
                // is true and an accessory is present, then hands the result to the waiting
                // caller.
                pairingSession = BeaconPair {
                    currentConnection = null
                    if (it.result) {
                        // keep the paired accessory so that its disconnection reaches the callback
                        it.accessory?.let { accessoryInfo ->

                            pendingPair = Triple(accessoryInfo, it.remoteDeviceId, callback)
                        }
                    }
                    LOGGER.warn("seeker beacon pair result: " + maskString(4, it.remoteDeviceId.bytesToHex()))
                    channel.complete(Result.success(it))
                }.startPair(
                    NegotiationRole.SEEKER,
                    connection,
                    remoteUniqueId,
                    btMacAddress = address.uppercase(),
                    pairConfig.mode()
                )
            }

        } catch (e: Exception) {
            // Any failure becomes a success Result holding a BeaconPairResult with result false
            // and the exception, so channel.await returns it rather than throwing.
            val beaconPairResult = BeaconPairResult(false, throwable = e)
            channel.complete(Result.success(beaconPairResult))

            //关闭连接
            if (e !is DuplicateRequestException) {
                // Duplicates are excluded because the connection was either never opened or
                // already closed above.
                closeConnection(address, connectType)
            }
        }
        return channel.await()
    }

    private suspend fun generateScpConnection(
        address: String,
        connectType: Int,
        psmPort: Int
    ): Result<SystemScpConnection> {
        LOGGER.warn(
            "genarateScpConnection: " + maskString(4, address) + ", transportType: " + connectType +
                    ", psmPort:" + psmPort
        )
        // The coroutine stays suspended until the ConnectionResultCallback given the continuation
        // resumes it; cancellation of the caller is honoured.
        return suspendCancellableCoroutine {
            val request = ConnectRequest(
                address,
                8,
                CryptoUtil2.randomBytes(4), // a fresh 4-byte agent address
                connectType,
                psmPort
            )
            ScpManager.acquireConnection(request, ConnectionResultCallback(it))
        }
    }

    @JvmStatic
    fun closeConnection(address: String, connectType: ConnectType2) {

        // Uses the same numbers as transportType: GATT 0, BLR 2, MAP 64.
        val pairMode: Int =
            when (connectType) {
                ConnectType2.GATT -> 0
                ConnectType2.BLR -> 2
                ConnectType2.MAP -> 64
            }

        when (connectType) {
            // GATT only logs; no disconnect is issued for it.
            ConnectType2.GATT -> {
                LOGGER.error("unknown connect type:$connectType, cannot close connection", null)
            }
            // BLR and MAP send the same insecure DisconnectConfig, differing only in pairMode (2
            // or 64).
            ConnectType2.BLR -> {
                val service = ConnectionService.getInstance()
                service.disconnect(DisconnectConfig(address, pairMode, UidType.INSECURE))
            }
            ConnectType2.MAP -> {
                val service = ConnectionService.getInstance()
                service.disconnect(DisconnectConfig(address, pairMode, UidType.INSECURE))
            }
        }
    }
}

// maps the connect type to the SCP transport type
private fun transportType(connectType: ConnectType2): Int {
    // The when covers every ConnectType2 value, so a new enum entry fails compilation here until
    // it is mapped.
    return when (connectType) {
        ConnectType2.GATT -> 0
        ConnectType2.BLR -> 2
        ConnectType2.MAP -> 64
    }
}
