/*
 * Callback that receives each device reported while the machine is ACTIVE.
 */
package app.thread

import app.contract.BluetoothDiscoverResult

interface FoundListener {
    fun onFound(device: BluetoothDiscoverResult)
}
