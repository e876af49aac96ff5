/*
 * Bridges the aging container's callbacks to BleServiceRegister: syncing, activation and aging
 * expiry each log a warning and then rebuild advertising from the currently ACTIVE tasks, so the
 * task lists passed in are used only for their size.
 */
package ble.advertise

import app.log5.DiscLog
import mivalin.AgingTaskCallback
import mivalin.RegTask

internal class TaskStateListener(
    val register: BleServiceRegister
) : AgingTaskCallback {

    override suspend fun syncTasks() {
        DiscLog.logWarningWithTag(BleServiceRegister.TAG, "onTasksNumChanged")
        register.updateAdvertisingAccordingActiveTasks()
    }

    override suspend fun reportActive(tasks: List<RegTask>) {
        DiscLog.logWarningWithTag(BleServiceRegister.TAG, "onTasksActive, sizeOfTasks=${tasks.size}")
        register.updateAdvertisingAccordingActiveTasks()
    }

    override suspend fun onAgingExpired(tasks: List<RegTask>) {
        DiscLog.logWarningWithTag(BleServiceRegister.TAG, "onTasksInactive, sizeOfTasks=${tasks.size}")
        register.updateAdvertisingAccordingActiveTasks()
    }
}
