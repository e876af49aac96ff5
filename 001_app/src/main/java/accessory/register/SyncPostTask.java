/*
 * Runnable that posts a sync for one accessory id through the AccessoryManager, but only when
 * three checks pass in order: the id is a key in the shared capability discovery attempts map, the
 * manager resolves the id to an AccessoryInfo, and canSync accepts that record with the stored
 * listener. Each failed check ends the run with its own log line.
 */
package accessory.register;

import android.util.ArrayMap;

import app.accessory.AccessoryInfo;
import androidx.activity.result.LogTextHelpers;
import app.devicename.SessionChannel;
import datatrans.logging.DatatransLog;

public final class SyncPostTask implements Runnable {

    public final long accessoryId;
    public final AccessoryManager manager;
    public final SessionChannel syncListener;

    public SyncPostTask(long accessoryId, AccessoryManager manager, SessionChannel syncListener) {
        this.accessoryId = accessoryId;
        this.manager = manager;
        this.syncListener = syncListener;
    }

    @Override
    public final void run() {
        String pairingSystemTag = AccessoryManager.SYSTEM_PAIR_TAG;
        ArrayMap attemptsMap = AccessoryManager.capabilityDiscoveryAttemptsMap;
        long accessoryId = this.accessoryId;

        // The long is boxed to Long for this lookup, so keys stored as another boxed type would
        // not match.
        if (attemptsMap.containsKey(accessoryId)) {
            AccessoryManager accessoryManager = this.manager;
            accessoryManager.getClass();

            AccessoryInfo accessoryInfo = AccessoryManager.getAccessoryInfo(accessoryId);
            if (accessoryInfo == null) {
                LogTextHelpers.logValueAnd("accessoryId ", accessoryId, " not found in map!", pairingSystemTag);
            } else {
                SessionChannel syncListener = this.syncListener;
                // The same listener given to canSync is then passed to postSync.
                if (accessoryManager.canSync(accessoryInfo, syncListener)) {
                    accessoryManager.postSync(accessoryInfo, syncListener);
                } else {
                    DatatransLog.debugWithTag(pairingSystemTag, "Posting sync timeout failed. Accessory is removed");
                }
            }
        } else {
            LogTextHelpers.logErrorValue("sCapabilityDiscoveryAttemptsMap not contain accessoryId:", accessoryId, pairingSystemTag);
        }
    }
}
