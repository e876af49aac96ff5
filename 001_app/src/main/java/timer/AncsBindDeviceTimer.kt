package timer

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Whether the periodic ANCS bind-history query may still be scheduled in this process: it starts
 * true and the first scheduler clears it.
 */
object AncsBindDeviceTimer {
    val canStart = AtomicBoolean(true)
}
