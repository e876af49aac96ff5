package precondition

import java.util.concurrent.atomic.AtomicBoolean

class ConnectionFlagGate(private val callback: Function1<Boolean, Unit>) : FlagGate {
    /**
     * Starts false, so the gate reports not passed until the flag is set.
     */
    private val flag = AtomicBoolean(false)
    override val isPassed: Boolean
        get() = flag.get()

    /**
     * Sets the flag and tells the callback, only when the value really changes.
     */
    fun update(value: Boolean) {
        if (flag.compareAndSet(!value, value)) {
            callback(value)
        }
    }
}
