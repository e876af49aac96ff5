package asynccallback

import com.platform.usercenter.account.ams.apis.AcCallback

/**
 * A caller waiting for the answer of an async request: its trace id (for the logs) and the callback
 * that gets the result. The result is handed on as it comes, whatever type the caller declared.
 */
class PendingCallback(val traceId: String?, callback: AcCallback<*>) {
    @Suppress("UNCHECKED_CAST")
    val callback: AcCallback<Any?> = callback as AcCallback<Any?>

    override fun toString(): String = "PendingCallback(traceId=$traceId)"
}
