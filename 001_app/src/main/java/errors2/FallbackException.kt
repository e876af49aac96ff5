/*
 * Exception whose message falls back to the reason's message when none is given, with no cause.
 */
package errors2

class FallbackException(
    reason: AbilityCheckContinuation,
    message: String? = null,
) : Exception(message ?: reason.message, null)
