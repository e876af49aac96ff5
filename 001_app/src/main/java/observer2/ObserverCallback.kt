/*
 * Runs the owning ObserverHolder's callback on every invocation, ignoring the scope and SysEvent
 * it is given.
 */
package observer2

import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.CoroutineScope
import sysevent.SysEvent

public class ObserverCallback(
    public val owner: ObserverHolder,
) : Lambda<Unit>(2), Function2<CoroutineScope, SysEvent, Unit> {

    public override operator fun invoke(scope: CoroutineScope, event: SysEvent) {
        owner.callback.invoke()
    }
}
