package app.bluetooth

import datatrans.logging.DatatransLog
import kotlinx.coroutines.CoroutineScope
import sysevent.SysEvent

/**
 * The flag is set before listeners run, so a listener reading PowerUtils.screenOn already sees
 * false.
 */
internal val ScreenOffHandler: CoroutineScope.(SysEvent) -> Unit = {
    PowerUtils.screenOn = false
    DatatransLog.d("PowerUtils", "notifyScreenStateChanged false")
    PowerUtils.listeners.forEach {
        try {
            it.onScreenStateChanged(false)

        } catch (error: Throwable) {
            // a failing listener must not keep the others from being notified
        }
    }
}
