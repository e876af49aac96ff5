/*
 * Routes incoming payloads to the pairing contracts and runs those contracts for one pairing.
 * startContract loads the contract list for the connection's protocol version and waits for
 * startContractDeferred to finish. It then clears the list and the current contract, so payloads
 * that arrive outside a run are dropped. receivePayload decodes a packet and picks a contract by
 * payload type, then uses the order of the list. A payload for the current contract is consumed at
 * once, one for an earlier contract is dropped, and one for a later contract waits for the current
 * contract's deferred.
 */
package beacon.pair

import app.device6.DeviceHelper
import app.log3.BeaconLogger
import app.codec.CommonUtils
import beacon.pair2.BeaconAccessoryContract
import beacon.pair2.BeaconNegotiationContract
import beacon.pair2.BeaconPairInitContract
import beacon.pair2.BeaconPairOption
import connection.raw.RawPacket
import error.codes.CodedException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import message.MessageType as KscMessageType
import message.MessageType as OobMessageType
import message.PayloadReceiver
import message.buildPacket

internal class ContractReceiver(private val transport: DeviceHelper) {
    private val logger = BeaconLogger("BEACON-PAIR", "BeaconContractProxy")
    @Volatile
    internal var currentContract = Pair<BeaconAccessoryContract?, Deferred<Boolean>>(null, CompletableDeferred())
    internal var contractList: List<BeaconAccessoryContract> = listOf()

    suspend fun receivePayload(packet: RawPacket) {
        // Local copies keep one consistent view while a finishing run may reset both fields
        // concurrently.
        val contractList = contractList
        val (current, deferred) = currentContract
        if (contractList.isEmpty()) {
            logger.error("receivePayload: currentContractList is empty return")
            return
        }
        val message = try {
            CommonUtils.buildPacket(packet)
        } catch (e: CodedException) {
            logger.error("receivePayload error: $e")
            return
        }
        logger.warn("receivePayload: packet = $message")
        val matchedContract = when {
            // Compressed payloads of type 0 go to the init contract. KSC and OOB message codes (12,
            // 13 and 26 to 29 of MessageType) go to the negotiation contract. Anything else is
            // dropped.
            message.compressed && message.payloadType == 0.toByte() -> {
                contractList.find { it is BeaconPairInitContract }
            }

            message.payloadType in (KscMessageType.values().filter { it.name.startsWith("MESSAGE_KSC_") } +
                    OobMessageType.values().filter { it.name.startsWith("MESSAGE_TYPE_OOB_KEY_") }).map { it.code } -> {
                contractList.find { it is BeaconNegotiationContract }
            }

            else -> null
        }
        if (matchedContract == null) {
            logger.error("receivePayload: cannot find matched contract. contractList=$contractList")
            return
        }
        // With no current contract the index is -1, so any matched contract counts as a later one.
        val currentIndex = current?.let { contractList.indexOf(current) } ?: -1
        val matchedIndex = contractList.indexOf(matchedContract)
        logger.warn(
            "receivePayload: matchedContract=${matchedContract.getName()}, index=$matchedIndex. " +
            "currentContract=${current?.getName()}, index=$currentIndex"
        )
        if (current == matchedContract) {
            logger.warn("receivePayload: current contract matched, consume now")
            precheckAndEvent(matchedContract, message)
            return
        } else {
            // Example: with [init, negotiation] and negotiation current, a compressed type 0
            // payload matches index 0; since 1 >= 0 it is dropped as stale. With init current, a
            // KSC payload matches index 1 and waits below.
            if (currentIndex >= matchedIndex) {
                logger.error("receivePayload: current contract receive previous payload")
                return
            }
        }
        logger.warn("receivePayload: waiting for current contract complete")
        // If the current contract is still running, this suspends until its deferred completes.
        // The payload is handed on only when that contract succeeded.
        if (deferred.await()) {
            precheckAndEvent(matchedContract, message)
        }
    }

    private suspend fun precheckAndEvent(contract: BeaconAccessoryContract, message: PayloadReceiver) {
        // A payload that fails precheck is dropped without an error or log entry.
        if (contract.precheck()) {
            contract.onEvent(message)
        }
    }

    suspend fun startContract(option: BeaconPairOption): Result<Boolean> = try {
        logger.warn("startContract")
        contractList = transport.provide(option.connection.protocolVersion).filterIsInstance<BeaconAccessoryContract>()
        // Errors thrown by the run surface at await and become a failed Result in the catch below.
        CoroutineScope(Dispatchers.Default).async {
            startContractDeferred(option, this@ContractReceiver)
        }.await()
        Result.success(true)
    } catch (e: Exception) {
        Result.failure(e)
    } finally {
        // reset resource
        logger.warn("finally")
        // Clearing both fields makes receivePayload return early until the next run sets the list
        // again.
        currentContract = Pair(null, CompletableDeferred())
        contractList = listOf()
    }
}
