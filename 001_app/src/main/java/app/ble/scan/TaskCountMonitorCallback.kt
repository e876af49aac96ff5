/*
 * Aging callback for BleServiceMonitor's task registry. runAging updates advertising to match the
 * active tasks. onInactive removes every task the registry marks INACTIVE, notifies the registry
 * listener if any were removed, and restarts aging while tasks remain.
 */
package app.ble.scan

import app.log5.DiscLog
import discovery.aging.AgingStatus as AgingState
import discovery.aging.AgingTask
import discovery.aging.TaskAgingCallback
import kotlinx.coroutines.launch

internal class TaskCountMonitorCallback(
    private val monitor: BleServiceMonitor,
) : TaskAgingCallback {

    override suspend fun runAging() {
        DiscLog.logWarning("BleServiceMonitor", "onTasksNumChanged")
        monitor.updateAdvertisingAccordingActiveTasks()
    }

    /**
     * The tasks argument is used only for the log; which tasks are removed is decided by the
     * registry's INACTIVE state.
     */
    override fun onInactive(tasks: MutableList<AgingTask>) {
        DiscLog.logWarning("BleServiceMonitor", "onTasksInactive, tasksSize=${tasks.size}")
        val devices = monitor.taskRegistry
        var removedCount = 0
        devices.tasksWithState(AgingState.INACTIVE).forEach {
            devices.tasks.remove(it.key)
            removedCount++
        }
        if (removedCount > 0) {
            // The listener's runAging is a suspend function, so it is launched on the registry's
            // dispatcher rather than called directly.
            devices.dispatcher.launch {
                devices.listener?.runAging()
            }
        }
        // Aging restarts only while tasks remain, so an empty registry leaves aging stopped.
        if (devices.tasks.isNotEmpty()) {
            devices.startAging()
        }
    }
}
