package pairing.exceptions

/**
 * A pairing or key-negotiation message that cannot be used. The two codes are kept as the thrower
 * gives them: [type] names the kind of message, [reason] the step that failed.
 */
class InvalidMessageException(val type: Int, val reason: Int, message: String?) : Exception(message)
