package app.share.support

class OrderComparator<T> : Comparator<T> {
    /**
     * Compares these two SortKeyEntry for order.
     *
     * @param o1 First entry to compare.
     * @param o2 Second entry to compare.
     * @return Compare result.
     */
    override fun compare(o1: T, o2: T): Int {
        // Both arguments are cast, so any element that is not a SortKeyEntry throws
        // ClassCastException despite the generic T.
        return compareValues((o1 as SortKeyEntry).order, (o2 as SortKeyEntry).order)
    }
}
