/*
 * Sorts requested DBS topics by registration and subscription state, and turns per-topic outcomes
 * into result bundles. The companion helpers need no instance: reportParamCheckError sends an
 * error bundle straight to a callback and then records an anomaly, while filterTopics splits
 * topics into three lists. The instance methods handleOperationError and handleOperationSuccess
 * each build a bundle plus a topic-to-status map and pass both to the subclass's
 * handleOperationResult. Both skip empty input, so handleOperationResult is never called from them
 * with an empty map.
 */
package app.dbs

import android.os.Bundle
import com.oplus.peldato.datatrans.dbs.DbsCallback
import com.oplus.peldato.datatrans.dbs.DbsManager
import com.oplus.peldato.datatrans.dbs.DbsSession
import com.oplus.peldato.datatrans.dbs.ONetTopic
import com.oplus.peldato.datatrans.dbs.callbackSafely
import com.oplus.peldato.datatrans.dbs.reportRegisterOperationAnomalyEvent
import datatrans.logging.DatatransLog
import participant.Participant
import java.util.concurrent.ConcurrentHashMap

/**
 * Subclasses decide how per-topic results reach a participant, through handleOperationResult.
 */
abstract class DbsOperation {

    companion object {
        // 报告参数检查报错结果
        fun reportParamCheckError(
            onetTopics: List<ONetTopic>,
            dbsCallback: DbsCallback,
            methodKey: String,
            methodName: String
        ) {
            DatatransLog.errorFormatted(
                "DbsOperation", "ONET_DBS_OPERATION", "callbackParamCheckError!"
            )
            // Every topic maps to "error_param"; an empty topic list gives an empty map, yet the
            // callback and anomaly report still run.
            val topicsError = hashMapOf<ONetTopic, String>()
            if (onetTopics.isNotEmpty()) {
                for (topic in onetTopics) {
                    topicsError[topic] = "error_param"
                }
            }
            val result = Bundle().apply {
                putString("operation_key_method", methodKey)
                putString("operation_key_result", "error")
                putSerializable("operation_key_topics_error", topicsError)
            }
            // The callback is fired before the anomaly is reported.
            callbackSafely(dbsCallback, "operation_result_event", result)
            reportRegisterOperationAnomalyEvent(topicsError, methodKey, methodName)
        }

        /**
         * 过滤topic，分为3类：
         *  1.本地没有任何session注册该topic;
         *  2.已注册，但该participant对应session的hasSubscription不为true;
         *  3.该participant对应session的hasSubscription为true.
         */
        fun filterTopics(
            participant: Participant,
            topics: List<ONetTopic>,
            sessions: ConcurrentHashMap<String, DbsSession>
        ): List<List<ONetTopic>> {
            val noneTopic = arrayListOf<ONetTopic>()
            val subscribeTopic = arrayListOf<ONetTopic>()
            val publishTopic = arrayListOf<ONetTopic>()
            val allRegisterTopic = hashSetOf<ONetTopic>()
            // Builds the union of topics that any session registered for the participant's role,
            // so "registered" means registered by anyone, not only by this participant.
            for (session in sessions.values) {
                val projectRegisteredTopics = session.collectTopics(participant.role)
                allRegisterTopic.addAll(projectRegisteredTopics)
            }
            for (topic in topics) {
                if (!allRegisterTopic.contains(topic)) {
                    noneTopic.add(topic)
                } else {
                    // Only the participant's own session, looked up by package name, is checked; a
                    // missing session or a false or null result puts the topic in the second list.
                    if (sessions[participant.pkgName]?.hasSubscription(topic, participant) == true) {
                        publishTopic.add(topic)
                    } else {
                        subscribeTopic.add(topic)
                    }
                }
            }
            // Callers rely on index order: 0 unregistered, 1 subscribeTopic, 2 publishTopic.
            // Example: A registered by no session, B whose own session has hasSubscription true, C
            // registered elsewhere only, giving [[A],[C],[B]].
            return listOf(noneTopic, subscribeTopic, publishTopic)
        }
    }

    /**
     * Shared singleton, the same instance for every subclass.
     */
    val dbsManager = DbsManager.SingletonHolder.instance

    fun handleOperationError(
        topicsError: HashMap<ONetTopic, String>,
        participant: Participant
    ) {
        if (topicsError.isNotEmpty()) {
            DatatransLog.debugFormatted(
                "DbsOperation", "ONET_DBS_OPERATION", "handleOperationError: $topicsError"
            )
            val resultError = Bundle().apply {
                putString("operation_key_result", "error")
                putSerializable("operation_key_topics_error", topicsError)
            }
            handleOperationResult(participant, topicsError, resultError)
        }
    }

    fun handleOperationSuccess(
        topicsSuccess: ArrayList<ONetTopic>,
        participant: Participant
    ) {
        if (topicsSuccess.isNotEmpty()) {
            DatatransLog.verboseFormatted(
                "DbsOperation", "ONET_DBS_OPERATION", "handleOperationSuccess: $topicsSuccess"
            )
            val resultSuccess = Bundle().apply {
                putString("operation_key_result", "success")
                putSerializable("operation_key_topics_success", topicsSuccess)
            }
            // Each successful topic maps to "success", so handleOperationResult receives the same
            // map shape for both outcomes.
            val ONetTopicError = hashMapOf<ONetTopic, String>()
            for (topic in topicsSuccess) {
                ONetTopicError[topic] = "success"
            }
            handleOperationResult(participant, ONetTopicError, resultSuccess)
        }
    }

    abstract fun handleOperationResult(
        participant: Participant,
        topicsResult: HashMap<ONetTopic, String>,
        result: Bundle
    )
}
