/*
 * Runs the confirmation step of an NFC pairing: create() builds a prompt object from the business
 * options, then either waits for the peer's confirm reply (sender role) or reads the local user's
 * choice and sends it to the peer (receiver role). Replies arrive through onPacketReceived, which
 * completes replyResult, the deferred that the sender branch of create() awaits. Both directions
 * use message type 113 with a ConfirmResultMessage body. create() must set options before
 * onPacketReceived or sendPayload runs, since both read it.
 */
package interconnect.nfc.datasync

import nfc.result.NfcDiscResult
import app.device5.CancelReason
import app.device5.ConfirmResultMessage
import app.logging.TaggedLogger
import nfc.strategy.ActionType
import app.nfc.model.AnimationStateSource
import app.nfc.model.PromptResult
import app.nfc.model.ReceiverBusinessConfirm
import app.nfc.model.SenderCancelBusinessConfirm
import app.nfc.strategy.ConfirmResultCode
import com.google.protobuf.InvalidProtocolBufferException
import com.oplus.pantaconnect.sdk.connection.Payload
import com.oplus.pantaconnect.sdk.internal.scpCompat.CompatScpSendPayload
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import message.MessagePacket
import nfc.error.InvalidPairDataNfcException
import nfc.error.UserRejectNfcException
import nfc.share.contract.ConfirmResult
import nfc.strategy.NfcEventSender
import app.codec.concatByteArrays

class NfcReceiverConfirmContract : PairContract {
    override val name: String = "NfcReceiverConfirmContract"

    override fun getTimeoutMillis(): Long = 23000

    private lateinit var options: PairOption
    private val logger = TaggedLogger("NFC-PAIR", "NfcReceiverConfirmContract")

    private var userConfirm: AnimationStateSource? = null

    /**
     * The first reply in onPacketReceived completes this; later complete() calls return false and
     * are ignored, so only the first reply decides the sender's outcome.
     */
    private val replyResult = CompletableDeferred<Result<Boolean>>()

    /**
     * create() completes this with true after the card and prompt setup; if create() throws before
     * that point, it stays pending and checkAvailable() keeps suspending.
     */
    private val confirmResult = CompletableDeferred<Boolean>()

    override suspend fun create(options: PairOption): Boolean {
        this.options = options
        options.business?.let {
            // Only game invitations need a shared card. A receiver-role game invitation waits on
            // sharedDataReady(), any other role reads localSharedData(), and a missing card aborts
            // create() with InvalidPairDataNfcException.
            val card = if (it.event.action == ActionType.GAME_INVITATION) {
                val data = if (it.role != NfcEventSender.RECEIVER) {
                    options.localSharedData()
                } else {
                    options.sharedDataReady()
                }
                if (data?.card == null) {
                    logger.warn("shared card empty return")
                    throw InvalidPairDataNfcException("link share but card empty")
                }
                data.card
            } else {
                null
            }

            // userConfirm is assigned only when business is non-null. Without it the sender has no
            // prompt to watch, and the receiver's prompt counts as REJECT, as on the sender side.
            userConfirm = if (it.role == NfcEventSender.RECEIVER) {
                ReceiverBusinessConfirm(
                    it, options.nfcCardViewManager, card
                )
            } else {
                SenderCancelBusinessConfirm(
                    options.disc as NfcDiscResult.OplusNfcDiscResult, it, card
                )
            }
        }

        confirmResult.complete(true)

        // A missing accountEqualResult counts as different accounts. With the same account, any
        // action except a game invitation is agreed at once, which skips both the prompt and the
        // reply exchange; a game invitation still goes through the role branches below.
        val accountEqual = options.accountEqualResult?.invoke() ?: false
        if (accountEqual) {
            logger.warn("same account")
            val gameInvitation = options.business?.event?.action == ActionType.GAME_INVITATION
            if (gameInvitation.not()) {
                options.onReceiverConfirmResult(ConfirmResult.RECEIVER_AGREE)
                return true
            }
        } else {
            logger.debug("different account")
        }

        when (options.internalNfcEventRole()) {
            NfcEventSender.SENDER -> {
                // The watcher runs beside the wait for the peer's reply. If the local user rejects
                // first, the pair is cancelled, but replyResult is still awaited. Once the reply
                // arrives the watcher is cancelled, and getOrThrow rethrows a failure reply such
                // as UserRejectNfcException.
                val role = coroutineScope {
                    val cancel = launch {
                        val senderResult = userConfirm?.loadState()
                        logger.warn("sender cancel confirm: $senderResult")
                        if (senderResult == PromptResult.REJECT) {
                            options.cancelPair(CancelReason.USER_CANCEL)
                        }
                    }

                    val result = replyResult.await()
                    logger.warn("receiver confirm: $result")
                    cancel.cancel(null)
                    result.getOrThrow()
                }
                return role
            }

            NfcEventSender.RECEIVER -> {
                // Every outcome is sent to the peer before this side returns or throws, so the
                // peer's replyResult can complete; only AGREE returns true.
                when (val userResult = userConfirm?.loadState() ?: PromptResult.REJECT) {
                    PromptResult.AGREE -> {
                        logger.warn("user agree receive nfc share")
                        val payload = buildAgreeReceivePayload(userResult)
                        sendPayload(payload)
                        return true
                    }

                    PromptResult.REJECT -> {
                        logger.warn("user reject receive nfc share")
                        val payload = buildAgreeReceivePayload(userResult)
                        sendPayload(payload)
                        throw UserRejectNfcException()
                    }

                    PromptResult.TIMEOUT -> {
                        logger.warn("user confirm time out")
                        val payload = buildAgreeReceivePayload(userResult)
                        sendPayload(payload)
                        throw UserRejectNfcException()
                    }
                }
            }
        }
    }

