/*
 * Static-subscriber hooks for SessionTopicHandler. There is no callback, so results are only
 * logged and recorded under createStaticSubscriber. Topics are stored through addTopics for any
 * participant type, with no type check.
 */
package app.dbs.session

import android.os.Bundle
import com.oplus.peldato.datatrans.dbs.ONetTopic
import com.oplus.peldato.datatrans.dbs.recordStatics
import datatrans.logging.DatatransLog.debugWithTag as DebugWithTag
import participant.ParticipantInfo

class StaticSubCreator : SessionTopicHandler() {
    override fun handleOperationResult(
        participant: ParticipantInfo,
        topicWithMsg: HashMap<ONetTopic, String>,
        bundle: Bundle
    ) {
        // A missing result key is logged as the text null by toString instead of failing.
        val string: String? = bundle.getString("operation_key_result")
        DebugWithTag(
            "DbsStaticSubCreator",
            "createSubscriber,result: [" + string.toString() + "]"
        )
        recordStatics(topicWithMsg, "createStaticSubscriber", participant.pkgName)
    }

    override fun updateSession(participant: ParticipantInfo) {

    }

    override fun updateSessionTopics(participant: ParticipantInfo, msgTopics: ArrayList<ONetTopic>) {
        super.addTopics(participant, msgTopics)
    }
}
