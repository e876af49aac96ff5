/*
 * Runnable that looks up one accessory by its id when it runs; if the record is gone it only logs
 * a debug line, and if the record is still in state 6 or 8 it logs a timeout and posts code 258
 * with the record to the AccessoryController singleton.
 */
package accessory.register;

import app.accessory.AccessoryInfo;
import datatrans.logging.DatatransLog;
import datatrans.transport.AccessoryController;

public final class CapexTimeoutRemoval implements Runnable {

    public final AccessoryManager accessoryManager;
    public final long id;

    public CapexTimeoutRemoval(AccessoryManager manager, long id) {
        this.accessoryManager = manager;
        this.id = id;
    }

    @Override
    public final void run() {
        AccessoryManager accessoryManager = this.accessoryManager;
        long deviceId = this.id;
        // Throws NullPointerException here when the manager is null, even though the lookup below
        // is static.
        accessoryManager.getClass();
        AccessoryInfo accessoryInfo = AccessoryManager.getAccessoryInfo(deviceId);
        String pairingSystemTag = AccessoryManager.SYSTEM_PAIR_TAG;

        if (accessoryInfo == null) {
            DatatransLog.debugWithTag(pairingSystemTag, "Accessory " + deviceId + " is already removed");
        } else {
            int state = accessoryInfo.getState();
            if (state == 6 || state == 8) {
                DatatransLog.debugWithTag(pairingSystemTag, "Capex waiting for query timed out for accessory " + deviceId + ", removing accessory");
                AccessoryController.getInstance().post(258, accessoryInfo);
            }
        }
    }
}
