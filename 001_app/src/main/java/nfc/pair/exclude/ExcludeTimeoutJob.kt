/*
 * Suspends for five seconds in the caller's coroutine. It then clears every exclusion entry with
 * the timed-out action type, and every tracked delayed job for that type. As an extension of
 * NfcExcludeStrategyImpl, it works directly on that object's excludeMap and jobMap.
 */
package nfc.pair.exclude

import kotlinx.coroutines.delay
import app.logging.ServiceLogger
import nfc.strategy.ActionInfo

/**
 * 延时清理互斥的协程任务
 *
 * @param excludeKey 互斥事件类别
 * @param excludeItem 互斥事件对应的内容
 */
internal suspend fun NfcExcludeStrategyImpl.excludeTimeoutJob(
    excludeKey: String,
    excludeItem: ActionInfo,
) {
    delay(5_000)
    ServiceLogger.logFatal(
        "NFC-PAIR NfcExcludeStrategyImpl",
        "remove $excludeKey ${excludeItem.nfcAction} in nfc exclude map for time out",
    )
    //存储要删除的Item类型
    val deleteType = excludeItem.nfcAction
    // 先清理本地互斥事件
    excludeMap.forEach { (_, excludes) ->
        val removeList = excludes.filter {
            it.nfcAction == deleteType
        }
        // Matching is by action type only and covers every key of excludeMap, not just excludeKey,
        // which appears only in the log. Keys whose lists become empty stay in the map.
        if (removeList.isNotEmpty()) {
            ServiceLogger.logInfo("NFC-PAIR NfcExcludeStrategyImpl", "remove list : $removeList")
            // CopyOnWriteArrayList 迭代器不支持 remove 操作，使用 removeAll 替代
            excludes.removeAll(removeList)
        }
    }
    // 超时后，移除对应的 Job 记录
    val strategyJob = deleteType
    val jobList = jobMap.values
    jobList.forEach { valueJobList ->
        // 查找是否已存在
        val removeList = valueJobList.filter {
            it.eventType == strategyJob
        }
        if (removeList.isNotEmpty()) {
            // CopyOnWriteArrayList 迭代器不支持 remove 操作，使用 removeAll 替代
            valueJobList.removeAll(removeList)
            ServiceLogger.logInfo(
                "NFC-PAIR NfcExcludeStrategyImpl",
                "remove strategyJob $strategyJob success",
            )
        }
    }
}
