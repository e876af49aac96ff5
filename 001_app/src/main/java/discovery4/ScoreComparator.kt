/*
 * Orders by score descending, so a priority queue yields the highest scores first.
 */
package discovery4

class ScoreComparator: Comparator<ScoredDiscoverer> {
    override fun compare(o1: ScoredDiscoverer, o2: ScoredDiscoverer): Int {
        return compareValues(o2.score, o1.score)
    }
}
