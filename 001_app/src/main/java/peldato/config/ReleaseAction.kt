/*
 * On any event, asks the session's PasswordSwitchConfig to hide its switch; a null handler turns
 * this into a no-op.
 */
package peldato.config

import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.CoroutineScope
import sysevent.SysEvent

public class ReleaseAction(
    public val owner: SessionState,
) : Lambda<Unit>(2), Function2<CoroutineScope, SysEvent, Unit> {

    public override operator fun invoke(scope: CoroutineScope, event: SysEvent) {
        owner.handler?.hideSwitch()
    }
}
