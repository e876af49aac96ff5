/*
 * Event handler that logs a debug line under the RegSetCompleteObserver tag, then runs its owner's
 * onComplete action, ignoring scope and event.
 */
package observer2

import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.CoroutineScope
import log2.AppCoreLog
import sysevent.SysEvent

public class RegSetCompleteObserver(
    public val owner: RegSetObserver,
) : Lambda<Unit>(2), Function2<CoroutineScope, SysEvent, Unit> {

    public override operator fun invoke(scope: CoroutineScope, event: SysEvent) {
        AppCoreLog.logDebugTagged("RegSetCompleteObserver", "subscribe RegSetComplete.")
        owner.onComplete.invoke()
    }
}
