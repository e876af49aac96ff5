/*
 * Declares callbacks for acknowledgements and events about an AccessoryInfo, and for frames
 * carrying BtConnectParams.
 */
package app.psm

import app.accessory.AccessoryInfo

interface MessageListener {
    fun onAck(
        state: Int,
        weight: Int,
        item: AccessoryInfo?
    )

    fun onEvent(
        type: Int,
        info: AccessoryInfo
    )

    fun onFrame(
        discovery: BtConnectParams,
        type: Int,
        size: Int
    )
}
