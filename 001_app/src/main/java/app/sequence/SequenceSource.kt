package app.sequence

/**
 * A lazily evaluated source of values that these sequence operations take and return: the
 * library's Sequence under the name the callers use.
 */
typealias SequenceSource<T> = Sequence<T>
