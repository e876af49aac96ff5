/*
 * Publisher-side hooks for SessionTopicHandler. Results go to the SDK participant's callback,
 * tagged createPublisher, and are recorded in statistics. Topics are stored through addTopics, and
 * after a create the package's session is asked to notify its available subscribers. Participants
 * that are not SdkParticipantInfo are logged as a type error and skipped in the result and topic
 * hooks.
 */
package app.dbs.session

import android.os.Bundle
import com.oplus.peldato.datatrans.dbs.DbsCallback
import com.oplus.peldato.datatrans.dbs.DbsSession
import com.oplus.peldato.datatrans.dbs.ONetTopic
import com.oplus.peldato.datatrans.dbs.callbackSafely
import com.oplus.peldato.datatrans.dbs.recordStatics
import java.util.concurrent.ConcurrentHashMap
import datatrans.logging.DatatransLog.errorWithTag as ErrorWithTag
import datatrans.logging.DatatransLog.verboseMsg as VerboseMsg
import participant.ParticipantInfo
import participant.SdkParticipantInfo

class PubCreator : SessionTopicHandler() {
    override fun handleOperationResult(
        participant: ParticipantInfo,
        topicWithMsg: HashMap<ONetTopic, String>,
        bundle: Bundle
    ) {
        if (participant !is SdkParticipantInfo) {
            ErrorWithTag("DbsPubCreator", "handleOperationResult, type error")
            return
        }
        val cb: DbsCallback? = participant.callback
        if (cb != null) {
            // The method name is written into the caller's own bundle before it reaches the
            // callback. Statistics are recorded below even when no callback is set.
            bundle.putString("operation_key_method", "createPublisher")
            callbackSafely(cb, "operation_result_event", bundle)
        }
        recordStatics(topicWithMsg, "createPublisher", participant.pkgName)
    }

    override fun updateSession(participant: ParticipantInfo) {
        val topicMap: ConcurrentHashMap<String, DbsSession> =
            this.dbsManager.sessions
        // If the package has no session yet, nothing is notified.
        val session = topicMap.get(participant.pkgName)
        session?.notifyAvailableSubs(participant)

    }

    override fun updateSessionTopics(participant: ParticipantInfo, msgTopics: ArrayList<ONetTopic>) {
        if (participant !is SdkParticipantInfo) {
            ErrorWithTag("DbsPubCreator", "updateSessionTopics, type error")
            return
        }
        super.addTopics(participant, msgTopics)
        VerboseMsg(
            "DbsPubCreator",
            "updateSessionTopics,after update, local map: " + this.dbsManager.sessions
        )

    }
}
