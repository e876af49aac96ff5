/*
 * Sets up one pending connection for a pair session. A cancelled session throws. Otherwise an
 * initializer and a fresh deferred are stored on the shared reference, the initializer runs with
 * the session's connect parameters, and the deferred is then completed with true.
 */
package app.caltavo

import connection.ConnectionInitializer
import errors.PairException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import pair.PairSession
import pair.PendingConnectionRef

class CreateConnectionCoroutine(
    private val pairRequest: PairSession,
    private val queue: PendingConnectionRef,
    private val initializer: ConnectionInitializer
) {
  /**
   * The result is complete's return value: true only if this call completed the deferred, or null
   * if the pending slot was cleared meanwhile.
   */
  suspend operator fun invoke(scope: CoroutineScope): Boolean? =
      if (pairRequest.isCancelled) {
        throw PairException("current pair is cancel!", 1)
      } else {
        queue.pendingConnection = Pair(initializer, CompletableDeferred())
        initializer.initialize(pairRequest.connectParams)
        // Signal whoever waits on the pending connection that it is set up.
        queue.pendingConnection?.second?.complete(true)
      }
}
