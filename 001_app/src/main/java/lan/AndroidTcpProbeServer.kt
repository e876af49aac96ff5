/*
 * Runs a TCP probe server on a fixed port, and only for the WLAN interface. prepare sets the
 * opening flag once and launches watchDogJob. watchDogJob binds a ServerSocket with retries and
 * then loops in acceptConnections, handing each client to its own coroutine, which runs the probe
 * job under a one-second timeout and then closes the client. joinGroup closes the shared
 * serverSocket, which makes a blocked accept throw and ends the loop, and clears opening so a
 * later prepare can start again. resolveAddress opens an outbound TCP connection to the same port
 * on another host.
 */
package lan

import app.codec.maskLeadingHalf
import app.contract.DeviceAddress
import app.contract.ErrorCode2
import app.contract.ServiceException
import app.discovery.udp.MessageListener
import app.log5.DiscLog
import app.proto.PantaUtils
import advertise2.MulticastChannel
import com.oplus.pantaconnect.discovery.core.model.NetInterfaceType
import coroutine.ext.resumeSafely
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

class AndroidTcpProbeServer : MulticastChannel {
	companion object {
		private const val TAG = "AndroidTcpProbeServer"
		private const val PROBE_SERVER_PORT = 10150
	}

	/**
	 * Written by each watchDogJob run and read by closeServerSocket, so it holds only the most
	 * recent server socket.
	 */
	internal var serverSocket: ServerSocket? = null

	internal var listener: MessageListener? = null

	private val scope = CoroutineScope(Dispatchers.Default)

	/**
	 * Set by prepare and cleared by joinGroup; while it is set, no further prepare launches a
	 * watchdog, and acceptConnections stops looping once it turns false.
	 */
	internal val opening = AtomicBoolean(false)

	/**
	 * The message is dropped and success(true) is returned for any arguments.
	 */
	override fun logInfo(nif: NetInterfaceType, message: String): Result<Boolean> {
		return Result.success(true)
	}

	override fun logDebug(nif: NetInterfaceType, message: String): Result<Boolean> {
		return Result.success(true)
	}

	override fun getIpv4(): Result<String> {
		return Result.failure(ServiceException(error = ErrorCode2.INTERNAL_ERROR, "Not implement getWlanIpv4"))
	}

	override fun prepare(nif: NetInterfaceType, address: DeviceAddress?): Result<Boolean> {
		return try {
			// A non-WLAN interface throws into the catch below, which logs, calls joinGroup for
			// that interface (which also rejects non-WLAN and closes nothing) and returns the
			// failure.
			if (nif != NetInterfaceType.WLAN) {
				throw ServiceException(error = ErrorCode2.INTERNAL_ERROR, "ProbeServer only should be opened in WLAN.")
			}
			// Only the call that flips opening from false to true launches the watchdog; a
			// repeated prepare just logs and still returns success.
			if (opening.compareAndSet(false, true)) {
				scope.launch {
					watchDogJob(nif)
				}
			} else {
				DiscLog.logWarningWithTag(TAG, msg = "ProbeServer already opening for nif=$nif, skip duplicate open.")
			}
			Result.success(true)
		} catch (t: Throwable) {
			// 处理异常
			DiscLog.reportErrorWithTag(TAG, msg = "open failed in nif=$nif. message=${t.message}")
			joinGroup(nif)
			Result.failure(t)
		}
	}

	/**
	 * A bind failure or any exception ends in joinGroup, so the socket is closed and opening is
	 * cleared before a later prepare can retry from scratch.
	 */
	private suspend fun watchDogJob(nif: NetInterfaceType) {
		try {
			// Stored before binding so joinGroup can reach the socket as soon as it exists.
			val serverSocket = ServerSocket()
			this.serverSocket = serverSocket
			val isBindSuccess = bindServer(serverSocket, nif)
			if (!isBindSuccess) {
				DiscLog.reportErrorWithTag(TAG, "Bind probe server failed, $PROBE_SERVER_PORT")
				joinGroup(nif)
				return
			}
			acceptConnections(serverSocket, nif)
		} catch (t: Throwable) {
			// 处理异常
			DiscLog.reportErrorWithTag(TAG, msg = "watchDog exception, nif=$nif, message=${t.message}")
			joinGroup(nif)
		}
	}

	private fun bindServer(serverSocket: ServerSocket, nif: NetInterfaceType): Boolean {
		// Port only, so the server listens on the wildcard address rather than on one interface
		// address.
		val socketAddress = InetSocketAddress(PROBE_SERVER_PORT)
		// 如果出现`address already bound`，会抛异常，isBindSuccess会返回false
		var isBindSuccess = false
		// 模拟大概等待8秒的过程
		for (x in 0..3) {
			try {
				serverSocket.bind(socketAddress)
				isBindSuccess = true
				break
			} catch (t: Throwable) {
				DiscLog.logWarningWithTag(TAG, "Bind probe server failed, ${t.message}, try again $x.")
				Thread.sleep(2_000)
			}
		}
		if (isBindSuccess) {
			DiscLog.logDebugWithTag(TAG, "Bind probe server success.")
		} else {
			DiscLog.logErrorWithTag(TAG, "Bind probe server failed.")
		}
		return isBindSuccess
	}

