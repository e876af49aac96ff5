/*
 * Callback pair a broadcaster calls when advertising starts and when it stops.
 */
package app.advertise

interface AdvertiseCallback {
    fun onStarted()
    fun onStopped()
}
