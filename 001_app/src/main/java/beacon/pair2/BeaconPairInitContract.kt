/*
 * Runs a one-round sequence-number handshake over an SCP connection: the seeker sends a random
 * number, and the provider answers with that number plus one, which the seeker then checks.
 * connect stores the role and connection, releases precheck, sends the seeker's packet and
 * suspends until onEvent completes job. A mismatch makes connect throw the CodedException carried
 * in the failed Result.
 */
package beacon.pair2

import app.log3.BeaconLogger
import app.device5.ServiceEnvelope
import app.device5.MessageEnvelope as TypedPayload
import beacon.NegotiationRole
import message.PayloadReceiver
import error.codes.CodedException
import java.security.SecureRandom
import kotlinx.coroutines.CompletableDeferred
import scp.SystemScpConnection

class BeaconPairInitContract : BeaconAccessoryContract {

    private val timeoutMillis: Long = 6 * 1000L
    private val contractName: String = "BeaconPairInitContract"
    private val logger: BeaconLogger = BeaconLogger("BEACON-PAIR", "BeaconPairInitContract")

    // Completed with the outcome of the init sequence exchange.
    private val job: CompletableDeferred<Result<Boolean>> = CompletableDeferred()
    /**
     * Completed inside connect, so precheck suspends until connect has been called.
     */
    private val initDeferred: CompletableDeferred<Boolean> = CompletableDeferred()

    private var sequenceNo: Int = 0

    private var role: NegotiationRole = NegotiationRole.SEEKER

    @Volatile
    private var connection: SystemScpConnection? = null

    override fun getName(): String {
        return contractName
    }

    override fun getTimeout(): Long  = timeoutMillis

    override suspend fun connect(option: BeaconPairOption): Boolean {
        role = option.pairRole
        connection = option.connection
        initDeferred.complete(true)
        if (option.pairRole == NegotiationRole.SEEKER) {
            val random = SecureRandom()
            sequenceNo = random.nextInt()
            logger.warn("init sequence=${sequenceNo}")
            sendInitPacket(sequenceNo)
        }
        // The provider sends nothing here and waits for the peer's packet to reach onEvent.
        return job.await().getOrThrow()
    }

    override suspend fun precheck(): Boolean {
        return initDeferred.await()
    }

    /**
     * Only the first completion of job counts, so later packets cannot change a result connect has
     * already received.
     */
    override suspend fun onEvent(payload: PayloadReceiver) {
        val receivedSeq = ServiceEnvelope.parseFrom(payload.data).sequenceNo
        logger.warn("onProtocolPacketReceive sequence=$receivedSeq")
        if (role == NegotiationRole.PROVIDER) {
            // The provider answers with the next sequence number.
            sendInitPacket(receivedSeq + 1)
            job.complete(Result.success(true))
        } else {
            // Int addition wraps the same way on both sides, so a seeker number of Int.MAX_VALUE
            // still matches the provider's reply of Int.MIN_VALUE. For example, a seeker that sent
            // 41 accepts only 42.
            if (sequenceNo + 1 == receivedSeq) {
                job.complete(Result.success(true))
            } else {
                logger.error("onProtocolPacketReceive init sequence wrong: " +
                        "except ${sequenceNo + 1}, actually $receivedSeq", null)
                job.complete(Result.failure(CodedException("init sequence wrong", 1)))
            }
        }
    }

    /**
     * Puts the sequence number in a ServiceEnvelope, serialises that as the data of a message with
     * type 0, and sends the bytes with the flag set.
     */
    private fun sendInitPacket(seq: Int) {
        val env = ServiceEnvelope.newBuilder().apply {
            sequenceNo = seq
            channel = "beacon_pair"
            namespace = "com.oplus.peldato"
        }.build()
        val wrapper = TypedPayload.newBuilder().apply {
            msgType = 0
            data = env.toByteString()
        }.build()
        // Nothing is sent while connection is still null.
        connection?.sendWithFlag(wrapper.toByteArray(), true)
    }
}
