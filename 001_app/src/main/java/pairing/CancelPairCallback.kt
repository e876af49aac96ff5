/*
 * On a cancellation cause, marks the request cancelled first, then fails the shared result
 * deferred with that same cause.
 */
package pairing

import kotlinx.coroutines.CompletableDeferred
import pair2.PairRequest
import pair2.PairedSharedSecret

class CancelPairCallback(
	private val session: PairRequest,
	private val result: CompletableDeferred<Result<PairedSharedSecret>>
) : (Throwable) -> Unit {

	override fun invoke(cause: Throwable) {
		session.cancelled = true
		result.completeExceptionally(cause)
	}

}
