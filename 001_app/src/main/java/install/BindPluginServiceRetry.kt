/*
 * Waits three seconds, then clears the persist-binding flag so binding may retry.
 */
package install

import kotlinx.coroutines.delay

suspend fun PluginManagerImpl.bindPluginServiceRetry() {
    delay(3000L)
    isPersistBinding = false
    logger.info("bindPersistService but not connected, now can retry bind again")
}
