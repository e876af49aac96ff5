/*
 * Routes incoming connector payloads to the pairing handlers held in a PairingQueue. schedule
 * launches a coroutine that drains a bounded channel, then subscribes to the connector so each
 * observed byte array is parsed and offered to that channel. findHandler maps a payload's type
 * byte, via the contract code tables, to the first queue item of a matching handler class. The
 * loop then delivers the payload straight away, drops it, or first waits on the job of the queue's
 * pending handler.
 */
package pairing

import app.logging2.TaggedLogger
import utils.CommonUtils
import connection.connector.Connector2
import connection.connector.Payload2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import packet.parseByteArrayPacket
import pair2.AudioContract
import pair2.ByteArrayProvider
import pair2.ConnectContract
import pair2.DisconnectContract
import pair2.FileContract
import pair2.GpsContract
import pair2.JsonContract
import pair2.MediaContract
import pair2.MessageType
import pair2.ModuleContract
import pair2.NotifyContract
import pair2.PairHandler
import pair2.PairHandlerBase
import pair2.PairingCapability
import pair2.PairingMessage
import pair2.PairingQueue
import pair2.PairingRequest
import pair2.PairingResponse

class RealPairMessageScheduler(private val payloadChannel: Connector2) {
    private val scope = CoroutineScope(Dispatchers.Default)
    private val logger = TaggedLogger("CaltaVo", "PairMessageScheduler")
    /**
     * Holds up to 10 payloads; because producers use trySend, a payload arriving while 10 are
     * buffered is discarded instead of blocking the observer callback.
     */
    private val queue = Channel<Payload2>(10)

    fun schedule(pairingQueue: PairingQueue) {
        scope.launch {
            // Suspends until a payload arrives; the loop ends only if the channel is closed.
            for (payload in queue) {
                // A type byte of 5 logs as 0x05.
                logger.info("on payload channel received type for 0x${String.format("%02X", payload.type)}")
                val handler = findHandler(payload.type, pairingQueue.items) ?: continue
                val pending = pairingQueue.pending
                // pending pairs the handler currently in progress with an optional job whose await
                // returns a Boolean; a payload for that same handler is delivered immediately.
                if (pending != null && pending.first == handler) {
                    // handle message
                    handler.handleMessage(payload)
                } else {
                    val allContracts = pairingQueue.items
                    // 前一个合同
                    val pending2 = pairingQueue.pending
                    // indexOf gives -1 when nothing is pending or the pending handler is absent
                    // from items, so the check below never rejects in that case. Example: items
                    // [capability, request] with request pending gives 1 > 0, so a capability
                    // payload is ignored.
                    val prevIndex = allContracts.indexOf(pending2?.first)
                    val currIndex = allContracts.indexOf(handler)
                    if (prevIndex > currIndex) {
                        // 如果当前合同优先级低于前一个合同，忽略该消息
                        logger.info("Current phase receive previous payload, ignore")
                        continue
                    }
                    val pendingJob = pending?.second
                    if (pending == null || pendingJob == null) {
                        // no pending contract job: nothing to wait for, dispatch directly
                        handler.handleMessage(payload)
                        continue
                    }
                    logger.info("current contract ${CommonUtils.getPairStateName(pending.first!!)} wait for current complete." +
                            " active(${pendingJob.isActive}), or complete(${pendingJob.isCompleted}),MessageContractType:${CommonUtils.getPairStateName(handler)}")
                    // wait for the result of the running contract before dispatching
                    val finished = pendingJob.isActive && pendingJob.await()

                    // finished is true only if the job was active and await returned true; a job
                    // that was already completed skips await and gives false. This branch
                    // therefore runs only when the job was neither active nor completed at the
                    // check.
                    if (!finished && !pendingJob.isCompleted) {
                        logger.warn("not handle case for payload scheduler, delay to schedule")
                        delay(200)
                        handler.handleMessage(payload)
                        continue
                    }
                    // Moving to a different contract, compared by state name, adds a 200 ms pause;
                    // payloads for the same contract go straight through.
                    if (CommonUtils.getPairStateName(handler) != CommonUtils.getPairStateName(pending.first!!)) {
                        delay(200)
                    }

                    logger.info("proxy.current contract: ${CommonUtils.getPairStateName(handler)}, onPayloadReceive")
                    handler.handleMessage(payload)
                }
            }
        }
        // The callback parses the raw bytes and hands them off with trySend, so it never suspends.
        payloadChannel.observePayloads {
            queue.trySend(parseByteArrayPacket(it))
        }
    }

    /**
     * Each table holds every entry of one contract enum; findHandler compares a payload type with
     * their code bytes.
     */
    object ContractTypeTables {
        val firstGroupTypes = ConnectContract.entries

        val secondGroupTypes = DisconnectContract .entries

        val thirdGroupTypes = MessageType.entries

        val fourthGroupTypes = AudioContract .entries

        val fifthGroupTypes = MediaContract.entries

        val sixthGroupTypes = GpsContract.entries

        val seventhGroupTypes = FileContract.entries

        val eighthGroupTypes = NotifyContract.entries

        val ninthGroupTypes = ModuleContract.entries

        val tenthGroupTypes = JsonContract.entries

    }

    /**
     * Groups are tested in order and the first match wins, so a code found in several enums goes
     * to the earliest group.
     */
    private fun findHandler(type: Byte, items: List<*>): PairHandler? {
        // types 0x25 and 0x26 are not routed to any contract
        if (type == 37.toByte() || type == 38.toByte()) {
            return null
        }
        when {
            // Connect codes go to the first PairingCapability in items; with none present the
            // result is null and the payload is skipped.
            ContractTypeTables.firstGroupTypes.any { it.code == type } -> {
                return items.filterIsInstance<PairingCapability>()
                    .firstOrNull()
            }

            // Disconnect, message, audio, media and GPS codes all share the first PairingRequest.
            ContractTypeTables.secondGroupTypes.any { it.code == type } ||
                    ContractTypeTables.thirdGroupTypes.any { it.code == type } ||
                    ContractTypeTables.fourthGroupTypes.any { it.code == type } ||
                    ContractTypeTables.fifthGroupTypes.any { it.code == type } ||
                    ContractTypeTables.sixthGroupTypes.any { it.code == type } -> {
                return items.filterIsInstance<PairingRequest>()
                    .firstOrNull()
            }

            ContractTypeTables.seventhGroupTypes.any { it.code == type } -> {
                // filterIsInstance also keeps subclasses, so any PairHandlerBase subtype earlier
                // in the list is chosen.
                return items.filterIsInstance<PairHandlerBase>()
                    .firstOrNull()
            }

            ContractTypeTables.eighthGroupTypes.any { it.code == type } -> {
                return items.filterIsInstance<PairingMessage>()
                    .firstOrNull()
            }

            ContractTypeTables.ninthGroupTypes.any { it.code == type } -> {
                return items.filterIsInstance<ByteArrayProvider>()
                    .firstOrNull()
            }

            ContractTypeTables.tenthGroupTypes.any { it.code == type } -> {
                return items.filterIsInstance<PairingResponse>()
                    .firstOrNull()
            }

            else -> {
                // Unknown types are logged and return null, whereas 0x25 and 0x26 return null
                // without a log.
                logger.warn("Not found the contract by type")
                return null
            }
        }
    }
}
