package app.sequence

/**
 * Yields the values of [sequence] for which [predicate] returns [sendWhen]; filter keeps matches,
 * mapNotNull drops nulls by sending the values the null check rejects.
 */
class FilteringSequence<T>(
    private val sequence: SequenceSource<T>,
    private val sendWhen: Boolean,
    private val predicate: (T) -> Boolean
) : SequenceSource<T> {

    override fun iterator(): Iterator<T> = object : Iterator<T> {
        private val iterator = sequence.iterator()
        // -1 not yet computed, 0 no next value, 1 nextItem holds the next value.
        private var state = -1
        private var nextItem: T? = null

        private fun calcNext() {
            while (iterator.hasNext()) {
                val item = iterator.next()
                if (predicate(item) == sendWhen) {
                    nextItem = item
                    state = 1
                    return
                }
            }
            state = 0
        }

        override fun hasNext(): Boolean {
            if (state == -1) calcNext()
            return state == 1
        }

        @Suppress("UNCHECKED_CAST")
        override fun next(): T {
            if (state == -1) calcNext()
            if (state == 0) throw NoSuchElementException()
            val result = nextItem
            nextItem = null
            state = -1
            return result as T
        }
    }
}
