/*
 * Runs when a pairing is initiated on the channel-connection path. It first reports the device to
 * the session through onCancel as discovered. It then suspends on the server's pending deferred
 * for this channel name until the client decides. It returns a PairInitResult that carries the
 * client, the configured protocol and an accept or reject action.
 */
package discovery2

import kotlinx.coroutines.CompletableDeferred
import app.connection4.AccountType
import app.connection4.DeviceConnectionState
import app.connection4.DeviceConnectCallback
import app.connection4.toDisplayDevice
import app.log5.DiscLog
import connection.AgentClient
import pair2.PairDevice
import pair2.PairInitResult
import pair2.PairRequestState
import connection.connector.ConnectorType as ProtocolType

internal class GlobalConnectionInitiatedCoroutine(
	private val session: DeviceConnectCallback,
	private val channelName: String,
	private val server: DiscoveryRequestServerImpl,
	private val request: AgentClient,
	private val protocolType: ProtocolType,
) {
	 suspend operator fun  invoke(connectionDevice: PairDevice): PairInitResult {
		// The session is notified before the wait, with the device marked DISCOVERED and
		// SAME_ACCOUNT.
		session.onCancel(connectionDevice.toDisplayDevice(DeviceConnectionState.DISCOVERED, AccountType.SAME_ACCOUNT))

		"getGlobalConnectionInitiated ${channelName}: wait to client accept".run {
			DiscLog.logWarningWithTag("DiscoveryRequestServerImpl", "-- service dispatcher -- $this")
		}

		// With no deferred registered for the channel, this is null without suspending, and the
		// result becomes REJECT.
		val pairRequestState = server.pendingDeferreds[channelName]?.await()

		val pairResult =
			PairInitResult(
				client = request,
				selectedPairType = protocolType,
				action = if (pairRequestState == PairRequestState.ACCEPT) PairRequestState.ACCEPT else PairRequestState.REJECT,
			)
		// A fresh deferred replaces the completed one, so the next pairing on this channel waits
		// for a new decision.
		server.pendingDeferreds[channelName] = CompletableDeferred()
		return pairResult
	}
}
