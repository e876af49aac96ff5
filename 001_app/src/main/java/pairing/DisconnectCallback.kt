/*
 * When called on disconnect, logs it and fails the shared result deferred with
 * PairDisconnectedError; an already completed deferred stays unchanged.
 */
package pairing

import app.pair.error.PairDisconnectedError
import kotlinx.coroutines.CompletableDeferred
import pair2.PairedSharedSecret

class DisconnectCallback(
	private val caltaVo: CaltaVoImpl,
	private val result: CompletableDeferred<Result<PairedSharedSecret>>
) : () -> Unit {

	override fun invoke() {
		caltaVo.logger.debug("pair connector disconnected.")
		result.completeExceptionally(PairDisconnectedError())
	}

}
