/*
 * Handles topic removal for SDK clients. startOperation resolves the caller's package from its
 * client id, builds an SdkParticipant and passes it with the topic list to removeTopics; a caller
 * with no resolvable package never becomes a participant and only gets an error report.
 * handleOperationResult takes an operation outcome, returns it to the participant's callback and
 * records statistics. Both paths name the operation removePublisher or removeSubscriber from the
 * participant's role. The session update hooks do nothing.
 */
package dbs.sdk

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import appcontext.AppContext
import datatrans.logging.DatatransLog
import participant.Participant
import participant.ParticipantRole
import participant.SdkParticipant
import app.dbs.session.SessionTopicHandler
import app.di3.ServiceContainer
import di.definition.DefinitionException
import com.oplus.peldato.datatrans.dbs.DbsCallback
import com.oplus.peldato.datatrans.dbs.callbackSafely
import com.oplus.peldato.datatrans.dbs.getProcessName
import com.oplus.peldato.datatrans.dbs.recordStatics
import com.oplus.peldato.datatrans.dbs.ONetTopic

internal class SdkOperationResultHandler : SessionTopicHandler() {

    override fun handleOperationResult(
        participant: Participant,
        otNetTopicMap: HashMap<ONetTopic, String>,
        bundle: Bundle
    ) {
        // Only SdkParticipant inputs are handled; any other type is logged and returns before the
        // callback and the statistics.
        if (participant !is SdkParticipant) {
            DatatransLog.warn("DbsSdkRemover", "handleOperationResult, type error")
            return
        }
        // Maps the role to the method name that is sent to the client and recorded in statistics,
        // e.g. SUBSCRIBER yields removeSubscriber; any other role logs a warning and continues
        // with an empty name.
        val keyMethod = when (participant.role) {
            ParticipantRole.PUBLISHER -> "removePublisher"
            ParticipantRole.SUBSCRIBER -> "removeSubscriber"
            else -> {
                DatatransLog.warn("DbsSdkRemover", "handleOperationResult, role type error")
                ""
            }
        }
        val callback = participant.callback
        // Without a callback the client is not told, but statistics are still recorded below.
        if (null != callback) {
            // The bundle is changed in place, so the caller's Bundle also gains this key.
            bundle.putString("operation_key_method", keyMethod)
            callbackSafely(callback, "operation_result_event", bundle)
        }
        // Resolved from the service container when first read, which happens on the next line; a
        // missing binding throws DefinitionException instead of yielding null.
        val context: Context by lazy {
            ServiceContainer.instance.root.resolver.resolve(Context::class.java)
                ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
        }
        // A pid with no known process name gives an empty package name, not null.
        val packageName = getProcessName(participant.pid, context).orEmpty()
        recordStatics(otNetTopicMap, keyMethod, packageName)
    }

    /**
     * Creates an SDK participant for [clientId] and processes [onetTopicList];
     * reports a failure through [dbsCallback] when the caller package cannot be resolved.
     */
    fun startOperation(
        clientId: Int,
        onetTopicList: List<ONetTopic>,
        type: ParticipantRole,
        bundle: Bundle,
        dbsCallback: DbsCallback
    ) {
        // The client id serves as the process id for the name lookup, and the application context
        // is used here rather than the container one.
        val pkgName = getProcessName(clientId, AppContext.getContext()).orEmpty()
        if (TextUtils.isEmpty(pkgName)) {
            DatatransLog.warn("DbsOperation", "checkParam, pkgName null!")
            // On this error path PUBLISHER maps to removePublisher and every other role to
            // removeSubscriber, with no warning for unexpected roles.
            val keyMethod: String = when (type) {
                ParticipantRole.PUBLISHER -> "removePublisher"
                else -> "removeSubscriber"
            }
            reportParamCheckError(onetTopicList, dbsCallback, keyMethod, pkgName)
            return
        }
        // A bundle without options_key_customized_id reads as 0.
        val customizedId = bundle.getInt("options_key_customized_id")
        val participant = SdkParticipant(
            type, pkgName, clientId,
            customizedId, dbsCallback, null
        )
        removeTopics(participant, onetTopicList)
    }

    // Removal never runs the create path, so its session hooks have nothing to do here.
    override fun updateSession(a: Participant) {}

    override fun updateSessionTopics(a: Participant, msgTopics: ArrayList<ONetTopic>) {}
}
