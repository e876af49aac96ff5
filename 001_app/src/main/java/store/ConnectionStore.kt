package store

import android.content.Context
import socket2.FileTransferCallback
import java.util.concurrent.ConcurrentHashMap

/**
 * Keeps the file-transfer listeners of the registered services, by the hash that service
 * registration hands back: ServiceConnector puts one when a service registers with a file
 * callback and removes it when the service goes.
 */
class ConnectionStore private constructor(private val context: Context) {
    val deviceListeners = ConcurrentHashMap<Int, FileTransferCallback>()

    companion object {
        @JvmStatic
        fun create(context: Context): ConnectionStore = ConnectionStore(context)
    }
}
