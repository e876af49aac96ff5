package app.sequence

/**
 * Returns a sequence containing only elements matching the given [predicate].
 *
 * The operation is _intermediate_ and _stateless_.
 */
fun <T> SequenceSource<T>.filter(predicate: (T) -> Boolean) =
    FilteringSequence(this, true, predicate)

/**
 * Returns the first element yielded by this sequence or `null` if this sequence is empty.
 *
 * The operation is _terminal_.
 */
fun <T> FilteringSequence<T>.firstOrNull(): T? {
    val iterator = this.iterator()
    // Only the first element is pulled, so later elements are never transformed or tested.
    if (!iterator.hasNext()) return null
    return iterator.next()
}

/**
 * Returns a sequence which emits the results of applying the given [transform] function to each element emitted by this
 * sequence.
 *
 * The operation is _intermediate_ and _stateless_.
 */
fun <T, R> SequenceSource<T>.map(transform: (T) -> R) =
    TransformingSequence(this, transform)

/**
 * Returns a sequence which emits only the non-null results of applying the given [transform] function to each element
 * emitted by this sequence.
 *
 * The operation is _intermediate_ and _stateless_.
 */
fun <T, R> SequenceSource<T>.mapNotNull(transform: (T) -> R?) =
    FilteringSequence(TransformingSequence(this, transform), false, IsNullPredicate)

/**
 * Returns this sequence as a [List].
 *
 * The operation is _terminal_.
 */
fun <T> SequenceSource<T>.toList(): List<T> {
    val iterator = this.iterator()
    // An empty source returns the shared empty list without allocating.
    if (!iterator.hasNext()) return emptyList()
    val element = iterator.next()
    // A single element becomes a one-element list, e.g. [x], with no ArrayList.
    if (!iterator.hasNext()) return listOf(element)
    // Only sources with two or more elements pay for a growable ArrayList.
    val list = ArrayList<T>()
    list.add(element)
    while (iterator.hasNext())
        list.add(iterator.next())
    return list
}
