/*
 * Logs a remote cancellation and cancels the owner's coroutine scope. The CancellationException
 * carries a RemoteCancelException with the code and message as its cause.
 */
package connection.scp

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.cancel

class AgentCancelHandler(private val owner: ScpConnectionService) : (String, Int) -> Unit {

    override fun invoke(msg: String, code: Int) {
        owner.logger.error("remote service was cancelled for: code[$code], reason[$msg]", null)
        owner.scope.cancel(CancellationException(msg, RemoteCancelException(code, msg)))
    }
}
