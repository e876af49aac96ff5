/*
 * Runnable that saves a remote accessory's service descriptions into the repository's description
 * cache. It first drops services whose agent id is above 0xFEFF. It then registers the device to
 * get a row id, stamps that id on each kept service with a non-empty app name and inserts those
 * services as one batch. When anything was stored, it writes the device record again using the
 * account id. Finally it writes the given connect state, even if registration failed.
 */
package datatrans.transport;

import app.accessory.AccessoryInfo;
import accessory.register.ServiceDescriptionCache;
import accessory.register.ServiceRepo;
import app.framework.FrameworkServiceDescription;
import datatrans.logging.DatatransLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SaveRemoteServiceTask implements Runnable {
    public final int connectState;
    public final List services;
    public final ServiceRepo repo;
    public final AccessoryInfo device;


    public SaveRemoteServiceTask(ArrayList arrayList, ServiceRepo serviceRepo, AccessoryInfo accessoryInfo, int connectState) {
        this.services = arrayList;
        this.repo = serviceRepo;
        this.device = accessoryInfo;
        this.connectState = connectState;
    }

    @Override
    public final void run() {
        ArrayList keptServices = new ArrayList();
        for (FrameworkServiceDescription serviceDescription : (List<FrameworkServiceDescription>)this.services) {
            // Agent ids up to 0xFEFF (65279) are kept; for example 0xFF00 (65280) is logged with
            // its profile id and skipped.
            if (serviceDescription.getAgentId() <= 0xFEFFL) {
                DatatransLog.verboseMsg("RemoteServiceRepo", "saveRemoteService:" + serviceDescription);
                keptServices.add(serviceDescription);
                continue;
            }
            StringBuilder sb = new StringBuilder();
            sb.append("updateService agentId >= 65280: ");
            sb.append(serviceDescription.getProfileId());
            DatatransLog.warnWithTag("RemoteServiceRepo", sb.toString());
        }
        ServiceRepo serviceRepo = this.repo;

        AccessoryInfo accessoryInfo = this.device;
        int accessoryType = accessoryInfo.getPort();
        String bluetoothAddress = accessoryInfo.getAddress();
        int mode = accessoryInfo.getTransportType();
        ServiceDescriptionCache serviceDescriptionCache = serviceRepo.descriptionCache;
        // The port is passed in the type position with state 0; a return of -1 means the add or
        // update failed, and no services are inserted.
        long deviceId = serviceDescriptionCache.addOrUpdateDevice(accessoryType, mode, 0, bluetoothAddress);
        if (-1L == deviceId) {
            DatatransLog.errorWithTag("ServiceHandler", "Failed to addOrUpdateDevice");
        } else {
            ArrayList storedServices = new ArrayList();
            Iterator iterator = keptServices.iterator();
            while (iterator.hasNext()) {
                FrameworkServiceDescription serviceDescription = (FrameworkServiceDescription)iterator.next();

                // Services with an empty app name are not stored; getAppName must return non-null
                // here.
                if (serviceDescription.getAppName().length() == 0) continue;
                // The device row id goes into the timestamp field, linking the service to its
                // device; retry count restarts at zero and each stored service starts disabled.
                serviceDescription.timestamp = deviceId;
                serviceDescription.retryCount = 0;
                serviceDescription.enabled = false;
                storedServices.add(serviceDescription);
            }
            // The batch is inserted even when storedServices is empty.
            serviceDescriptionCache.insertServiceBatch(storedServices, false);
            if (!storedServices.isEmpty()) {
                // The long account id is narrowed by the cast, so values outside int range wrap.
                int accountId = (int)accessoryInfo.accountId;
                serviceDescriptionCache.addOrUpdateDevice(accountId, accessoryInfo.getTransportType(), 0, accessoryInfo.getAddress());
            }
        }
        // This runs on both branches, so the connect state is recorded even after a failed
        // registration.
        serviceDescriptionCache.addOrUpdateDevice(accessoryInfo.getPort(), accessoryInfo.getTransportType(), connectState, accessoryInfo.getAddress());
        DatatransLog.verboseWithTag("RemoteServiceRepo", "saveRemoteService and checksum complete for acc:" + accessoryInfo.accountId);
    }
}
