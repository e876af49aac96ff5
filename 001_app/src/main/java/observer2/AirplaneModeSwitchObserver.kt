package observer2

import app.codec.CommonUtils
import connection3.AirplaneModeOffCallback
import connection3.AirplaneModeOnCallback
import app.events.EventBusRegistry
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Keeps the two callbacks as plain Function0 so the event handlers can call them without knowing
 * their concrete types.
 */
public class AirplaneModeSwitchObserver(
    onOn: AirplaneModeOnCallback,
    onOff: AirplaneModeOffCallback,
) {

    public val onOn: Function0<Unit> = onOn

    public val onOff: Function0<Unit> = onOff

    public val lazyResolver: Lazy<EventBusRegistry> = CommonUtils.lazyInit(AirplaneModeResolver)

    /**
     * Starts false and is shared across threads.
     */
    public val connected: AtomicBoolean = AtomicBoolean(false)
}
