/*
 * Mutable login statistics shared with the uploader, plus the Default-dispatcher scope in which
 * the uploader reads and resets them.
 */
package quavafen

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

object PgyLoginStats {
    val scope = CoroutineScope(Dispatchers.Default)
    var onLogin = ""
    var onGroupSuccess: Int = 0
    var onGroupDisconnect: Int = -1
    var onMemberUpdate: Int = 0
    var tunnelType: Int = -1
    var onError = ""
}
