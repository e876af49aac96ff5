/*
 * Keeps the per-component launch state that launchComponent reads for its frequency checks, in
 * concurrent maps keyed by component key. IMMEDIATE_RESPONSE launches update only a burst counter
 * and a last-launch time. Every other strategy, CUSTOM included, appends to a history list capped
 * at 100 entries.
 */
package app.launch

import app.log5.DiscLog
import com.oplus.pantaconnect.fusionservice.PullUpStrategyType
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

internal class LaunchRecordStore {
    val launchHistory = ConcurrentHashMap<String, MutableList<LaunchRecord>>()
    val launchCounts = ConcurrentHashMap<String, AtomicInteger>()
    val lastLaunchTimes = ConcurrentHashMap<String, Long>()

    fun recordLaunch(componentKey: String, strategy: PullUpStrategyType) {
        val timestamp = System.currentTimeMillis()
        val record = LaunchRecord(timestamp, componentKey, strategy)

        if (strategy == PullUpStrategyType.IMMEDIATE_RESPONSE) {
            // 更新立即响应策略计数
            val lastTime = lastLaunchTimes[componentKey] ?: 0L
            // Launches less than 30 s apart extend the burst. For example, three launches 10 s
            // apart give a count of 3, while a gap over 30 s restarts the count at 1.
            if (timestamp - lastTime <= 30000L) {
                val count = launchCounts.getOrPut(componentKey) { AtomicInteger(0) }
                count.incrementAndGet()
            } else {
                launchCounts[componentKey] = AtomicInteger(1)
            }
            lastLaunchTimes[componentKey] = timestamp
        } else {
            // 记录普通策略历史（限制最大记录数为100）
            launchHistory.getOrPut(componentKey) { mutableListOf() }.apply {
                synchronized(this) {
                    add(record)
                    if (size > 100) {
                        // Records are appended in time order, so index 0 is the oldest and goes
                        // first once the list exceeds 100.
                        removeAt(0)
                    }
                }
            }
            DiscLog.d("FrequencyLimitManager", "Recorded launch for $componentKey with strategy $strategy")
        }
    }
}
