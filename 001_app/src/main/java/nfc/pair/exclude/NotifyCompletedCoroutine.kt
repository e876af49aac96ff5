/*
 * On completion, cancels the action's timeout jobs, then drops its recorded events.
 */
package nfc.pair.exclude

import nfc.strategy.ActionInfo

internal fun NfcEventExcludeManager.notifyCompletedCoroutine(event: ActionInfo) {
    cancelJobsForEvent(event)
    removeExcludeEvents(event)
}
