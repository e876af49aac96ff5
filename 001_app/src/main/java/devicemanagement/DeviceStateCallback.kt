/*
 * Receives a changed device state list whose element type is not fixed.
 */
package devicemanagement

interface DeviceStateCallback {
    fun onStateChanged(stateList: ArrayList<*>)
}
