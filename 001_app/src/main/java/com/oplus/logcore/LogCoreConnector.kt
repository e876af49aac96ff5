/*
 * Holds a binder proxy to a log-core service and forwards error reports to it. The
 * ServiceConnection stores the proxy in logCore on connect and clears it on disconnect, and
 * service reads and writes that same field. The connection has to be bound before sendError can
 * reach the service.
 */
package com.oplus.logcore

import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.os.IBinder
import android.os.RemoteException
import app.log5.DiscLog

/** 连接器 */
class LogCoreConnector(internal val context: Context) {

    var logCore: IOplusLogCore? = null
        private set

    /** The bound service under the name the LAN advertiser binds and unbinds it by. */
    var service: IOplusLogCore?
        get() = logCore
        set(value) { logCore = value }

    internal val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            logCore = IOplusLogCore.Stub.asInterface(service)
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            logCore = null
        }
    }

    /**
     * Returns the remote result, or -1 when no service is connected or the call throws
     * RemoteException.
     */
    fun sendError(timeStamp: Long, message: String): Int {
        return try {
            logCore?.sendException(
                timeStamp,
                268632065,
                0,
                0,
                4195630L,
                message
            ) ?: -1
        } catch (e: RemoteException) {
            DiscLog.reportErrorWithTag("OplusLogService", "sendException error!! e: $e")
            -1
        }
    }

}
