/*
 * Supplies the current time that startAdvertise uses for deadlines.
 */
package app.nsd.advertise

fun interface TimeSource {
    fun now(): Long
}
