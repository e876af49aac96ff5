package beacon.pair

import beacon.pair2.BeaconPairOption
import error.codes.CodedException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.withTimeout

/**
 * Runs the receiver's contracts in list order. Each becomes the current contract with a fresh
 * deferred that payloads wait on, and connects within its own timeout; the deferred completes
 * with the outcome. A contract that fails, times out or answers false ends the run with an
 * exception, and the contracts after it do not run.
 */
internal suspend fun startContractDeferred(option: BeaconPairOption, receiver: ContractReceiver) {
    for (contract in receiver.contractList) {
        val deferred = CompletableDeferred<Boolean>()
        receiver.currentContract = Pair(contract, deferred)
        val connected = try {
            withTimeout(contract.getTimeout()) { contract.connect(option) }
        } catch (e: Throwable) {
            deferred.complete(false)
            throw e
        }
        deferred.complete(connected)
        if (!connected) throw CodedException("${contract.getName()} failed", 1)
    }
}
