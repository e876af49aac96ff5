package app.connection.event

import app.accessory.AccessoryInfo
import datatrans.logging.DatatransLog
import networkquality.AccessoryEventDispatcher
import java.util.concurrent.CopyOnWriteArrayList

/**
 * One transport client's accessory connection (ConnectionEventHub): from creation until [release]
 * it hears the framework's accessory events and hands each to its listeners under the event's code
 * (111 connected with an error code, 114 attached, 115 detached).
 */
class GenericFwConnection(
    val clientId: Long,
    val packageName: String,
    val label: String,
) : AccessoryEventDispatcher.AccessoryListener {
    private val listeners = CopyOnWriteArrayList<ConnectionEventListener>()

    init {
        AccessoryEventDispatcher.listeners.add(this)
    }

    internal fun addListener(listener: ConnectionEventListener) {
        listeners.addIfAbsent(listener)
    }

    /** Stops the events; the listeners hear nothing more. */
    fun release() {
        AccessoryEventDispatcher.listeners.remove(this)
        listeners.clear()
    }

    override fun onAccessoryStateChanged(accessoryInfo: AccessoryInfo) = forward(114, 0, accessoryInfo)

    override fun onAccessoryDisconnected(errorCode: Int, accessoryInfo: AccessoryInfo) =
        forward(115, errorCode, accessoryInfo)

    override fun onAccessoryConnected(errorCode: Int, accessoryInfo: AccessoryInfo) =
        forward(111, errorCode, accessoryInfo)

    private fun forward(eventCode: Int, resultCode: Int, accessoryInfo: AccessoryInfo) {
        DatatransLog.debugWithTag(
            "GenericFwConnection",
            "notifyConnectionEvent, clientId: $clientId, event: $eventCode, result: $resultCode, accessory: $accessoryInfo"
        )
        listeners.forEach { it.onConnectionEvent(eventCode, resultCode, accessoryInfo) }
    }
}
