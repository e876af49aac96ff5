/*
 * Holds the logout and quick-switch actions as callbacks, and start() subscribes four handlers
 * that share this object. Two lazily resolved services back them: the event bus used for
 * registration, and the settings reader that the screen and deep sleep handlers query for the
 * flag.
 */
package ancs2

import ancs.LogoutHandler
import ancs.QuickSwitchOffAction
import sysevent.SysEventTopic

class DeviceStateWatcherCallbacks(
    logoutHandler: LogoutHandler,
    quickSwitchOffAction: QuickSwitchOffAction,
) {
    val onAccountLogout: () -> Unit = logoutHandler
    val onQuickDeviceSwitchOff: () -> Unit = quickSwitchOffAction

    val leService = lazy(AncsLeServiceResolver)
    val deviceState = lazy(DeviceStateResolver)

    /** Subscribes the ANCS account, quick-switch and screen handlers to their system events. */
    fun start() {
        leService.value.register(SysEventTopic.AccountLogout, AccountLogoutHandler(this))
        leService.value.register(SysEventTopic.QuickDeviceSwitchOff, QuickDeviceSwitchOffHandler(this))
        leService.value.register(SysEventTopic.ScreenOn, ScreenOnHandler(this))
        leService.value.register(SysEventTopic.DeepSleepStatusChanged, DeepSleepStatusChangedHandler(this))
    }
}
