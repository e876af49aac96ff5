/*
 * Aborts a pair step whose request was cancelled. It looks the request up in the networking's
 * registry, logs the handler class and the cancel flag, and throws PairConflictError when the
 * entry it finds is cancelled.
 */
package connection

import kotlin.jvm.functions.Function2
import app.logging2.logConnectionWarningWithTag
import app.pair.error.PairConflictError
import pair2.PairHandler
import pair2.PairRequest

class CancelCheckFunction(
    val outer: RealServiceNetworking
) : Function2<PairHandler, PairRequest, Unit> {
    override fun invoke(contract: PairHandler, request: PairRequest) {
        val find = outer.requestRegistry()
            .find(request)
        logConnectionWarningWithTag(
            "ServiceNetworking",
            "current contract: ${contract::class.java.simpleName}, request is cancel: ${find?.cancelled}"
        )
        // A request missing from the registry gives null and passes without error.
        if (find != null && find.cancelled) {
            throw PairConflictError()
        }
    }
}
