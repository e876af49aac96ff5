/*
 * Tracks executing NFC actions per package and cancels the exclusion strategy's timeout jobs.
 * Events live in eventsByPackage, which is passed to NfcExcludeStrategyImpl together with scope,
 * while job lists live in the strategy's jobMap. Both internal methods match purely by nfcAction
 * across all packages. The notify extension functions call them before new state is added or after
 * an action completes.
 */
package nfc.pair.exclude

import app.common.CommonHelper
import app.logging.ServiceLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import nfc.strategy.ActionInfo
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors

/**
 * 输入NFC事件，通知执行\完成\退出，同步处理本地状态
 */
class NfcEventExcludeManager {

    /**
     * Keyed by package name; copy-on-write lists let filter take a snapshot and removeAll run
     * without a ConcurrentModificationException.
     */
    @JvmField
    val eventsByPackage: ConcurrentHashMap<String, CopyOnWriteArrayList<ActionInfo>> =
        ConcurrentHashMap()

    @JvmField
    val strategy: NfcExcludeStrategyImpl
    @JvmField
    val scope: CoroutineScope

    init {
        // This single-thread executor backs the dispatcher in scope's context, so coroutines on
        // that dispatcher run one at a time.
        val eventService = Executors.newSingleThreadExecutor()
        scope = CoroutineScope(
            eventService.asCoroutineDispatcher() +
                    CommonHelper.createDefaultScope()
        )
        strategy = NfcExcludeStrategyImpl(eventsByPackage, scope)
    }

    /**
     * 取消并移除与该事件nfcAction相同的策略job。
     */
    internal fun cancelJobsForEvent(event: ActionInfo) {
        // Every key's list is checked because the same action can have jobs under several
        // packages; lists that become empty stay in jobMap.
        val mapIter = strategy.jobMap.entries.iterator()
        while (mapIter.hasNext()) {
            val entry = mapIter.next()
            val jobList = entry.value  // 获取当前Key对应的List<StrategyJob>

            // 1. 筛选出该列表中所有 eventType 匹配的 strategyJob
            val jobsToRemove = jobList.filter { it.eventType == event.nfcAction }

            // 2. 对筛选出来的 Job 执行 cancel()
            jobsToRemove.forEach { strategyJob ->
                // StrategyJob 本身持有 Job 引用，可以直接调用 cancel()
                strategyJob.job.cancel()
            }

            // 3. 如果有被取消的 Job，则从列表中移除
            if (jobsToRemove.isNotEmpty()) {
                // 从列表中批量移除筛选出的 Job
                jobList.removeAll(jobsToRemove.toList())
                ServiceLogger.logInfo(STRATEGY_TAG, "cancel strategyJob ${event.nfcAction} success")
            }
        }
    }

    /**
     * 根据nfc action，遍历包名与事件列表的对应关系，删除匹配的action
     */
    internal fun removeExcludeEvents(event: ActionInfo) {
        // Matching ignores the package, so one action's events are removed from every package's
        // list, and lists that become empty remain in the map.
        ServiceLogger.logInfo(
            TAG,
            "remove nfc action: ${event.nfcAction}"
        )
        // 遍历map的所有事件列表
        for (list in eventsByPackage.values) {
            // 1. 找出要删除的元素
            val toRemove = list.filter { it.nfcAction == event.nfcAction }
            // 2. 如果有要删除的元素，再执行删除
            if (toRemove.isNotEmpty()) {
                ServiceLogger.logInfo(TAG, "remove list : $toRemove")
                // 将要删除的元素包装成 List
                list.removeAll(toRemove.toList())
            }
        }
    }

    companion object {
        private const val TAG = "NfcEventExcludeManager"
        private const val STRATEGY_TAG = "NFC-PAIR NfcExcludeStrategyImpl"
    }
}
