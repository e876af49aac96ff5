/*
 * Runs one of several background chores, chosen by the id given at construction. Id 0 refreshes
 * the current account when there is one, and id 1 starts FrameworkService with the Bluetooth
 * helper's context. Any other id falls to the UTraceManager branch.
 */
package app.statussync;

import com.oplus.pantaconnect.datatrans.platform.services.FrameworkService;
import com.oplus.utrace.sdk.internal.UTraceManager;

import account2.AccountClient;
import account2.AccountInfo;

import app.bluetooth.BluetoothSocketHelper;

public final class MaintenanceTask implements Runnable {
    public final int taskId;
    public MaintenanceTask(int taskId) {
        this.taskId = taskId;
    }

    public final void run() {
        switch (this.taskId) {
            case 0:
                // No account means there is nothing to refresh, and the task ends quietly.
                final AccountClient account = ((AccountInfo) ServiceLocator.contextLazy.getValue()).getAccount();
                if (account != null) {
                    account.refresh();
                    return;
                }
                return;
            case 1:
                boolean started = FrameworkService.started;
                // The service is started no matter what the started flag held just before.
                FrameworkService.start(BluetoothSocketHelper.getContext());
                return;
            default:
                int traceValue = com.oplus.utrace.sdk.internal.d_2.a;
                UTraceManager uTraceManager = UTraceManager.a;
                uTraceManager.getClass();
                UTraceManager.j();
                return;
        }
    }
}
