/*
 * Handles a closure-response timeout. When fired, it notifies the connection listener registered
 * for requestId, but only while a connection record still exists for that id. It then releases
 * that session in ConnectionManager.
 */
package app.devicename;

import datatrans.logging.DatatransLog;


// 响应超时任务
public final class ResponseTimeoutTask extends ConnectionManager.SessionTask {

    public final ConnectionManager manager;
    public final int clientId;
    public final int targetServiceId;
    public final long requestId;
    public final long timeoutMs;

    public ResponseTimeoutTask(ConnectionManager manager, int clientId, int targetServiceId, long requestId, long timeoutMs) {
        super(3);
        this.manager = manager;
        this.clientId = clientId;
        this.targetServiceId = targetServiceId;
        this.requestId = requestId;
        this.timeoutMs = timeoutMs;
    }

    @Override
    public final void run() {
        DatatransLog.warnWithTag("SessionManager", "Closure response timed out for (" + this.clientId + ", " + this.targetServiceId + ") so close the agent connection");
        
        long id = this.requestId;
        ServiceConnectionRecord connRecord = ConnectionManager.connectionRecords.get(id);
        
        if (connRecord != null) {
            // Removing the listener rather than reading it means it is notified at most once, even
            // if this task runs again.
            TransferEventListener listener = ConnectionManager.connectionListeners.remove(id);
            if (listener != null) {
                listener.onEvent(0, this.timeoutMs, String.valueOf(this.requestId));
            }
        }
        this.manager.getClass();
        // The release runs even when there is no record or listener, so the session is always
        // freed when this task runs.
        ConnectionManager.releaseSession(this.requestId);
    }
}
