/*
 * Event handler that logs under the RegSetCompleteObserver tag, not its own name, then runs its
 * owner's onUnComplete action; scope and event are unused.
 */
package observer2

import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.CoroutineScope
import log2.AppCoreLog
import sysevent.SysEvent

public class RegSetUnCompleteObserver(
    public val owner: RegSetObserver,
) : Lambda<Unit>(2), Function2<CoroutineScope, SysEvent, Unit> {

    public override operator fun invoke(scope: CoroutineScope, event: SysEvent) {
        AppCoreLog.logDebugTagged("RegSetCompleteObserver", "subscribe RegSetUnComplete.")
        owner.onUnComplete.invoke()
    }
}
