/*
 * Holds a coroutine scope bound to the IO dispatcher.
 */
package app.resource

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope

class ResourceUpdater {
    val scope = CoroutineScope(Dispatchers.IO)
}
