/*
 * Event handler taking a scope and a SysEvent that logs a debug line, then runs its owner's
 * airplane-mode-off action; both arguments are ignored.
 */
package observer2

import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.CoroutineScope
import log2.AppCoreLog
import sysevent.SysEvent

public class AirplaneOffObserver(
    public val owner: AirplaneModeSwitchObserver,
) : Lambda<Unit>(2), Function2<CoroutineScope, SysEvent, Unit> {

    public override operator fun invoke(scope: CoroutineScope, event: SysEvent) {
        AppCoreLog.logDebugTagged("AirplaneModeSwitchObserver", "subscribe AirplaneModeOff.")
        owner.onOff.invoke()
    }
}
