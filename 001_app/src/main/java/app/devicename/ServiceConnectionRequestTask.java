/*
 * Drives one service connection request as a task that reposts itself on
 * ConnectionManager.handler. Its inherited status, finished and waitingForResponse fields carry
 * the state between runs. A normal run sends the frame and schedules itself as the response
 * timeout. A later timeout run, or any run that finds the request invalid, marks it finished and
 * reposts, so the next run reports failure to the connection listener. The failure code is kept in
 * the shared manager.statusCode.
 */
package app.devicename;

import datatrans.logging.DatatransLog;
import protocol.message.Frame;
import transport2.TransportSender;


// 服务连接请求任务
public final class ServiceConnectionRequestTask extends ConnectionManager.SessionTask {

    public final ConnectionManager manager;
    public final long sessionId;
    public final int requestTimeoutSeconds;

    public ServiceConnectionRequestTask(ConnectionManager manager, long sessionId, int requestTimeoutSeconds) {
        super(1);
        this.manager = manager;
        this.sessionId = sessionId;
        this.requestTimeoutSeconds = requestTimeoutSeconds;
    }

    @Override
    public final void run() {
        long timeoutMs;

        // Finished branch: reports the outcome recorded by an earlier run, unless the connection
        // has since been established.
        if (this.finished) {
            ConnectionManager mgr = this.manager;
            long connId = this.connectionId;
            mgr.getClass();
            ServiceConnectionRecord record = ConnectionManager.findRecord(connId);

            if (record != null && record.isConnected) {
                DatatransLog.warnWithTag("SessionManager", "Service Connection already established! Hence ignoring timeout...");
                return;
            }

            // Status 5 (response timed out) maps to 4627 and status 6 (invalid request) maps to
            // 4629. Any other status leaves manager.statusCode as it was.
            if (5 == this.status) {
                DatatransLog.debugWithTag("SessionManager", "SERVICE_CONNECTION_MESSAGE_STATUS_TIMEDOUT");
                this.manager.statusCode = 4627;
            } else if (6 == this.status) {
                DatatransLog.debugWithTag("SessionManager", "SERVICE_CONNECTION_MESSAGE_STATUS_INVALID");
                this.manager.statusCode = 4629;
            }

            long cId = this.connectionId;
            TransferEventListener listener = ConnectionManager.connectionListeners.get(cId);

            if (listener == null) {
                DatatransLog.debugWithTag("SessionManager", "scl is null,sConnectionListenerMap has remove it");
                ConnectionManager.removeListener(this.connectionId);
                return;
            }

            long sKey = this.sessionKey;
            String iStr = String.valueOf(this.initiatorId);
            String sStr = String.valueOf(this.serviceId);
            listener.onFailure(sKey, this.manager.statusCode, iStr, sStr);
            return;
        }

        // A request with no connection record fails here unless initiatorId is 65535. The repost
        // below then runs the finished branch with status unchanged.
        if (!ConnectionManager.connectionRecords.containsKey(this.connectionId) && this.initiatorId != 65535L) {
            this.finished = true;
            DatatransLog.errorWithTag("SessionManager", "Unable to enqueue request because the binder thread didn't return");
            this.manager.getClass();
            ConnectionManager.cleanupRequest(this.initiatorId, this.sessionId);
            ConnectionManager.handler.post(this);
            ConnectionManager.pendingMap.remove(Long.valueOf(this.connectionId));
            return;
        }

        // A run with waitingForResponse set is the delayed timeout from an earlier successful
        // send, meaning no response arrived in time.
        if (this.waitingForResponse) {
            DatatransLog.warnWithTag("SessionManager", "[agent_connect] SC_FLAG Timed out Waiting for a response for service connection request between (" + this.initiatorId + ", " + this.serviceId + ") ...");
            this.finished = true;
            this.status = 5;
            ConnectionManager.handler.post(this);
            return;
        }
        TransportSender sender = TransportSender.getInstance();
        long sKey = this.sessionKey;
        int qKey = this.queueKey;
        boolean hasQueue = sender.hasSessionQueue(sKey, qKey);

        if (!hasQueue) {
            this.finished = true;
            this.status = 6;
            DatatransLog.warnWithTag("SessionManager", "This request is no longer valid ... Cannot find the session queues");
            ConnectionManager.handler.post(this);
            return;
        }
        this.status = 1;
        long key = this.sessionKey;
        Frame frame = this.frame;
        this.manager.getClass();
        boolean sent = ConnectionManager.sendConnectMessage(key, frame);
        // waitingForResponse records whether the send worked, so the next run of this task is
        // treated as a timeout.
        this.waitingForResponse = sent;
        if (sent) {
            this.status = 2;
            // A zero timeout falls back to 10000 ms; a timeout of 15 seconds gives 15*1000 = 15000
            // ms.
            if (this.requestTimeoutSeconds != 0) {
                timeoutMs = this.requestTimeoutSeconds * 1000L;
            } else {
                timeoutMs = 10000L;
            }
            DatatransLog.debugWithTag("SessionManager", "Send SC_FLAG req conn:" + this.connectionId + ",timeout in " + timeoutMs);
            ConnectionManager.handler.postDelayed(this, timeoutMs);
            return;
        }
        // On a failed send the task stays unfinished with status 1 and is handed to scheduleRetry
        // along with its frame.
        ConnectionManager.scheduleRetry(this.sessionId, frame, this);
    }
}
