package ancs2

import ancs.LogoutHandler
import ancs.QuickSwitchOffAction

class DeviceStateWatcherCallbacks(
    logoutHandler: LogoutHandler,
    quickSwitchOffAction: QuickSwitchOffAction,
) {
    val onAccountLogout: () -> Unit = logoutHandler
    val onQuickDeviceSwitchOff: () -> Unit = quickSwitchOffAction

    /**
     * Kept as Lazy, so the container is queried only when value is first read.
     */
    val leService = lazy(AncsLeServiceResolver)
    val deviceState = lazy(DeviceStateResolver)
}
