/*
 * Runs the Bluetooth accessory step of NFC pairing. The seeker asks CompatScp to connect an
 * insecure SPP accessory, and the other role asks it to accept one; both requests are built from
 * the discovery result and the option's device id, event and account data. The returned future's
 * callback completes a one-shot deferred, which create awaits and turns into true or a thrown
 * NfcPairException. A success also writes the returned protocol device id back through the option.
 */
package interconnect.nfc.datasync

import app.logging.TaggedLogger
import app.nfc3.NfcTransportProxy
import com.oplus.pantaconnect.agents.InternalConnectAccessoryResult
import com.oplus.pantaconnect.sdk.connection.ConnectionType
import com.oplus.pantaconnect.sdk.internal.scpCompat.CompatConnectAccessoryParams
import com.oplus.pantaconnect.sdk.internal.scpCompat.CompatScp
import com.oplus.pantaconnect.sdk.internal.scpCompat.SystemAgentAddress
import encoding.ByteCodec
import kotlinx.coroutines.CompletableDeferred
import message.MessagePacket
import nfc.error.NfcPairException
import nfc.result.NfcDiscResult
import nfc.statistics.NfcStatistics
import nfc.strategy.ActionType
import nfc.strategy.PairRole

/**
 * NFC pair contract step: connect (SEEKER) or accept (PROVIDER) a senseless insecure Bluetooth
 * accessory, reporting the resolved protocol device id back. The
 * [ActionType.GAME_INVITATION] case is skipped.
 */
internal class NfcConnectAccessoryContract : PairContract {

    private val logger = TaggedLogger("NFC-PAIR", "NfcConnectAccessoryContract")

    /**
     * Completes only once, so the instance serves a single create call; a second create would
     * still start a call but would return the first outcome at once.
     */
    private val resultChannel = CompletableDeferred<Result<Boolean>>()

    override val name: String
        get() = "NfcConnectAccessoryContract"

    /**
     * 6 * 1000L gives a 6000 ms, six-second budget.
     */
    override fun getTimeoutMillis() = 6 * 1000L

    /**
     * Performs the BT accessory connection/acceptance as described above and suspends until it
     * resolves. Returns `true` once the accessory is up; a failure is thrown. Returns `true` right
     * away for a game invitation, where no accessory is connected.
     */
    override suspend fun create(option: PairOption): Boolean {

        // link sharing does not connect an accessory
        if (option.business?.event?.action == ActionType.GAME_INVITATION) {
            logger.warn("link share, ignore connect accessory")
            // Returns before any CompatScp call, leaving resultChannel uncompleted and the remote
            // device id unchanged.
            return true
        }

        // Any role other than SEEKER, such as PROVIDER, takes the accept branch.
        val isCreator = option.pairRole == PairRole.SEEKER
        val bondState = option.accountEqualResult
        val internalEventId = option.getPairedInternalNfcEvent
        // Unchecked cast: a disc result of another type throws ClassCastException here.
        val bt = option.disc as NfcDiscResult.OplusNfcDiscResult
        val seekerDeviceId = option.getRemoteDeviceId
        if (isCreator) {
            // seeker send BT accessory to provider
            logger.warn("connect bt senseless BT accessory now")

            // A missing alias is only logged; the connect call then sends an empty byte array in
            // its place.
            val uploadAlias = option.getKscPacket.invoke()?.kscAlias
            if (uploadAlias == null) {
                logger.warn("ksc is null, may accessory is already available")
            }

            // Counted before the call, while successCount rises only on a non-negative result, so
            // the gap counts seeker attempts that failed or threw; the accept branch updates
            // neither counter.
            NfcStatistics.current().connectCount++
            val future = CompatScp.create().connectAccessory(
                SystemAgentAddress.NfcPair,
                CompatConnectAccessoryParams(
                    ByteCodec.encodeHex(seekerDeviceId.invoke()),
                    bt.btMacAddress,
                    uploadAlias ?: ByteArray(0),
                    bt.deviceType.code,
                    ConnectionType.SPP_INSECURE,
                    NfcTransportProxy.mapToInsecureType(internalEventId.invoke()),
                    bondState?.invoke() ?: false
                )
            )
            // Runs after the future settles: an exception fails with its message (or an empty
            // one), a resultCode of 0 or more succeeds, and a negative code fails; every failure
            // uses code 1.
            future.handleAsync { result: InternalConnectAccessoryResult?, e: Throwable? ->
                if (e != null) {
                    logger.error("connect bt senseless BT accessory failed: ${e.message}", null)
                    resultChannel.complete(Result.failure(NfcPairException(e.message ?: "", 1)))
                } else if (result!!.resultCode >= 0) {
                    logger.warn("connect bt senseless BT accessory success")
                    NfcStatistics.current().successCount++
                    option.setRemoteDeviceId.invoke(result.protocolDeviceId.toByteArray())
                    resultChannel.complete(Result.success(true))
                } else {
                    logger.error("connect bt senseless BT accessory failed", null)
                    resultChannel.complete(Result.failure(NfcPairException("connect bt senseless BT accessory failed", 1)))
                }
            }
        } else {
            // provider wait receiver to connect BT accessory
            logger.warn("accept bt senseless BT accessory now")
            // Same parameters as the connect call except the alias, which is left to the
            // constructor's default.
            val future = CompatScp.create().acceptAccessory(
                SystemAgentAddress.NfcPair,
                CompatConnectAccessoryParams(
                    ByteCodec.encodeHex(seekerDeviceId.invoke()),
                    bt.btMacAddress,
                    deviceType = bt.deviceType.code,
                    connectionType = ConnectionType.SPP_INSECURE,
                    insecureType = NfcTransportProxy.mapToInsecureType(internalEventId.invoke()),
                    ifAccountEqual = bondState?.invoke() ?: false
                )
            )
            // Mirrors the seeker callback but logs nothing on a negative code and leaves the
            // statistics untouched.
            future.handleAsync { result: InternalConnectAccessoryResult?, e: Throwable? ->
                if (e != null) {
                    logger.error("accept bt senseless BT accessory" + ": ${e.message}", null)
                    resultChannel.complete(Result.failure(NfcPairException(e.message ?: "", 1)))
                } else if (result!!.resultCode >= 0) {
                    logger.warn("accept bt senseless BT accessory success")
                    option.setRemoteDeviceId.invoke(result.protocolDeviceId.toByteArray())
                    resultChannel.complete(Result.success(true))
                } else {
                    resultChannel.complete(Result.failure(NfcPairException("accept bt senseless BT accessory failed", 1)))
                }
            }
        }

        // Suspends until a callback completes the deferred; getOrThrow rethrows the stored
        // NfcPairException to the caller.
        return resultChannel.await().getOrThrow()
    }

    /**
     * Always ready, since this step takes no inbound packets.
     */
    override suspend fun checkAvailable() = true

    /**
     * Peer packets are ignored; the outcome comes only from the accessory future.
     */
    override suspend fun onPacketReceived(packet: MessagePacket) {
    }
}