    override suspend fun checkAvailable(): Boolean {
        return confirmResult.await()
    }

    override suspend fun onPacketReceived(msg: MessagePacket) {
        logger.warn("onPayloadReceive msg type: ${msg.messageType.toInt()}")
        when (msg.messageType) {
            // confirm result message
            113.toByte() -> {
                try {
                    // Codes 1, 0 and 2 map to agree, reject and timeout. Each one reports to
                    // options, moves the local prompt to the same state and completes replyResult;
                    // reject and timeout complete it as failures.
                    val confirmResult = ConfirmResultMessage.parseFrom(msg.payload)
                    when (confirmResult.confirmResult) {
                        1 -> {
                            options.onReceiverConfirmResult(ConfirmResult.RECEIVER_AGREE)
                            userConfirm?.updateState(PromptResult.AGREE)
                            replyResult.complete(Result.success(true))
                        }

                        0 -> {
                            options.onReceiverConfirmResult(ConfirmResult.RECEIVER_REJECT)
                            userConfirm?.updateState(PromptResult.REJECT)
                            replyResult.complete(Result.failure(UserRejectNfcException()))
                        }

                        2 -> {
                            options.onReceiverConfirmResult(ConfirmResult.RECEIVER_CARD_TIME_OUT)
                            userConfirm?.updateState(PromptResult.TIMEOUT)
                            replyResult.complete(Result.failure(UserRejectNfcException()))
                        }

                        else -> {
                            // An unknown code leaves replyResult pending, so the sender branch of
                            // create() keeps waiting for another reply.
                            logger.error("unknown confirm result: ${confirmResult.confirmResult}", null)
                        }
                    }
                } catch (exception: InvalidProtocolBufferException) {
                    // A body that fails to parse ends the wait with InvalidPairDataNfcException.
                    replyResult.complete(Result.failure(InvalidPairDataNfcException()))
                }
            }

            else -> {
                // Any message type other than 113 also ends the wait as a failure, even before a
                // confirm message arrives.
                replyResult.complete(
                    Result.failure(InvalidPairDataNfcException("receiver confirm failed: invalid message type"))
                )
            }
        }
    }

    private fun sendPayload(byteArray: ByteArray) {
        // Prefixes the body with type byte 113, the same type onPacketReceived accepts, and sends
        // it as one BYTES payload.
        val payload = CompatScpSendPayload(
            Payload.Type.BYTES,
            concatByteArrays(113.toByte(), byteArray)
        )
        options.connection.sendPayload(payload)
    }

    private fun buildAgreeReceivePayload(userConfirm: PromptResult): ByteArray {
        logger.warn("buildAgreeReceivePayload: $userConfirm")
        // Maps the local prompt result to its ConfirmResultCode and serializes the message; the
        // when covers all three PromptResult values, so every result produces a body.
        return ConfirmResultMessage.newBuilder().apply {
            val confirmResultCode = when (userConfirm) {
                PromptResult.AGREE -> ConfirmResultCode.CONFIRM_RESULT_AGREE
                PromptResult.REJECT -> ConfirmResultCode.CONFIRM_RESULT_REJECT
                PromptResult.TIMEOUT -> ConfirmResultCode.CONFIRM_RESULT_TIMEOUT
            }
            confirmResult = confirmResultCode.value
        }.build().toByteArray()
    }
}
