package app.common

import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.CoroutineContext

/** The coroutine contexts that background work is launched in. */
object CoroutineScopes {
    /** The context of blocking background work (Bluetooth calls, registrations): the IO dispatcher. */
    fun workContext(): CoroutineContext = Dispatchers.IO
}
