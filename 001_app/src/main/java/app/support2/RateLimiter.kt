/*
 * Lets tryAcquire succeed at most once per 60-second window aligned to epoch time, and rejects
 * calls less than a second after the last check.
 */
package app.support2

class RateLimiter {
    private val periodMillis = 60000L
    private var lastCheckTime = 0L
    private var lastPeriod = 0L

    fun tryAcquire() : Boolean {
        val currentTime = System.currentTimeMillis()
        // at most one check per second
        if (currentTime - lastCheckTime < 1000L) {
            return false
        }
        lastCheckTime = currentTime
        // at most one success per period
        val lastPeriodTime = lastPeriod / periodMillis
        val currentPeriodTime = currentTime / periodMillis
        if (currentPeriodTime == lastPeriodTime) {
            return false
        }
        lastPeriod = currentTime

        return true
    }
}
