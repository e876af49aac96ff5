/*
 * Exposes a SequenceSource as an Iterable by handing out the source's own iterator.
 */
package app.sequence

class IterableSequence(val sequence: SequenceSource<Any?>) : Iterable<Any?> {

    override fun iterator() = sequence.iterator()
}
