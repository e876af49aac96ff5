package observer

import app.statussync.DeviceListener
import app.statussync.RegistryCallback
import sysevent.SysEventTopic

/**
 * The SolleTo mode switch listener that ShareHandlerRegistry builds twice (its multi-window and
 * smart handlers). No file names a topic or a setting of this switch, so it owns no topic and the
 * registry routes nothing to it.
 */
class SolleToModeSwitchObserver(@Suppress("UNUSED_PARAMETER") callback: RegistryCallback) : DeviceListener {

    override val eventTypes: Set<SysEventTopic> = emptySet()

    override fun onAdded(topic: SysEventTopic) {}

    override fun onRemoved(topic: SysEventTopic) {}
}
