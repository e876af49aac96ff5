/*
 * SDK-subscriber hooks for SessionTopicHandler. Operation results go to the participant's
 * callback, tagged createSubscriber, and are recorded in statistics, while new topics are stored
 * through addTopics. Only SdkParticipantInfo participants are handled; others are logged as a type
 * error.
 */
package app.dbs.session

import android.os.Bundle
import com.oplus.peldato.datatrans.dbs.DbsCallback
import com.oplus.peldato.datatrans.dbs.ONetTopic
import com.oplus.peldato.datatrans.dbs.callbackSafely
import com.oplus.peldato.datatrans.dbs.recordStatics
import datatrans.logging.DatatransLog.errorWithTag as ErrorWithTag
import datatrans.logging.DatatransLog.verboseWithTag as VerboseWithTag
import participant.ParticipantInfo
import participant.SdkParticipantInfo

class SdkSubCreator : SessionTopicHandler() {
    override fun handleOperationResult(
        participant: ParticipantInfo,
        topicWithMsg: HashMap<ONetTopic, String>,
        bundle: Bundle
    ) {
        if (participant !is SdkParticipantInfo) {
            ErrorWithTag("DbsSdkSubCreator", "handleOperationResult, type error")
            return
        }
        val cb: DbsCallback? = participant.callback
        if (cb != null) {
            bundle.putString("operation_key_method", "createSubscriber")
            callbackSafely(cb, "operation_result_event", bundle)
        }
        recordStatics(topicWithMsg, "createSubscriber", participant.pkgName)
    }

    /**
     * Left empty, so the updateSession calls that end create do nothing for SDK subscribers.
     */
    override fun updateSession(participant: ParticipantInfo) {

    }

    override fun updateSessionTopics(participant: ParticipantInfo, msgTopics: ArrayList<ONetTopic>) {
        if (participant !is SdkParticipantInfo) {
            ErrorWithTag("DbsSdkSubCreator", "updateSessionTopics, type error")
            return
        }
        // The map the topics land in is chosen by addTopics from the participant's role, not by
        // this class.
        super.addTopics(participant, msgTopics)
        VerboseWithTag(
            "DbsSdkSubCreator",
            "updateSessionTopics,after update, local map: " + this.dbsManager.sessions
        )
    }
}
