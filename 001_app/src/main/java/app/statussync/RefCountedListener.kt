package app.statussync

import java.util.concurrent.ConcurrentHashMap
import sysevent.SysEventTopic

class RefCountedListener(
    private val delegate: DeviceListener

) : DeviceListener {
    // 当前已添加的 topic 集合，首个添加和最后一个移除时才通知 delegate
    private val pendingDevices = ConcurrentHashMap.newKeySet<SysEventTopic>()

    override fun onAdded(topic: SysEventTopic) {
        val added = pendingDevices.add(topic)
        // Only distinct topics count. Adding A twice keeps the size at 1, and the delegate is
        // not notified again.
        if (added && pendingDevices.size == 1) {
            delegate.onAdded(topic)
        }
    }

    override fun onRemoved(topic: SysEventTopic) {
        val removed = pendingDevices.remove(topic)
        // The delegate receives the topic that emptied the set, not the one that was added first.
        if (removed && pendingDevices.isEmpty()) {
            delegate.onRemoved(topic)
        }
    }
}
