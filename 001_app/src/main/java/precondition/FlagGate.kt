/*
 * Read-only view of a boolean gate state.
 */
package precondition

/**
 * ConnectionFlagGate implements this with an atomic flag.
 */
interface FlagGate {
    val isPassed: Boolean
}
