/*
 * Waits three seconds, then clears the isolated-binding flag so binding may retry.
 */
package install

import kotlinx.coroutines.delay

suspend fun PluginManagerImpl.bindIsolatedServiceRetry() {
    delay(3000L)
    isIsolatedBinding = false
    logger.info("bindIsolatedService but not connected, now can retry bind again")
}
