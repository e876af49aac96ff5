/*
 * Holds the actions to run when airplane mode turns on or off, an event bus registry resolved
 * through AirplaneModeResolver, and an atomic flag starting false.
 */
package observer2

import app.codec.CommonUtils
import app.events.EventBusRegistry
import java.util.concurrent.atomic.AtomicBoolean

public class AirplaneModeSwitchObserver(
    onAirplaneModeOn: () -> Unit,
    onAirplaneModeOff: () -> Unit,
) {

    public val onOn: Function0<Unit> = onAirplaneModeOn

    public val onOff: Function0<Unit> = onAirplaneModeOff

    public val lazyResolver: Lazy<EventBusRegistry> = CommonUtils.lazyInit(AirplaneModeResolver)

    public val connected: AtomicBoolean = AtomicBoolean(false)
}
