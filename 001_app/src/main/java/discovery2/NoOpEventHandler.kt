/*
 * An event handler that ignores both its scope and its event.
 */
package discovery2

import kotlinx.coroutines.CoroutineScope
import sysevent.SysEvent

val NoOpEventHandler: (CoroutineScope, SysEvent) -> Unit = { scope, event -> /* do nothing */ }
