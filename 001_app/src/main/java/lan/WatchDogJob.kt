/*
 * Keeps a TCP server socket on port 10150 running while owner.opening is true. Each round binds a
 * ServerSocket, stores it on the owner, runs acceptConnections as a child coroutine and waits for
 * it to end. It then closes the socket and rebinds. Bind failures back off and give up on the
 * seventh, and cancellation rethrows after closing.
 */
package lan

import app.log5.DiscLog
import com.oplus.pantaconnect.discovery.core.model.NetInterfaceType
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import java.net.ServerSocket

private const val TAG = "AndroidTcpProbeServer"

internal suspend fun CoroutineScope.watchDogServerSocket(
    owner: AndroidTcpProbeServer,
    interfaceType: NetInterfaceType
) {
    DiscLog.logWarningWithTag(TAG, "watchDogServerSocket(${this.coroutineContext.hashCode()}) In.")
    var errCount = 0
    // The flag is checked only between rounds.
    while (owner.opening.get()) {
        val serverSocket = try {
            ServerSocket(10150)
        } catch (e: Exception) {
            DiscLog.logFailureWithTag(TAG, "watchDogServerSocket(${this.coroutineContext.hashCode()}) start ServerSocket failed($errCount). message=${e.message}")

            errCount++

            // 失败次数超过上限后退出，否则按失败次数递增等待后重试
            if (errCount > 6) break

            // The wait is 2 s after the first failure and 4 s after the second, up to 12 s after
            // the sixth. The seventh failure breaks out instead.
            delay(errCount * 2000L)
            continue
        }
        owner.serverSocket = serverSocket
        DiscLog.logWarningWithTag(TAG, "watchDogServerSocket(${this.coroutineContext.hashCode()}) start ServerSocket success.")

        val acceptDeferred = async {
            owner.acceptConnections(serverSocket, interfaceType)
        }

        var exitMsg = "watchDogServerSocket(${this.coroutineContext.hashCode()}) acceptConnection exited, restarting..."

        try {
            acceptDeferred.await()

            // A normal end resets the backoff, so a later bind failure waits 2 s again.
            errCount = 0

        } catch (e: CancellationException) {
            // The same close step runs as on a normal exit, and then cancellation propagates.
            owner.closeServerSocket("restart")
            throw e
        } catch (e: Exception) {
            // Other failures are folded into the log message and treated as a restart.
            errCount = 0
            exitMsg += "err=$e"
        }

        owner.closeServerSocket("restart")
        DiscLog.logInfoWithTag(TAG, exitMsg)
    }

    DiscLog.logWarningWithTag(TAG, "watchDogServerSocket(${this.coroutineContext.hashCode()}) Out.")
}
