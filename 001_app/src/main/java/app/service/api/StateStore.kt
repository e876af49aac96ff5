/*
 * State contract to set a code, load, snapshot as a raw LinkedHashMap, observe scan state, flush
 * and reset.
 */
package app.service.api

import app.bluetooth.beacon.ScanStateListener
import java.util.LinkedHashMap

interface StateStore {
    fun setStateCode(code: Int)
    fun loadState()
    fun snapshotState(): LinkedHashMap<*, *>
    fun registerObserver(observer: ScanStateListener)
    fun flush()
    fun reset()
}
