package discovery.aging

/**
 * State of an AgingTask: ACTIVE while its packets keep being seen, INACTIVE once the aging loop
 * has counted it stale for more than maxIdleCycles cycles.
 */
enum class AgingStatus {
    ACTIVE,
    INACTIVE
}
