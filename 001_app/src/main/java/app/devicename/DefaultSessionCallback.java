/*
 * Drains a session's queue of pending connect frames when the transport reports free space, and
 * passes incoming session messages to ConnectionManager. Frames are sent in queue order. Each sent
 * request's task is posted on ConnectionManager.handler to act as its own timeout. The first
 * failed send hands that request to scheduleRetry and stops the drain, so later requests stay
 * queued. The queue lives in the static ConnectionManager.sessionQueues map, which is read under
 * queueLock.
 */
package app.devicename;

import app.databus.LongPair;
import datatrans.logging.DatatransLog;
import protocol.message.MessageItem;

import java.util.LinkedList;

// 默认会话回调
public final class DefaultSessionCallback implements ConnectionStateListener {

    public final ConnectionManager manager;
    /**
     * Key for this session's queue in ConnectionManager.sessionQueues, and the session that every
     * send and retry in this callback goes to.
     */
    public final long sessionId;

    public DefaultSessionCallback(ConnectionManager manager, long sessionId) {
        this.manager = manager;
        this.sessionId = sessionId;
    }

    @Override
    public final void onSpaceAvailable(boolean available) {
        // A false report carries no capacity, so nothing is sent.
        if (!available) {
            DatatransLog.warnWithTag("SessionManager", "onSpaceAvailable(" + available + ") : DefaultSession ignoring this dummy callback...");
            return;
        }

        ConnectionManager.SessionQueue queue = null;
        synchronized (ConnectionManager.queueLock) {
            queue = (ConnectionManager.SessionQueue)ConnectionManager.sessionQueues.get(this.sessionId);
        }

        LinkedList<ConnectionManager.PendingRequest> requests = null;
        if (queue != null) {
            requests = queue.pendingRequests;
        }

        if (requests == null || requests.isEmpty()) {
            DatatransLog.warnWithTag("SessionManager", "onSpaceAvailable(" + available + ") : There is no pending request in the queue...");
            return;
        }

        DatatransLog.verboseWithTag("SessionManager", "onSpaceAvailable(" + available + ") : DefaultSession processing the pending requests[" + requests.size() + "]");

        while (!requests.isEmpty()) {
            ConnectionManager.PendingRequest req = requests.poll();
            // The list may hold null entries; these are dropped and the loop moves on.
            if (req == null) {
                continue;
            }
            this.manager.getClass();
            boolean sent = ConnectionManager.sendConnectMessage(this.sessionId, req.frame);
            if (sent) {
                this.manager.getClass();
                ConnectionManager.SessionTask task = req.task;
                int state = task.state;
                // state 1: connection request task, state 3: closure timeout task
                if (state == 1) {
                    task.status = 2;
                    task.waitingForResponse = true;
                    DatatransLog.debugWithTag("SessionManager", "Successfully enqueued the connection request for " + task.initiatorId);
                    // The timeout fires 10 s after the task's own limit: for timeoutSeconds 30 the
                    // delay is 30*1000+10000 = 40000 ms, and the cast to long makes the
                    // multiplication run in long.
                    ConnectionManager.handler.postDelayed(task, (long) task.timeoutSeconds * 1000L + 10000L);
                } else if (state == 3) {
                    // State-3 tasks get a flat 10000 ms delay instead of a per-task limit.
                    ConnectionManager.handler.postDelayed(task, 10000L);
                } else {
                    DatatransLog.errorWithTag("SessionManager", "Should not have enetered here!!! request code is " + task.state + " for initiator id " + task.initiatorId);
                }
            } else {
                DatatransLog.warnWithTag("SessionManager", "sendServiceConnectionMessage failed for sessionId: " + req.frame.getTag());
                this.manager.getClass();
                ConnectionManager.scheduleRetry(this.sessionId, req.frame, req.task);
                // The failed request was already polled off the list, so scheduleRetry now owns
                // it. Breaking here keeps the remaining requests queued in their original order
                // for a later callback.
                break;
            }
        }
    }

    @Override
    public final void onStateChanged(boolean connected) {
    }

    @Override
    public final void onReset() {
    }

    @Override
    public final void onMessage(MessageItem message, LongPair pair) {
        // Any exception from handleMessage is logged and swallowed here, so it never reaches the
        // caller of this callback.
        try {
            this.manager.handleMessage(message);
        } catch (Exception e) {
            DatatransLog.errorWithThrowable("SessionManager", "handleDefaultSessionMessage error", e);
        } finally {
            // The payload is released whether handling succeeded or threw, so handleMessage must
            // not use it after it returns.
            if (message != null && message.mMessage != null && message.mMessage.getPayload() != null) {
                message.mMessage.getPayload().release();
            }
        }
    }
}
