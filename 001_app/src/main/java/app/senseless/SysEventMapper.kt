/*
 * Maps system event topics to scheduler event types, each listed topic going to the scheduler
 * value of matching name. Any topic without a branch is logged as a warning and becomes UNKNOWN
 * instead of raising an error.
 */
package app.senseless

import app.logging2.ConnectionLog
import sysevent.SysEventTopic

object SysEventMapper {
    /**
     * A new SysEventTopic that gets no branch here falls into else, so the scheduler sees UNKNOWN
     * for it.
     */
    fun toSchedulerMessage(event: SysEventTopic): SchedulerEventType = when(event) {
        SysEventTopic.ServiceBootComplete -> SchedulerEventType.SERVICE_BOOT_COMPLETE
        SysEventTopic.BluetoothOn -> SchedulerEventType.BLUETOOTH_ON
        SysEventTopic.ScreenOn -> SchedulerEventType.SCREEN_ON
        SysEventTopic.QuickDeviceSwitchOn -> SchedulerEventType.QUICK_DEVICE_SWITCH_ON
        SysEventTopic.MultiScreenSwitchOn -> SchedulerEventType.MULTI_SCREEN_SWITCH_ON
        SysEventTopic.AccountLogout -> SchedulerEventType.ACCOUNT_LOGOUT
        SysEventTopic.AccountLogin -> SchedulerEventType.ACCOUNT_LOGIN
        SysEventTopic.SenselessSwitchOn -> SchedulerEventType.SENSELESS_SWITCH_ON
        SysEventTopic.SenselessSwitchOff -> SchedulerEventType.SENSELESS_SWITCH_OFF
        SysEventTopic.BluetoothOff -> SchedulerEventType.BLUETOOTH_OFF
        SysEventTopic.ScreenOff -> SchedulerEventType.SCREEN_OFF
        SysEventTopic.QuickDeviceSwitchOff -> SchedulerEventType.QUICK_DEVICE_SWITCH_OFF
        SysEventTopic.MultiScreenSwitchOff -> SchedulerEventType.MULTI_SCREEN_SWITCH_OFF
        SysEventTopic.BluetoothNameChanged -> SchedulerEventType.BLUETOOTH_NAME_CHANGED
        SysEventTopic.RegSetComplete -> SchedulerEventType.REG_SET_COMPLETE
        SysEventTopic.ScreenUnlock -> SchedulerEventType.SCREEN_UNLOCK
        else -> {
            // The log names the unmatched topic by its class's simple name.
            ConnectionLog.logConnectionWarningTagged("SenselessSchedulerMessage", "Unknown SysEventTopic:" + event::class.java.simpleName)
            // Callers must expect UNKNOWN, since it is returned for every unmatched topic.
            SchedulerEventType.UNKNOWN
        }
    }
}
