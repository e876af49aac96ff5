/*
 * Map-entry predicate matching when the key equals the device's tempId or, failing that, the
 * DisplayDevice value has the same tempId.
 */
package connection.disc

import com.oplus.peldato.connectionservice.DisplayDevice

internal class DeviceMatcher(private val device: DisplayDevice) : (Map.Entry<*, *>) -> Boolean {
    override fun invoke(entry: Map.Entry<*, *>): Boolean {
        return entry.key == device.tempId || (entry.value as DisplayDevice).tempId == device.tempId
    }

}
