/*
 * Provides one shared coroutine scope on the IO dispatcher; it is never cancelled here.
 */
package app.statistics3

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope

object StatisticsCoroutineScope {
    val scope = CoroutineScope(Dispatchers.IO)
}