	internal suspend fun acceptConnections(serverSocket: ServerSocket, nif: NetInterfaceType) {
		try {
			// opening is checked again only after an accept returns, so a loop blocked in accept
			// ends through the exception raised when the socket is closed.
			while (opening.get()) {
				// accept runs synchronously inside the block, so it blocks a Default thread until
				// a client connects, and the continuation is resumed before the block returns.
				val socket = suspendCancellableCoroutine<Socket> { continuation ->
					try {
						val localClient = serverSocket.accept()
						continuation.resumeSafely(localClient)
					} catch (t: Throwable) {
						if (continuation.context.isActive) {
							continuation.resumeWithException(t)
						}
					}
				}
				val hostAddress = socket.inetAddress?.hostAddress ?: ""
				DiscLog.logWarningWithTag(TAG, msg = "ProbeClient connected, ${hostAddress.maskLeadingHalf()}")
				// A client with no readable address is closed and skipped, so every
				// ProbeConnection label is a non-empty host address.
				if (hostAddress.isEmpty()) {
					DiscLog.reportErrorWithTag(TAG, msg = "ProbeClient have no address.")
					PantaUtils.closeSocket(socket)
					continue
				}
				val probeConnection = ProbeConnection(socket = socket, label = hostAddress, interfaceType = nif)
				// Each client gets its own coroutine, so a slow probe does not delay the next
				// accept.
				scope.launch {
					handleProbeConnection(probeConnection)
				}
			}
		} catch (t: Throwable) {
			DiscLog.reportErrorWithTag(TAG, msg = "acceptConnection exception, message=${t.message}")
			// Any accept failure, including the one caused by closing, closes this loop's own
			// server socket. Closing an already closed socket does nothing.
			PantaUtils.closeServerSocket(serverSocket)
		}
	}

	// ProbeConnection内部监听接收
	internal suspend fun handleProbeConnection(client: ProbeConnection) {
		try {
			// runProbeResultJob gets 1 000 ms; when that runs out, withTimeoutOrNull yields null
			// instead of throwing, and the client is closed at once.
			val result = withTimeoutOrNull(1_000) {
				runProbeResultJob(client)
			}
			if (result != null) {
				// After a non-null result the connection stays open for one more second; each path
				// in this method closes the client once.
				delay(1_000)
				client.close("handleProbeConnection-delay")
			} else {
				client.close("handleProbeConnection-timeout")
			}
		} catch (t: Throwable) {
			DiscLog.logInfoWithTag(TAG, msg = "handleProbeConnection exception, message=${t.message}")
			client.close("handleProbeConnection-exception")
		}
	}

	override fun send(data: ByteArray, address: String, port: Int, nif: NetInterfaceType): Result<Unit> {
		return Result.success(Unit)
	}

	override fun joinGroup(nif: NetInterfaceType): Result<Boolean> {
		// Non-WLAN requests fail before the socket or the opening flag is touched.
		if (nif != NetInterfaceType.WLAN) {
			return Result.failure(ServiceException(error = ErrorCode2.INTERNAL_ERROR, "ProbeServer only should be closed in WLAN."))
		}
		closeServerSocket("close")
		// Cleared only after the close, so a prepare that arrives before this line still sees
		// opening set and launches nothing.
		opening.compareAndSet(true, false)
		return Result.success(true)
	}

	override fun resolveAddress(address: String): Result<Unit> {
		// Created outside the try so the finally block can close it on every path.
		val socket = Socket()
		return try {
			DiscLog.logErrorWithTag(TAG, msg = "reverse connect: ${address.maskLeadingHalf()}:$PROBE_SERVER_PORT")
			// 5000 ms connect timeout. The socket is closed after a successful connect, and on
			// failure before the error is returned.
			socket.connect(InetSocketAddress(address, PROBE_SERVER_PORT), 5000)
			Result.success(Unit)
		} catch (t: Throwable) {
			// 处理异常
			Result.failure(t)
		} finally {
			PantaUtils.closeSocket(socket)
		}
	}

	internal fun closeServerSocket(desc: String) {
		// Returns quietly when no socket was ever created or it is already closed, so repeated
		// teardown logs once per socket.
		val localServerSocket = serverSocket ?: return
		if (localServerSocket.isClosed) {
			return
		}
		DiscLog.logInfoWithTag(TAG, "closeServerSocket isBound=${localServerSocket.isBound} desc=$desc")
		PantaUtils.closeServerSocket(localServerSocket)
	}
}
