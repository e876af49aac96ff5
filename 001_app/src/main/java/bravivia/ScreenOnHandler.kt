/*
 * Logs a warning and sets the observer's screenOn flag, so later unlock checks succeed without
 * querying PantaUtils.isServiceRunning().
 */
package bravivia

import app.log5.DiscLog
import kotlinx.coroutines.CoroutineScope
import sysevent.SysEvent

public class ScreenOnHandler(private val observer: BraviViaScreenObserver) : Function2<CoroutineScope, SysEvent, Unit> {
    public override fun invoke(t1: CoroutineScope, t2: SysEvent) {
        DiscLog.w(BraviViaScreenObserver.TAG, "LC Screen On.")
        observer.screenOn = true
    }
}
