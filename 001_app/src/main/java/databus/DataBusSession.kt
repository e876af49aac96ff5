/*
 * Contract for a data bus session bound to an accessory, with a listener, a suspending start and
 * payload sends that return an integer.
 */
package databus

import app.databus.DataBusListener
import app.databus.DataBusPayload
import device2.DeviceInfo2

interface DataBusSession {
    fun bindAccessory(accessory: DeviceInfo2)

    fun setListener(listener: DataBusListener?)

    suspend fun start()

    fun setEnabled(enabled: Boolean)

    fun sendPayload(payload: DataBusPayload): Int
}
