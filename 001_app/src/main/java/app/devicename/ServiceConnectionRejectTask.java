/*
 * Rejects a service connection whose response timer expired. It drops the listener and releases
 * the session keyed by sessionId, then sends a reject response for the inherited sessionKey. It
 * resets the agent when the accessory on that key matches this service. Only the session release
 * happens under ConnectionManager.lock; the reject and the reset follow outside it.
 */
package app.devicename;

import app.accessory.AccessoryInfo;
import datatrans.logging.DatatransLog;
import datatrans.transport.AccessoryController;

import java.util.ArrayList;

// 服务连接拒绝任务
public final class ServiceConnectionRejectTask extends ConnectionManager.SessionTask {

    public final ConnectionManager manager;
    /**
     * Identifies the listener and session to drop. It is separate from the inherited sessionKey,
     * which is used for the reject and the accessory lookup.
     */
    public final long sessionId;
    public final String serviceName;

    public ServiceConnectionRejectTask(ConnectionManager manager, long sessionId, String serviceName) {
        super(2);
        this.manager = manager;
        this.sessionId = sessionId;
        this.serviceName = serviceName;
    }

    @Override
    public final void run() {
        ConnectionManager mgr = this.manager;
        long id = this.sessionId;
        mgr.getClass();
        ConnectionManager.removeListener(id);

        synchronized (ConnectionManager.lock) {
            ConnectionManager mgrLocked = this.manager;
            long idLocked = this.sessionId;
            mgrLocked.getClass();
            ConnectionManager.releaseSession(idLocked);
        }

        DatatransLog.warnWithTag("SessionManager", "Timer expired waiting for a service connection response. Rejecting the service connection...");
        
        ConnectionManager mgrReject = this.manager;
        long sessionKey = this.sessionKey;
        String svcName = this.serviceName;
        int iId = this.initiatorId;
        int sId = this.serviceId;
        // Sent after the session is released, with code 4, flag true and an empty list.
        mgrReject.sendRejectResponse(sessionKey, svcName, iId, sId, 4, true, new ArrayList());

        ConnectionManager mgrInfo = this.manager;
        long infoKey = this.sessionKey;
        mgrInfo.getClass();
        
        AccessoryController controller = AccessoryController.getInstance();
        controller.getClass();
        AccessoryInfo accessoryInfo = AccessoryController.getAccessoryInfo(infoKey);

        ConnectionManager mgrSvc = this.manager;
        int svcId = this.serviceId;
        mgrSvc.getClass();
        String serviceKey = ConnectionManager.buildServiceKey(svcId);

        // The reset needs all three conditions: accessory info is present, the device type is 11,
        // and the service name equals the key built from serviceId. A null info skips the reset.
        if (accessoryInfo != null && accessoryInfo.getDeviceType() == 11 && accessoryInfo.getServiceName().equals(serviceKey)) {
            ConnectionManager mgrReset = this.manager;
            long resetKey = this.sessionKey;
            mgrReset.getClass();
            ConnectionManager.resetAgent(resetKey);
        }
    }
}
