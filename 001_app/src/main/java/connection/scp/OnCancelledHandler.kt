/*
 * Turns a remote cancellation (reason, code) into a CancellationException whose cause is a
 * RemoteCancelException, then cancels the owner scope's child coroutines.
 */
package connection.scp

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.cancelChildren

internal class OnCancelledHandler(private val owner: MixServiceSmartNetworking) : (String, Int) -> Unit {
    override fun invoke(reason: String, code: Int) {
        owner.logger.warn("remote service was cancelled for: code[$code], reason[$reason]", null)
        val cause = RemoteCancelException(code, reason)
        val cancellation1 = CancellationException(reason, cause)
        // Only children are cancelled; the scope's own job stays active.
        owner.scope.coroutineContext.cancelChildren(cancellation1)
    }
}
