/*
 * Handles a system event that carries a BluetoothDevice2 and forwards it to every listener of the
 * owning BluetoothPreparedImpl. Topic20 becomes onProfileDisconnected with the device's RSSI.
 * Topic18 and Topic19 become onProfileConnected with 2 or 0, after the constants are built. Any
 * other topic logs one warning per listener.
 */
package bluetooth3

import logging.Logger2
import sysevent.SysEvent
import sysevent.SysEventTopic

class BondStateListener(val owner: BluetoothPreparedImpl) : (SysEvent) -> Unit {
    override fun invoke(event: SysEvent) {
        // The cast throws ClassCastException before any listener is told if the event data is not
        // a BluetoothDevice2.
        val device = event.data as BluetoothDevice2
        Logger2.info("BluetoothPreparedImpl", "state changed list(${owner.listeners.size})")
        owner.listeners.forEach {
            when (event.topic) {
                SysEventTopic.Topic20 -> {
                    it.onProfileDisconnected(device.getRssi(), device)
                }
                SysEventTopic.Topic18 -> {
                    // the bluetooth constants are built before the profile is reported
                    (lazy(BluetoothFactoryLoader.instance).value as BluetoothBuilder).buildBluetoothConstants()
                    it.onProfileConnected(2, device)
                }
                SysEventTopic.Topic19 -> {
                    (lazy(BluetoothFactoryLoader.instance).value as BluetoothBuilder).buildBluetoothConstants()
                    it.onProfileConnected(0, device)
                }
                else -> Logger2.warn("BluetoothPreparedImpl", "handleBondStateChange: unknown connection type.")
            }
        }
    }
}
