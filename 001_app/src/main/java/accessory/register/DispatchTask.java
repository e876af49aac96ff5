/*
 * Runnable whose kind picks the work. Kind 0 treats the target as an AccessoryManager and runs the
 * same state 6 or 8 check as the timed removal, posting code 258 with the record. Any other kind
 * hands the target and id to AudioRendererEventListener.EventDispatcher.d. The constructor takes
 * the kind last.
 */
package accessory.register;

import com.oplus.tbl.exoplayer2.audio.AudioRendererEventListener;

import app.accessory.AccessoryInfo;
import datatrans.logging.DatatransLog;
import datatrans.transport.AccessoryController;

public final class DispatchTask implements Runnable {

    public final int kind;
    public final Object target;
    public final long outerAccessoryId;

    public DispatchTask(Object target, long outerAccessoryId, int kind) {
        this.kind = kind;
        this.target = target;
        this.outerAccessoryId = outerAccessoryId;
    }

    @Override
    public final void run() {
        // The cast in each branch throws ClassCastException if the target does not match the kind,
        // for example kind 0 with an EventDispatcher target.
        switch (this.kind) {
            case 0:
                AccessoryManager accessoryManager = (AccessoryManager) this.target;
                long deviceId = this.outerAccessoryId;
                // Throws NullPointerException when the target is null, before the static lookup
                // runs.
                accessoryManager.getClass();

                // get device info
                AccessoryInfo accessoryInfo = AccessoryManager.getAccessoryInfo(deviceId);
                String pairingSystemTag = AccessoryManager.SYSTEM_PAIR_TAG;

                if (accessoryInfo == null) {
                    DatatransLog.debugWithTag(pairingSystemTag, "Accessory " + deviceId + " is already removed");
                } else {
                    int state = accessoryInfo.getState();
                    if (state == 6 || state == 8) {
                        DatatransLog.debugWithTag(pairingSystemTag, "Capex waiting for confirm timed out for accessory " + deviceId + ", removing accessory");
                        AccessoryController.getInstance().post(258, accessoryInfo);
                    }
                }
                return;

            default:
                AudioRendererEventListener.EventDispatcher target = (AudioRendererEventListener.EventDispatcher) this.target;
                AudioRendererEventListener.EventDispatcher.d(target, this.outerAccessoryId);
                return;
        }
    }
}
