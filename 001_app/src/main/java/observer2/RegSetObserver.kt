/*
 * Holds the actions run on RegSetComplete and RegSetUnComplete, plus an event bus registry
 * resolved through RegSetResolver.
 */
package observer2

import app.codec.CommonUtils
import app.events.EventBusRegistry

public class RegSetObserver(
    onRegSetComplete: () -> Unit,
    onRegSetUnComplete: () -> Unit,
) {

    public val onComplete: Function0<Unit> = onRegSetComplete

    public val onUnComplete: Function0<Unit> = onRegSetUnComplete

    public val lazyResolver: Lazy<EventBusRegistry> = CommonUtils.lazyInit(RegSetResolver)
}
