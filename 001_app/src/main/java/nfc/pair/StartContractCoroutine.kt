/*
 * Drives a sequence of NFC pairing contracts. It first installs a payload listener that hands each
 * incoming payload to a new ContractReceiveCoroutine in the given scope, then creates the
 * session's contracts one after another, each bounded by its own timeout.
 */
package nfc.pair

import interconnect.nfc.datasync.PairOption
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import nfc.error.PairTimeoutNfcException

class StartContractCoroutine(
    private val host: PairOption,
    private val session: NfcPairContractProxy,
    private val scope: CoroutineScope,
) {
    suspend fun start() {
        this@StartContractCoroutine.host.connection.setPayloadListener { payload ->
            this@StartContractCoroutine.session.logger.warn("payload receive: $payload")
            this@StartContractCoroutine.scope.launch { ContractReceiveCoroutine(this@StartContractCoroutine.session, payload).start() }
            Unit
        }
        for (contract in this@StartContractCoroutine.session.contractList) {
            // The block ends with a log call returning Unit, so withTimeoutOrNull yields null only
            // when the time runs out. That null becomes a PairTimeoutNfcException and skips the
            // remaining contracts.
            val timeout = contract.getTimeoutMillis()
            (withTimeoutOrNull(timeout) {
                // The previous contract's deferred is completed with true before the new contract
                // becomes current with a fresh deferred.
                this@StartContractCoroutine.session.currentContract.second.complete(true)
                this@StartContractCoroutine.session.currentContract = Pair(contract, CompletableDeferred())
                this@StartContractCoroutine.session.logger.warn("NFC contract - " + contract.name + " create")
                val created = contract.create(this@StartContractCoroutine.host)
                this@StartContractCoroutine.session.logger.warn("NFC contract - " + contract.name + " result: " + created)
            } ?: throw PairTimeoutNfcException())
        }
    }
}
