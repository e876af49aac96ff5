package app.sequence

/**
 * The base of the sequence helpers; the operations themselves are the top-level functions of
 * SequencesKt.
 */
open class SequenceFunctions
