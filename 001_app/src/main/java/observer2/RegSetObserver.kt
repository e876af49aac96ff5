package observer2

import app.codec.CommonUtils
import app.connection3.DeviceUnitLambda
import app.connection3.ServiceUnitLambda
import app.events.EventBusRegistry

/**
 * Holds the completion and non-completion callbacks as plain Function0 values for the event
 * handlers.
 */
public class RegSetObserver(
    onComplete: DeviceUnitLambda,
    onUnComplete: ServiceUnitLambda,
) {

    public val onComplete: Function0<Unit> = onComplete

    public val onUnComplete: Function0<Unit> = onUnComplete

    public val lazyResolver: Lazy<EventBusRegistry> = CommonUtils.lazyInit(RegSetResolver)
}
