/*
 * Matches launch records whose timestamp is strictly before the threshold, for removeAll.
 */
package app.launch

internal class OlderThanPredicate(val threshold: Long) : (LaunchRecord) -> Boolean {
    override fun invoke(record: LaunchRecord): Boolean = record.timestamp < threshold
}
