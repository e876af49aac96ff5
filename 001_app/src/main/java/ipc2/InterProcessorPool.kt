/*
 * Keeps remote callers in a concurrent map keyed by name. Registering under a name already taken
 * keeps the first caller, and unregister removes whatever sits under the name, even a different
 * caller.
 */
package ipc2

import app.remote.RemoteCaller
import java.util.concurrent.ConcurrentHashMap
import log2.UiLog

object InterProcessorPool {
    val processors = ConcurrentHashMap<String, RemoteCaller>()

    @JvmStatic
    fun register(remoteCaller: RemoteCaller) {
        UiLog.logDebugTagged("InterProcessorPool", "register processor: " + remoteCaller.name)
        processors.putIfAbsent(remoteCaller.name, remoteCaller)
    }

    fun unregister(remoteCaller: RemoteCaller) {
        UiLog.logDebugTagged("InterProcessorPool", "unregister processor: " + remoteCaller.name)
        processors.remove(remoteCaller.name)
    }
}
