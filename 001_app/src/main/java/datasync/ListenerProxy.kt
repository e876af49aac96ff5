/*
 * Forwards events, errors and status codes to the wrapped DataSyncListener. When the listener is
 * null, every forward does nothing.
 */
package datasync

class ListenerProxy(internal val listener: DataSyncListener?) {

    fun forwardEvent(type: Int, callback: DataSyncMessageListener) {
        listener?.onEventDispatched(type, callback)
    }

    /**
     * The domain, tag and message are passed as the listener's deviceId, type and payload
     * arguments.
     */
    fun forwardError(code: Int, domain: String, tag: String, message: String) {
        listener?.onErrorReported(code, domain, tag, message)
    }

    fun forwardStatus(status: Int) {
        listener?.onStatusChanged(status)
    }
}
