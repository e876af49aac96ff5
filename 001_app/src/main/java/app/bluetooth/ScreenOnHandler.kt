package app.bluetooth

import datatrans.logging.DatatransLog
import kotlinx.coroutines.CoroutineScope
import sysevent.SysEvent

/**
 * The flag is set before listeners run, so a listener reading PowerUtils.screenOn already sees
 * true.
 */
internal val ScreenOnHandler: CoroutineScope.(SysEvent) -> Unit = {
    PowerUtils.screenOn = true
    DatatransLog.d("PowerUtils", "notifyScreenStateChanged true")
    PowerUtils.listeners.forEach {
        try {
            it.onScreenStateChanged(true)

        } catch (error: Throwable) {
            // a failing listener must not keep the others from being notified
        }
    }
}
