/*
 * An open class that extends SequenceFunctions without adding any members of its own.
 */
package app.sequence

open class SequenceBase : SequenceFunctions()
