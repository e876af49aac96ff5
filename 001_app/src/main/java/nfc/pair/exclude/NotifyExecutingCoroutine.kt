/*
 * Records an NFC action as executing under its package in eventsByPackage, after first cancelling
 * and removing any earlier jobs and events with the same action.
 */
package nfc.pair.exclude

import app.logging.ServiceLogger
import nfc.strategy.ActionInfo
import java.util.concurrent.CopyOnWriteArrayList

private const val TAG = "NfcEventExcludeManager"

internal fun NfcEventExcludeManager.notifyExecutingCoroutine(event: ActionInfo) {
    //如果是同样的事件到来，需要先移除前一个列表型事件再重新添加
    cancelJobsForEvent(event)
    removeExcludeEvents(event)
    ServiceLogger.logInfo(
        TAG,
        "addNfcExcludeEvent: $event"
    )
    val pkg = event.packageName

    // With an empty package the old state is already cleared, but nothing new is recorded.
    if (pkg.isEmpty()) {
        ServiceLogger.logError(
            TAG,
            "exclude event package name is empty"
        )
        return
    }
    val mapIter = eventsByPackage
    var list = mapIter[pkg]
    if (list == null) {
        list = CopyOnWriteArrayList()
    }
    val toCheck = event.nfcAction
    // 检查列表中是否已有相同的 nfcAction
    val alreadyExists = list.filter { it.nfcAction == toCheck }
    if (alreadyExists.isEmpty()) {
        // An empty list may be new, so it is put into the map; a non-empty one is already there
        // and is changed in place.
        if (list.isEmpty()) {
            list.add(event)
            mapIter[pkg] = list
        } else {
            list.add(event)
        }
    } else {
        ServiceLogger.logFatal(
            TAG,
            "$toCheck exist already, no need to add in map"
        )
    }
}
