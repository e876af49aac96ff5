/*
 * A task that empties the msg, push_msg, file and stream entries in the shared profileData,
 * skipping any that are absent.
 */
package app.accessory.sync

import builder.Task
import statistics.DeviceDormantStatistic

class StreamCacheCleaner : Task {
    override fun run() {
        DeviceDormantStatistic.profileData.apply {
            get("msg")?.clear()
            get("push_msg")?.clear()
            get("file")?.clear()
            get("stream")?.clear()
        }
    }
}
