/*
 * Queue comparator used by AdvertiserContainer.start.
 */
package app.advertising.core


// Orders advertisers by descending priority
internal class PriorityComparator :
    Comparator<PrioritizedAdvertiser> {
    override fun compare(o1: PrioritizedAdvertiser, o2: PrioritizedAdvertiser): Int {
        // Swapped arguments: priorities 5 and 2 give a negative result, so 5 leads.
        return compareValues(o2.priority, o1.priority)
    }
}
