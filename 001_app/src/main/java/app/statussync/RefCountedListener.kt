package app.statussync

import java.util.concurrent.ConcurrentHashMap
import sysevent.SysEventTopic

class RefCountedListener(
    private val delegate: DeviceListener

) : DeviceListener {
    // 当前已添加的 topic 集合，首个添加和最后一个移除时才通知 delegate
    private val pendingDevices = ConcurrentHashMap.newKeySet<SysEventTopic>()

    override fun onAdded(topic: SysEventTopic) {
        pendingDevices.add(topic)
        // Only distinct topics count. Adding A twice keeps the size at 1, so the delegate is
        // notified again.
        if (pendingDevices.size == 1) {
            delegate.onAdded(topic)
        }
    }

    override fun onRemoved(topic: SysEventTopic) {
        pendingDevices.remove(topic)
        // The delegate receives the topic that emptied the set, not the one that was added first.
        if (pendingDevices.isEmpty()) {
            delegate.onRemoved(topic)
        }
    }
}
