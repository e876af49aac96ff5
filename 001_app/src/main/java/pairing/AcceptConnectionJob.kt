package pairing

import app.pair.error.UserUnpairError
import kotlinx.coroutines.CompletableDeferred
import pair2.DeviceRole
import pair2.PairChannel
import pair2.PairHandler
import pair2.PairRequest
import pair2.PairingQueue

class AcceptConnectionJob(
	private val session: PairRequest,
	private val state: PairingQueue,
	private val connector: PairHandler,
	private val pairer: CaltaVoImpl
) {

	/**
	 * Runs the provider phase of a connector unless the session is already cancelled.
	 */
	suspend operator fun invoke() {
		if (session.cancelled) {
			throw UserUnpairError("current pair is cancel!")
		}
		// Published before isAcceptable so the pending connector is visible while it runs; its
		// deferred is completed only if isAcceptable returns. The first contract's, published before
		// the scheduler started, is kept: a message handled under it waits for that deferred.
		state.pending = state.pending?.takeIf { it.first === connector } ?: Pair(connector, CompletableDeferred<Boolean>())
		val isAcceptable = connector.isAcceptable(DeviceRole.PROVIDER)
		pairer.logger.warn("created provider contract: ${connector.javaClass.simpleName}, $isAcceptable, ${state.pending}")
		state.pending?.second?.complete(true)
		// For the svc phone's advertising type (21) the job still ends in a cancel (151) after acceptance.
		if (session.attemptCount == 21) {
			pairer.logger.debug("[svc_fp]ophone do not run this.")
			throw PairChannel(151, "[svc_fp]current pair is cancel!")
		}
	}

}
