package util

import java.time.Clock

// Wall-clock time source; falls back to the system clock.
object ClockHolder {
    private var clock: Clock? = null

    /**
     * Returns the clock's time in milliseconds. If no clock is set yet, installs the
     * system default clock and returns the system time.
     */
    fun currentMillis(): Long {
        // Reads the field once, so a concurrent write cannot change it between the null check and
        // the call.
        val current = clock
        return if (current != null) {
            current.millis()
        } else {
            synchronized(ClockHolder::class.java) {
                clock = Clock.systemDefaultZone()
            }
            System.currentTimeMillis()
        }
    }

}
