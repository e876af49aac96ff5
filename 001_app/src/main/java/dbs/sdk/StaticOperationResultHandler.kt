/*
 * Handles the outcome of a static subscriber removal: it logs the result string from the bundle
 * and records statistics under removeStaticSubscriber with the participant's package name, and it
 * notifies no callback. Its session hooks do nothing.
 */
package dbs.sdk

import android.os.Bundle
import datatrans.logging.DatatransLog
import participant.Participant
import app.dbs.session.SessionTopicHandler
import com.oplus.peldato.datatrans.dbs.recordStatics
import com.oplus.peldato.datatrans.dbs.ONetTopic

internal class StaticOperationResultHandler : SessionTopicHandler() {

    override fun handleOperationResult(
        participant: Participant,
        otNetTopicMap: HashMap<ONetTopic, String>,
        bundle: Bundle
    ) {
        val result = bundle.getString("operation_key_result")
        // A missing result key is logged as [null].
        DatatransLog.warn("DbsStaticRemover", "handleOperationResult,result: [$result]")
        recordStatics(otNetTopicMap, "removeStaticSubscriber", participant.pkgName)
    }

    // Removal never runs the create path, so its session hooks have nothing to do here.
    override fun updateSession(a: Participant) {}

    override fun updateSessionTopics(a: Participant, msgTopics: ArrayList<ONetTopic>) {}
}
