/*
 * Logs each connection response's method and bytes at debug level, then returns false; one shared
 * instance serves every caller.
 */
package connection.disc

import app.logging2.ConnectionLog
import java.util.Arrays

internal class ResponseLogger : Function2<String, ByteArray, Boolean> {

    override fun invoke(method: String, data: ByteArray): Boolean {
        ConnectionLog.d("ConnectedDeviceDisc", "connection response, method:$method,data:${Arrays.toString(data)}")
        return false
    }

    companion object {
        val instance = ResponseLogger()
    }
}
