package pair2

/** What becomes of a new pairing request that conflicts with one under way. */
enum class ConflictDecision {
    ACCEPT,
    REJECT,
    /** Accepted, and the conflicting request under way is given up. */
    ACCEPT_AND_CANCEL_OTHER
}
