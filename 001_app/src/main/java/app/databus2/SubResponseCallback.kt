/*
 * Handles DbsManager events for one subscriber created by DataBusServerImpl.createSubscriber.
 * operation_result_event resumes the suspended createSubscriber call with the parsed SealedResult.
 * Each state_msg_received event unpacks the DbsMessage from the bundle and forwards it as an
 * InternalDataBusPayload to the callback that subscribe stored under the same pid and
 * customizedId.
 */
package app.databus2

import android.os.Bundle
import com.google.gson.Gson
import com.oplus.peldato.datatrans.dbs.DbsCallback
import com.oplus.peldato.datatrans.dbs.DbsMessage
import com.oplus.peldato.sdk.InternalDataBusPayload
import com.oplus.peldato.sdk.InternalTopic
import com.oplus.pantaconnect.sdk.SealedResult
import datatrans.logging.DatatransLog
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.isActive

class SubResponseCallback(
    val pid: Int,
    val customizedId: Int,
    val server: DataBusServerImpl,
    val topic: InternalTopic,
    val callback: Continuation<SealedResult>
) : DbsCallback {
    override fun onEvent(bundle: Bundle, eventName: String) {
        DatatransLog.verboseMsg("DataBusServerImpl", "subResponseMap, onEventChange:$eventName");
        if (eventName == "operation_result_event") {
            val result = server.parseOperationResult(bundle);
            // Resumes only while the caller's context is active. The empty catch keeps an
            // exception from resuming an already-resumed continuation from escaping onEvent.
            if (callback.context.isActive) {
                try {
                    callback.resume(result);
                } catch (e: Exception) {
                }
            }
        }
        if (eventName == "state_msg_received") {
            val subCallback = server.subCallbacks["$pid-$customizedId"];
            if (subCallback == null) {
                DatatransLog.warnWithTag("DataBusServerImpl", "subResponseMap, current topic callback not found!");
            }
            // A null bundle or a missing key_msg ends handling after a warning, so nothing is
            // forwarded.
            val dbsMessage = bundle?.getParcelable<DbsMessage>("key_msg");
            if (dbsMessage == null) {
                DatatransLog.warnWithTag("DataBusServerImpl", "getSubscribeEventResultCallback, dbsMessage null!");
                return;
            }
            // A payload that is not a String becomes null here and is forwarded as an empty
            // message.
            val message = (dbsMessage.payload as? String);
            val deviceId = dbsMessage.fromDevice;
            // extra is a JSON object holding only the message time, for example {"timestamp":123}.
            val extra = Gson().toJson(mapOf("timestamp" to dbsMessage.time));
            DatatransLog.verboseWithTag(
                "DataBusServerImpl",
                "getSubscribeEventResultCallback, dbsMessage ${dbsMessage.getId()}, time: ${dbsMessage.getTime()}"
            );
            // Without a stored subscribe callback, the message is dropped after the earlier
            // warning.
            if (subCallback != null) {
                subCallback(
                    "subscribe",
                    InternalDataBusPayload.newBuilder()
                        .setTopic(topic)
                        .setMessage(message ?: "")
                        .setPubDeviceId(deviceId)
                        .setExtra(extra)
                        .build().toByteArray()
                )
            }
        }
    }

}
