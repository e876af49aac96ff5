/*
 * Starts the exclusion strategy for one NFC action. If the action is supported and a target
 * package resolves, the event is added to the strategy's excludeMap and a timeout coroutine is
 * launched. That coroutine's job is recorded in jobMap under the same key. An unsupported action,
 * an empty key, or an action already listed for that key leaves everything unchanged. The body
 * runs in strategy.apply, so unqualified members resolve to the strategy first.
 */
package nfc.pair.exclude

import app.logging.ServiceLogger
import kotlinx.coroutines.launch
import nfc.pair.exclude.NfcExcludeStrategyImpl.StrategyJob
import nfc.strategy.ActionInfo
import java.util.concurrent.CopyOnWriteArrayList

private const val TAG = "NFC-PAIR NfcExcludeStrategyImpl"

internal fun NfcEventExcludeManager.startExcludeStrategyCoroutine(event: ActionInfo) {
    strategy.apply {
        ServiceLogger.logInfo(
            TAG,
            "startExcludeStrategy, nfc action : ${event.nfcAction}"
        )
        val nfcAction = event.nfcAction
        // The return leaves the whole function, not just the lambda, because apply is inline.
        if (!SupportedEventTypes.supportedEvents.contains(nfcAction)) {
            ServiceLogger.logInfo(
                TAG,
                "$nfcAction no need do executing exclude strategy"
            )
            return
        } else {
            // This resolved target package, not event.packageName directly, keys the excludeMap
            // and jobMap entries made below.
            val key = NfcExcludeStrategyImpl.resolveTargetPackage(event)
            if (key.isEmpty()) {
                ServiceLogger.logError(TAG, "startExcludeStrategy error, key is invalid")
                return
            } else {
                val theNfcAction = event.nfcAction
                val mapKey = NfcExcludeStrategyImpl.resolveTargetPackage(event)
                if (mapKey.isEmpty()) {
                    ServiceLogger.logError(
                        TAG,
                        "addNfcExcludeEvent error, key is empty"
                    )
                    return
                }

                val mapIter = excludeMap
                var list = mapIter[mapKey]
                if (list == null) {
                    list = CopyOnWriteArrayList()
                }
                val alreadyExists = list.filter { it.nfcAction == theNfcAction }
                // 检查列表中是否已有相同的 nfcAction
                if (alreadyExists.isEmpty()) {
                    // An empty list may be new, so it is stored; a non-empty one is already in
                    // excludeMap and is updated in place.
                    if (list.isEmpty()) {
                        list.add(event)
                        mapIter[mapKey] = list
                    } else {
                        list.add(event)
                    }
                    ServiceLogger.logInfo(
                        TAG,
                        "add $theNfcAction executing map success"
                    )

                    //添加互斥超时任务
                    // The timeout job runs in the manager's single-thread scope. It is recorded in
                    // jobMap so that completion or binder death can cancel it.
                    val job = scope.launch { excludeTimeoutJob(key, event) }
                    // Tagging the job with its action is how cancelJobsForEvent later finds and
                    // cancels it.
                    val strategyJob = StrategyJob(theNfcAction, job)

                    val cancelJobMapIter = jobMap
                    var jobList = cancelJobMapIter[key]
                    if (jobList == null) {
                        jobList = CopyOnWriteArrayList()
                    }
                    //检查job是否已经在map中，已经在就不用添加了
                    val toCheckEvent = strategyJob.eventType

                    // A job is added only when its action is not yet listed for this key, so the
                    // list keeps one entry per action.
                    val exist: StrategyJob? = jobList.filter {
                        it.eventType == toCheckEvent
                    }.firstOrNull()

                    // 检查列表中是否已有相同 eventType 的 job
                    if (exist == null) {
                        if (jobList.isEmpty()) {
                            jobList.add(strategyJob)
                            cancelJobMapIter[key] = jobList
                        } else {
                            jobList.add(strategyJob)
                        }
                    } else {
                        ServiceLogger.logFatal(
                            TAG,
                            "$toCheckEvent already exist, no need to add in cancel job map"
                        )
                    }
                } else {
                    // Reached when the action is already in excludeMap for this key; in that case
                    // no timeout job is launched.
                    ServiceLogger.logFatal(
                        TAG,
                        "$theNfcAction exist already, no need to add in map"
                    )
                }
            }
        }
    }
}
