/*
 * Handles DbsManager events for one publisher created by DataBusServerImpl.createPublisher.
 * operation_result_event resumes the suspended createPublisher call with the parsed SealedResult.
 * state_sub_available is turned into an "observeSubscriber" InternalDataBusEvent and passed to the
 * callback that observe stored under the same pid and customizedId.
 */
package app.databus2

import android.os.Bundle
import com.oplus.peldato.datatrans.dbs.DbsCallback
import com.oplus.peldato.datatrans.dbs.ONetTopic
import com.oplus.peldato.sdk.InternalDataBusEvent
import com.oplus.peldato.sdk.InternalTopic
import com.oplus.pantaconnect.sdk.SealedResult
import datatrans.logging.DatatransLog
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.isActive

class PubResponseCallback(
    val pid: Int,
    val customizedId: Int,
    val server: DataBusServerImpl,
    val topic: InternalTopic,
    val callback: Continuation<SealedResult>
) : DbsCallback {
    override fun onEvent(bundle: Bundle, eventName: String) {
        DatatransLog.verboseMsg("DataBusServerImpl", "pubResponseMap, onEventChange:$eventName");
        if (eventName == "operation_result_event") {
            val result = server.parseOperationResult(bundle);
            // Resumes only while the caller's context is active. The empty catch keeps an
            // exception from resuming an already-resumed continuation, for example on a repeated
            // result event, from escaping onEvent.
            if (callback.context.isActive) {
                try {
                    callback.resume(result);
                } catch (e: Exception) {
                }
            }
        }
        if (eventName == "state_sub_available") {
            val pubCallback = server.pubCallbacks["$pid-$customizedId"];
            if (pubCallback == null) {
                DatatransLog.warnWithTag("DataBusServerImpl", "pubResponseMap, current topic callback not found!");
            }
            // The subscriber map is read even when no observe callback exists, so its state still
            // reaches the log.
            val serializable = bundle!!.getSerializable("key_sub");
            var map: ConcurrentHashMap<*, *>? = null
            if (serializable is ConcurrentHashMap<*, *>) {
                map = serializable;
            }
            if (map == null) {
                DatatransLog.warnWithTag("DataBusServerImpl", "getPublisherEventResultCallback, map null!");
                return;
            }
            // The map is keyed by ONetTopic, rebuilt here from this publisher's topic name and
            // tag.
            val list = map[ONetTopic(topic.name, topic.tag, null)] as List<*>?;
            // hasSub is null when the topic has no entry, so the param sent below is "null",
            // "true" or "false".
            val hasSub = list?.isNotEmpty();
            DatatransLog.verboseMsg("DataBusServerImpl", "STATE_SUB_AVAILABLE:$hasSub, map: $map");
            if (pubCallback != null) {
                pubCallback(
                    "observeSubscriber",
                    InternalDataBusEvent.newBuilder()
                        .setTopic(topic)
                        .setEvent("state_sub_available")
                        .setParam("$hasSub")
                        .build().toByteArray()
                );
            }
        }
    }

}
