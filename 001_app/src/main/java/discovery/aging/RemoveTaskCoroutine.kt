package discovery.aging

/**
 * Calls the listener's runAging when a listener exists; otherwise returns.
 */
internal suspend fun AgingMonTaskContainer.removeTask() {
    if (listener != null) listener?.runAging()
}
