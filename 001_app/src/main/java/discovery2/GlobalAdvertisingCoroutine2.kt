/*
 * Waits, during global advertising, for an incoming accepted connection and reports the outcome to
 * the session. Each pass of run races an SPP channel attempt against a P2P attempt in the caller's
 * scope and keeps whichever finishes first. A failed pass starts again. Both attempts build
 * ConnectionOptions for connectionManager.queryDevice. Only the channel attempt installs a
 * GlobalConnectionInitiatedCoroutine, so that the client's accept decision gates it. The final
 * Result becomes a SealedResult, the session gets notifySuccess or notifyFailure, and the agent
 * manager is released.
 */
package discovery2

import com.google.protobuf.ByteString
import com.oplus.pantaconnect.agents.OpenConnectionMode
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import connection.AgentClient
import connection.AgentConnectResult
import connection.ConnectionAcceptState
import connection.ConnectionOptions
import connection.toConnectionResponse
import app.connection4.AccountType
import app.connection4.DeviceConnectionState
import app.connection4.toDisplayDevice
import app.dispatch.ChannelType
import app.dispatch.toErrorCode
import app.log5.DiscLog
import logging.Logger2
import connection.connector.ConnectorType as ProtocolType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.selects.select
import java.util.concurrent.CancellationException

class GlobalAdvertisingCoroutine2(
	private  val session: ConnectionStateCallback,
	 private  val server: DiscoveryRequestServerImpl,
	 private  val request: AgentClient,
	 private  val channelName: String
) {
	 suspend fun run(scope: CoroutineScope) {
		// Only failed passes increment this, so it stays 0 if the first pass succeeds.
		var times = 0
		var result: Result<AgentConnectResult>
		while (true) {
			DiscLog.logErrorWithTag(
				"DiscoveryRequestServerImpl",
				"-- service dispatcher -- global device advertising for qr: start to listen the accept connection event.",
			)
			// Both deferreds are children of the caller's scope, so cancelling that scope cancels
			// any attempt still running.
			val channelDeferred = scope.async { ConnectChannelCoroutine(server, request,  session , channelName).invoke() }
			val p2pDeferred = scope.async { ConnectP2pCoroutine(server, request).invoke() }
			// whichever connection attempt completes first decides the result
			result = select<Result<AgentConnectResult>> {
				channelDeferred.onAwait { it }
				p2pDeferred.onAwait { it }
			}
			// The losing attempt is cancelled so it cannot go on querying after a winner is
			// chosen. Cancelling the already completed winner has no effect.
			channelDeferred.cancel()
			p2pDeferred.cancel()
			// A successful result ends the loop. A failure starts another pair of attempts, up to the limit below.
			if (result.isSuccess) {
				break
			}
			times += 1
			"global device advertising for qr: accept connection, completed, times($times)".run {
				DiscLog.logErrorWithTag("DiscoveryRequestServerImpl", "-- service dispatcher -- $this")
			}
			// times counts failed passes, so the 21st failure leaves the loop here. The failure
			// is then reported to the session and the release is done below.
			if (times > 20) {
				break
			}
		}

		LOG.info("global device advertising for qr: accept connection success.")

		// A success whose AgentConnectResult still carries an error is rewritten as a failure. A
		// CancellationException error instead returns at once, so neither the session callback nor
		// the release below runs.
		val error = result.getOrNull()?.error
		if (error != null) {
			if (error is CancellationException) {
				LOG.warn("global device advertising: CancellationException, not callback.")
				return
			}
			result = Result.failure(error)
		}

		var closeConnection = false
		if (result.isSuccess) {
			// A successful but closed connection is reported with CANCELLED instead of SUCCESS.
			// Because of that, the check below sends it down the notifyFailure path.
			closeConnection = result.getOrNull()?.closed ?: false
		}
		val transferResult = if (result.isSuccess) {
			val response = result.getOrThrow()
			Logger2.logInfo("PTC.ConnResults onSuccess", "it: $response")
			val data: ByteString? = response.toConnectionResponse().toByteString()
			// Data is set only when the converted response is non-null, and the builder's default
			// is kept otherwise.
			SealedResult.newBuilder()
				.setResultCode(if (closeConnection) ResultCode.CANCELLED else ResultCode.SUCCESS)
				.apply { if (data != null) setData(data) }
				.build()
		} else {
			val throwable = result.exceptionOrNull()
			if (throwable != null) {
				Logger2.logError("PTC.ConnResults onFailure")
				// The builder passed in already carries ERROR and the CONNECTION error code. The
				// throwable's sealedResultBuilder produces the final result from it.
				throwable.sealedResultBuilder(
					ChannelType.CONNECTION,
					SealedResult.newBuilder().setResultCode(ResultCode.ERROR)
						.setErrorCode(ChannelType.CONNECTION.toErrorCode())
				)
			} else {
				SealedResult.newBuilder().setResultCode(ResultCode.UNKNOWN).build()
			}
		}
		// Device details are only available from a successful result. Failures pass a null device
		// to notifyFailure.
		val connectionInfo = if (result.isSuccess) result.getOrNull()?.connectionInfo else null
		// Success needs both the SUCCESS code and connection info. For example, a closed
		// connection yields CANCELLED, and it is reported as failed with the device shown as
		// DISCOVERED and NO_ACCOUNT.
		if (transferResult.resultCode == ResultCode.SUCCESS && connectionInfo != null) {
			val accountType =
				if (connectionInfo.isSameAccount()) AccountType.SAME_ACCOUNT else AccountType.DIFFERENT_ACCOUNT
			session.notifySuccess(
				connectionInfo.toDisplayDevice(DeviceConnectionState.CONNECTED, accountType),
				transferResult,
			)
		} else {
			session.notifyFailure(
				connectionInfo?.toDisplayDevice(DeviceConnectionState.DISCOVERED, AccountType.NO_ACCOUNT),
				transferResult,
			)
		}

		// This runs after either notification. The CancellationException return above is the only
		// way to skip it.
		server.agentManager.release()
	}

	/**
	 * This attempt uses SPP_INSECURE for both the first connection and follow-up reconnects. Its
	 * initiated handler suspends until the client accepts or rejects.
	 */
	internal class ConnectChannelCoroutine(
		private val server: DiscoveryRequestServerImpl,
		private val request: AgentClient,
		 private  val session: ConnectionStateCallback,
		private val channelName: String,
	) {
		suspend operator fun invoke(): Result<AgentConnectResult> {
			val connectionOptions =
				ConnectionOptions(
					queryType = OpenConnectionMode.CONNECT_CHANNEL_ONLY,
					owner = request,
					handshakeFirstConnProtocol = ProtocolType.SPP_INSECURE,
					handshakeFollowUpReconnProtocol = ProtocolType.SPP_INSECURE,
					initiated = GlobalConnectionInitiatedCoroutine(session, channelName, server, request, ProtocolType.SPP_INSECURE),
					acceptState = ConnectionAcceptState.ACCEPTED,
				)
			return server.connectionManager.queryDevice(connectionOptions)
		}
	}

	/**
	 * This attempt opens over SPP_INSECURE_ACCESSORY and reconnects over P2P_TCP. It installs no
	 * initiated handler, so no client decision is awaited on this path.
	 */
	internal class ConnectP2pCoroutine(
		private val server: DiscoveryRequestServerImpl,
		private val request: AgentClient,
	) {
		suspend operator fun invoke(): Result<AgentConnectResult> {
			val p2pConnectionOptions =
				ConnectionOptions(
					queryType = OpenConnectionMode.CONNECT_CHANNEL_ONLY,
					owner = request,
					handshakeFollowUpReconnProtocol = ProtocolType.P2P_TCP,
					handshakeFirstConnProtocol = ProtocolType.SPP_INSECURE_ACCESSORY,
					acceptState = ConnectionAcceptState.ACCEPTED,
				)
			return server.connectionManager.queryDevice(p2pConnectionOptions)
		}
	}
}
