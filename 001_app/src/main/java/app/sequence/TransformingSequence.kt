/*
 * Lazily maps the wrapped sequence: each iterator() call opens a new underlying iterator, and
 * transformer runs once per next() call.
 */
package app.sequence

class TransformingSequence<T, R>(
    val sequence: SequenceSource<T>,
    val transformer: (T) -> R
) : SequenceSource<R> {

    override fun iterator(): Iterator<R> = TransformingIterator()

    inner class TransformingIterator : Iterator<R> {
        val iterator = sequence.iterator()

        override fun hasNext() = iterator.hasNext()

        override fun next(): R = transformer(iterator.next())
    }
}
