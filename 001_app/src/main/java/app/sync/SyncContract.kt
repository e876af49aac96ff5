package app.sync

/**
 * Marks a component that takes part in data sync.
 */
interface SyncContract
