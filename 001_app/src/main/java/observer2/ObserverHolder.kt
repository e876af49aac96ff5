/*
 * Keeps a WifiApOffAction as a plain no-argument callback, an event bus registry resolved through
 * ObserverResolver, and an atomic started flag that begins false.
 */
package observer2

import app.codec.CommonUtils
import app.devicediscovery.controller.WifiApOffAction
import app.events.EventBusRegistry
import java.util.concurrent.atomic.AtomicBoolean

public class ObserverHolder(
    callback: WifiApOffAction,
) {

    public val callback: Function0<Unit> = callback

    public val lazyResolver: Lazy<EventBusRegistry> = CommonUtils.lazyInit(ObserverResolver)

    public val started: AtomicBoolean = AtomicBoolean(false)
}
