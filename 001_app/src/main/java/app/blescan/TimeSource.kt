/*
 * Supplies the current time in milliseconds to the scan scheduler.
 */
package app.blescan

interface TimeSource {
    fun currentTimeMillis(): Long
}
