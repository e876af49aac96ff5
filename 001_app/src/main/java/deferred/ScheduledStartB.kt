/*
 * Adapts OnceRunnerB's action into a scope-and-SysEvent handler that ignores both arguments.
 */
package deferred

import kotlinx.coroutines.CoroutineScope as g0_2
import sysevent.SysEvent

internal class ScheduledStartB(
    val owner: OnceRunnerB,
) : (g0_2, SysEvent) -> Unit {
    override fun invoke(scope: g0_2, evt: SysEvent) {
        owner.action.invoke()
    }
}
