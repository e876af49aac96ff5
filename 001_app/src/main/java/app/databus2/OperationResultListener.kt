/*
 * Turns a DbsCallback event into the result of a suspended call. On "operation_result_event" it
 * has the service parse the bundle into a SealedResult and resumes the waiting continuation with
 * it.
 */
package app.databus2

import android.os.Bundle
import com.oplus.peldato.datatrans.dbs.DbsCallback
import com.oplus.pantaconnect.sdk.SealedResult
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.isActive

class OperationResultListener(
    private val service: DataBusServerImpl,
    private val continuation: Continuation<SealedResult>,
) : DbsCallback {

    override fun onEvent(bundle: Bundle, name: String) {
        if (name == "operation_result_event") {
            val result = service.parseOperationResult(bundle)
            // Skips resuming when the context's job is already cancelled or finished.
            if (continuation.context.isActive) {
                try {
                    continuation.resume(result)
                } catch (e: Exception) {
                    // failures to resume are ignored
                }
            }
        }
    }
}
