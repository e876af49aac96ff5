/*
 * Single-method callback that reports whether a given device is reachable after its state changes.
 */
package datasync

fun interface StateListener {
    fun onStateChanged(deviceId: String, isReachable: Boolean)
}
