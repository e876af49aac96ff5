package app.update.api

/**
 * Cleans up the network connections of the cloud configuration when a request fails; looked up
 * from the service registry by FailureCallbackListener, which does nothing when none is
 * registered.
 */
interface ConnectionCleaner {
    fun clean()
}
