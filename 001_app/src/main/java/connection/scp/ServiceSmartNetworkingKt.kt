/*
 * Runs a connect block and reports its outcome through callback from a finally clause. Any
 * Exception, cancellation included, is logged, turned into an error code and returned as a failed
 * AgentConnectResult instead of being rethrown.
 */
package connection.scp

import app.logging2.ConnectionLog
import connection.AgentConnectResult
import java.io.PrintWriter
import java.io.StringWriter
import java.util.concurrent.CancellationException

suspend fun runWithAutoClose(
    active: Boolean,
    block: suspend () -> AgentConnectResult,
    callback: (Int, String) -> Unit
): AgentConnectResult {
    // These stay 0 and empty on success, so a normal return calls callback(0, "").
    var errorCode = 0
    var detailMsg = ""
    try {
        return block()
    } catch (e: Exception) {
        errorCode = 2000
        e.message?.let { detailMsg = it }
        ConnectionLog.logConnectionWarningTagged(
            "ServiceSmartNetworking",
            "something wrong: ${e.message}, ${e.cause}"
        )

        // a failure while resolving the error code keeps the generic code 2000
        try {
            // RemoteCancelException gives its own code. A cancellation caused by one gives that
            // cause's code, and any other cancellation gives 2515 if active, else 2514. Everything
            // else keeps 2000.
            errorCode = when (e) {
                is RemoteCancelException -> {
                    e.errorCode
                }

                is CancellationException -> {
                    when (e.cause) {
                        is RemoteCancelException -> (e.cause as RemoteCancelException).errorCode

                        else -> {
                            ConnectionLog.logConnectionInfoWithTag(
                                "ServiceSmartNetworking",
                                "set default error code, for cancellation exception"
                            )
                            if (active) {
                                2515
                            } else {
                                2514
                            }
                        }
                    }
                }

                else -> {
                    // The class name is appended without a separator: message "timeout" from an
                    // IOException becomes "timeoutIOException".
                    detailMsg += e.javaClass.simpleName
                    2000
                }
            }
            if (errorCode == 2000) {
                val stackTrace = StringWriter()
                e.printStackTrace(PrintWriter(stackTrace))
                ConnectionLog.logConnectionErrorWithTag(
                    "ServiceSmartNetworking",
                    "error code is : ${e.cause}, and stack tracee: $stackTrace"
                )
            }
        } catch (ignored: Exception) {
        }
        return AgentConnectResult(error = e)
    } finally {
        // Runs on both the success and failure paths, after the code is settled.
        callback(errorCode, detailMsg)
    }
}
