/*
 * Forwards device-config changes to the callback. When the URI supplied by the repository changes,
 * the repository's current config bytes are sent as a DeviceConfigChanged event.
 */
package app.observer

import android.net.Uri
import app.codec.CommonUtils
import app.statussync.RegistryCallback
import java.util.Collections
import sysevent.SysEvent
import sysevent.SysEventTopic

class DeviceConfigReceiver(
    private val callback: RegistryCallback
) : SettingsObserver(null) {
    private val configLazy = CommonUtils.lazyInit(ConfigRepositoryProvider.instance)

    val configStates: Set<SysEventTopic> = Collections.singleton(SysEventTopic.DeviceConfigChanged.instance)

    /**
     * Computed once, when the receiver is constructed; a null delegate or a failed Result leaves
     * the URI null.
     */
    override val observedUri: Uri? =
        configLazy.value.delegate?.getDeviceConfigUri()?.getOrNull()?.let { Uri.parse(it) }

    override fun onChange(selfChange: Boolean) {
        super.onChange(selfChange)
        // Null data still sends an event, carrying an empty byte array.
        val value = configLazy.value.delegate?.getDeviceConfigData() ?: byteArrayOf()
        callback(SysEvent(SysEventTopic.DeviceConfigChanged.instance, value))
    }
}
