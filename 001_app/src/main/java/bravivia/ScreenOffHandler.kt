/*
 * Logs a warning and clears the observer's screenOn flag, so later unlock checks fail unless
 * PantaUtils.isServiceRunning() reports true.
 */
package bravivia

import app.log5.DiscLog
import kotlinx.coroutines.CoroutineScope
import sysevent.SysEvent

public class ScreenOffHandler(private val observer: BraviViaScreenObserver) : Function2<CoroutineScope, SysEvent, Unit> {
    public override fun invoke(t1: CoroutineScope, t2: SysEvent) {
        DiscLog.w(BraviViaScreenObserver.TAG, "LC Screen Off.")
        observer.screenOn = false
    }
}
