/*
 * Base listener whose four device callbacks do nothing by default, so subclasses override only
 * what they need; scope defaults to ALL.
 */
package connection.disc

import com.oplus.peldato.connectionservice.DisplayDevice

abstract class DeviceListener(val scope: EventScope = EventScope.ALL) {

    open fun onAdded(device: DisplayDevice) {}
    open fun onRemoved(device: DisplayDevice) {}
    open fun onChanged(device: DisplayDevice) {}
    open fun onUpdated(device: DisplayDevice) {}
}
