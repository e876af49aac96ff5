/*
 * When a binder dies, cancels every timeout job under the key, then drops that key's jobs and
 * events.
 */
package nfc.pair.exclude

internal fun NfcEventExcludeManager.onBinderDeathCoroutine(key: String) {
    val cancelJobMapIter = strategy.jobMap
    cancelJobMapIter[key]?.forEach { strategyJob ->
        strategyJob.job.cancel()
    }
    cancelJobMapIter.remove(key)
    eventsByPackage.remove(key)
}
