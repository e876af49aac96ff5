package publisher

import android.os.Bundle
import com.oplus.peldato.datatrans.dbs.DbsManager
import com.oplus.peldato.datatrans.dbs.DbsMessage
import com.oplus.peldato.datatrans.dbs.callbackSafely
import com.oplus.peldato.datatrans.dbs.recordStatics
import participant.SdkParticipant

/**
 * The publish operation of the data bus service: it tells the publishing app how its message
 * went and records the result in the statistics.
 */
internal class DbsMsgPublisher {
    val manager: DbsManager = DbsManager.SingletonHolder.instance

    /** Receives the per-device send results of a publish; they are only logged. */
    val sendCallback: DbsManager.SendCallback get() = manager.sendCallback

    /**
     * Sends the publisher an "operation_result_event" for the message's topic: "success" lists the
     * topic as published, any other result maps the topic to that error.
     */
    fun notifyResult(participant: SdkParticipant, message: DbsMessage, result: String) {
        val topic = message.topic ?: return
        val callback = participant.callback
        if (callback != null) {
            val bundle = Bundle()
            bundle.putString("operation_key_method", "publish")
            if (result == "success") {
                bundle.putString("operation_key_result", "success")
                bundle.putSerializable("operation_key_topics_success", arrayListOf(topic))
            } else {
                bundle.putString("operation_key_result", "error")
                bundle.putSerializable("operation_key_topics_error", hashMapOf(topic to result))
            }
            callbackSafely(callback, "operation_result_event", bundle)
        }
        recordStatics(hashMapOf(topic to result), "publish", participant.pkgName)
    }
}
