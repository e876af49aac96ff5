/*
 * Keeps one databus session per accessory id and routes session calls to it. createReservedSession
 * builds and starts a session on an IO scope and stores it in sessions. The other calls look the
 * session up by id: connection-ready, sendPayload and closeReservedSession. The listener is
 * applied to existing sessions and to any built later. Construction installs a
 * DataBusSessionListener on the TransportSender, which reads the same concurrent sessions map to
 * deliver incoming frames.
 */
package databus

import app.databus.DataBusListener
import app.databus.DataBusPayload
import app.databus.DataBusSessionManager
import datatrans.logging.DatatransLog
import device2.DeviceInfo2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import transport2.TransportSender
import java.util.concurrent.ConcurrentHashMap

class DataBusProxy : DataBusSessionManager {
    /**
     * Kept so sessions that finish building after setListener still receive it.
     */
    private var listener: DataBusListener? = null
    val sessions = ConcurrentHashMap<Long, DataBusSession>()
    private val scope = CoroutineScope(Dispatchers.IO)

    init {
        TransportSender.instance().sessionListener = DataBusSessionListener(this)
    }

    override fun onAccessoryConnectionReady(accessory: DeviceInfo2) {
        sessions[accessory.id]?.let {
            DatatransLog.debugWithTag(TAG, "onAccessoryConnectionReady, [$accessory]")
            it.bindAccessory(accessory)
        } ?: DatatransLog.warnWithTag(TAG, "onAccessoryConnectionReady, but no databus session found. ignore it.")
    }

    override fun sendPayload(accessoryId: Long, payload: DataBusPayload): Int {
        DatatransLog.verboseMsg(TAG, "sendMessage, [$accessoryId], [$payload]")
        // Returns -2 when no session exists for the accessory id; otherwise the session's own
        // result is returned.
        val session = sessions[accessoryId] ?: return -2
        return session.sendPayload(payload)

    }

    override fun setListener(listener: DataBusListener) {
        this.listener = listener
        sessions.values.forEach { it.setListener(listener) }
    }

    override fun createReservedSession(accessory: DeviceInfo2): Boolean {
        DatatransLog.debugWithTag(TAG, "createReservedSession, [$accessory]")
        // The build runs in the caller's thread up to its first suspension (the sessions' starts
        // have none), so a ready told right after finds the session; should a build suspend, the
        // session enters sessions once it finishes, and sendPayload returns -2 until then.
        if (sessions.containsKey(accessory.id)) {
            DatatransLog.warnWithTag(TAG, "Reserved session for dataBus session already exists for accessory: ${accessory.id}")
            return false
        }
        scope.launch(start = CoroutineStart.UNDISPATCHED) {
            buildDataBusSession(accessory).let {
                sessions[accessory.id] = it
                listener?.let { listener -> it.setListener(listener) }
            }
        }
        return true
    }

    /** Payloads to a peer go out only through its reserved session. */
    override fun isSendable(peer: DeviceInfo2): Boolean = sessions.containsKey(peer.id)

    /**
     * Same rule as isSendable: data from a peer is handled only while it has a session.
     */
    override fun isReceivable(from: DeviceInfo2): Boolean = sessions.containsKey(from.id)

    override fun closeReservedSession(accessory: DeviceInfo2): Boolean {
        DatatransLog.debugWithTag(TAG, "closeReservedSession, [$accessory]")
        val session = sessions[accessory.id] ?: return false
        // The size is read before removal, so setEnabled gets true only when this is the last
        // session. With two sessions it gets false; with one it gets true.
        session.setEnabled(sessions.size <= 1)
        sessions.remove(accessory.id)
        return true
    }

    internal suspend fun buildDataBusSession(accessory: DeviceInfo2): DataBusSession {
        DatatransLog.debugWithTag(TAG, "buildDataBusSession, accessory version: ${accessory.version}, accId:${accessory.id}")
        // Accessories with version below 10 get DataBusServiceImpl, built on two agents, and all
        // others get DataBusSessionImpl. Only DataBusSessionImpl sessions receive frames and space
        // events through DataBusSessionListener.
        val context = if (accessory.version < 10) {
            DataBusServiceImpl(accessory)
        } else {
            DataBusSessionImpl(accessory)
        }
        DatatransLog.debugWithTag(TAG, "buildDataBusSession, dataBus hash: ${context.hashCode()}")
        context.start()
        return context
    }

    companion object {
        private val TAG = "DataBusProxy"
    }
}
