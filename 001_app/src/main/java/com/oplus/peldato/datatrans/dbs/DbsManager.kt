/*
 * Connects local apps and remote devices through topics. Local callers, identified by pid, become
 * package-keyed participants and go to creator or handler objects. Outgoing messages are checked,
 * then either delivered to local sessions or queued for remote devices, and incoming messages from
 * the data receiver are handled by type. Two maps record, for each remote device id, the topics
 * its publishers and subscribers announced; topic-sync messages and connect or disconnect events
 * keep them current, and a change in remote subscribers notifies the local publishers whose topics
 * it touches. Local delivery prefers SDK callbacks and falls back to broadcasts for static
 * subscribers.
 */
package com.oplus.peldato.datatrans.dbs

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import appcontext.AppContext
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.oplus.peldato.datatrans.dbr.DbrClientManager
import app.dbs.DbsOperation
import app.dbs.session.SessionTopicHandler
import app.dbs.session.PubCreator
import app.dbs.session.SdkSubCreator
import app.dbs.session.StaticSubCreator
import datasend.DataSenderTask
import datasend.DbrHolder
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import datatrans.logging.DatatransLog
import paramcheck.ParamErrorReporter
import participant.Participant
import participant.ParticipantRole
import participant.SdkParticipant
import participant.StaticParticipant
import publisher.DbsMsgPublisher
import dbs.DbsDataListener
import dbs.DbsDataReceiver
import dbs.sdk.SdkOperationResultHandler
import dbs.sdk.StaticOperationResultHandler

/**
 * Holds the local sessions and the mirrors of remote topics; one shared instance is reached
 * through SingletonHolder, and its deviceListener and appChangeReceiver feed events back into
 * these maps.
 */
class DbsManager : DbsOperator {

    /**
     * Local sessions keyed by the caller's package name, which sendMessage looks up with the name
     * resolved from the pid; the map is only built on first access through sessions.
     */
    private val sessionMapLazy = lazy { ConcurrentHashMap<String, DbsSession>() }

    // Remote device onetId to the topics of its publishers / subscribers
    private val publisherTopicMapLazy =
        lazy { ConcurrentHashMap<String, HashSet<ONetTopic>>() }
    /**
     * Values stored here are replaced by a fresh set in updateRemoteTopics rather than mutated,
     * and an entry is removed instead of being left empty.
     */
    private val subscriberTopicMapLazy =
        lazy { ConcurrentHashMap<String, HashSet<ONetTopic>>() }
    val deviceManager: DbrClientManager = DbrClientManager.InstanceHolder.INSTANCE
    val connectionManager: DbsDataReceiver = DbsDataReceiver.getInstance()
    val messageSender: DbrHolder = DbrHolder.Holder.INSTANCE
    /**
     * Main-thread scope; release moves its file loading onto Dispatchers.IO so the main thread is
     * not blocked.
     */
    internal val coroutineScope: CoroutineScope = MainScope()

    val sessions: ConcurrentHashMap<String, DbsSession>
        get() = sessionMapLazy.value

    val remoteSubscriberMap: ConcurrentHashMap<String, HashSet<ONetTopic>>
        get() = subscriberTopicMapLazy.value

    val remotePublisherMap: ConcurrentHashMap<String, HashSet<ONetTopic>>
        get() = publisherTopicMapLazy.value

    var initialized = false
    var appChangeReceiverRegistered = false

    private val publisherOperator =
        lazy { PubCreator() }
    private val subscriberOperator =
        lazy { SdkSubCreator() }
    private val remoteOperator =
        lazy { StaticSubCreator() }
    private val removeOperator =
        lazy { SdkOperationResultHandler() }
    private val otherOperator =
        lazy { StaticOperationResultHandler() }
    private val publishOperator = lazy { DbsMsgPublisher() }

    /** The operations that DbsSubscriberXmlReader runs for the static subscribers of its XML. */
    internal val staticSubCreator: SessionTopicHandler get() = remoteOperator.value
    internal val staticRemover: SessionTopicHandler get() = otherOperator.value
    internal val sdkOperationHandler: SdkOperationResultHandler get() = removeOperator.value

    /**
     * Logs, then reloads the static subscribers asynchronously; it returns before the loading has
     * finished.
     */
    override fun release() {
        DatatransLog.errorFormatted(
            "DbsManager",
            "ONET_DBS_MSG",
            "updateSubscriber"
        )
        coroutineScope.launch(Dispatchers.IO) {
            DbsSubscriberXmlReader.loadStaticSubscribers(AppContext.getContext())
        }
    }

    override fun publish(
        pid: Int,
        topics: List<ONetTopic>,
        options: Bundle,
        callback: DbsCallback
    ) {
        DatatransLog.debugFormatted(
            "DbsManager",
            "ONET_DBS_OPERATION",
            "createPublisher, pid:" + pid + ", topics:" + topics
        )
        val creator = this.publisherOperator.value
        // A pid whose process name cannot be resolved becomes an empty name, which is treated as a
        // parameter error below instead of creating a participant.
        val pkgName = getProcessName(pid, AppContext.getContext()) ?: ""
        if (TextUtils.isEmpty(pkgName)) {
            ParamErrorReporter.report(topics, callback, "createPublisher", pkgName)
        } else {
            // getInt gives 0 when the option is absent, so callers without a customized id all
            // share id 0.
            val customizedId = options.getInt("options_key_customized_id")
            // Defaults to true when absent, and is passed on as the string "true" or "false" in
            // the participant extras, the only extras a publisher gets here.
            val notifyAvailableSub = options.getBoolean("notify_available_sub", true)
            val extras = mutableMapOf(Pair("notify_available_sub", notifyAvailableSub.toString()))
            creator.create(
                SdkParticipant(ParticipantRole.PUBLISHER, pkgName, pid, customizedId, callback, extras),
                topics
            )
        }
    }

    override fun subscribe(
        pid: Int,
        topics: List<ONetTopic>,
        options: Bundle,
        callback: DbsCallback
    ) {
        DatatransLog.debugFormatted(
            "DbsManager",
            "ONET_DBS_OPERATION",
            "createSubscriber, pid:" + pid + ", topics:" + topics
        )
        val creator = subscriberOperator.value
        val pkgName = getProcessName(pid, AppContext.getContext()) ?: ""
        if (TextUtils.isEmpty(pkgName)) {
            DatatransLog.errorWithTag("DbsOperation", "checkParam, pkgName null!")
            ParamErrorReporter.report(topics, callback, "createSubscriber", pkgName)
        } else {
            val customizedId = options.getInt("options_key_customized_id")
            // Subscribers are created with the SUBSCRIBER_SDK role and no extras, unlike publish,
            // which always supplies the notify flag.
            creator.create(
                SdkParticipant(ParticipantRole.SUBSCRIBER_SDK, pkgName, pid, customizedId, callback, null),
                topics
            )
        }
    }

    override fun unpublish(
        pid: Int,
        topics: List<ONetTopic>,
        options: Bundle,
        callback: DbsCallback
    ) {
        DatatransLog.debugFormatted(
            "DbsManager",
            "ONET_DBS_OPERATION",
            "removePublisher, pid:" + pid + ", topics:" + topics
        )
        // removeOperator holds the SdkOperationResultHandler, so this is the same instance that
        // unsubscribe reaches through sdkOperationHandler; only the role differs.
        removeOperator.value.startOperation(
            pid,
            topics,
            ParticipantRole.PUBLISHER,
            options,
            callback
        )
    }

    /** Removes the caller's subscriber of the topics, the same way unpublish removes a publisher. */
    override fun unsubscribe(pid: Int, topics: List<ONetTopic>, options: Bundle, callback: DbsCallback) {
        sdkOperationHandler.startOperation(pid, topics, ParticipantRole.SUBSCRIBER_SDK, options, callback)
    }

    /** Loads the static subscribers that the installed apps declare, as at start. */
    fun restoreSessions() {
        // Runs synchronously on the calling thread, unlike release, which launches the same load
        // on the IO dispatcher.
        DbsSubscriberXmlReader.loadStaticSubscribers(AppContext.getContext())
    }

    override fun sendMessage(
        pid: Int,
        message: DbsMessage,
        options: Bundle,
        callback: DbsCallback
    ) {
        DatatransLog.debugFormatted("DbsManager", "ONET_DBS_OPERATION", "publish, pid:$pid, message:$message")
        // Only normal topic data can be published; any other type is answered at once with an
        // error bundle naming the topic as error_param, without resolving the caller.
        if (message.type != "msg_normal_topic_data") {
            DatatransLog.errorWithTag("DbsManager", "publish, msg type error")
            val result = Bundle()
            result.putString("operation_key_result", "error")
            result.putSerializable(
                "operation_key_topics_error",
                hashMapOf(Pair(message.topic!!, "error_param"))
            )
            callback.onEvent(result, "operation_result_event")
            return
        }
        val msgPublisher = publishOperator.value
        val pkgName = getProcessName(pid, AppContext.getContext()) ?: ""
        if (TextUtils.isEmpty(pkgName)) {
            ParamErrorReporter.report(listOf(message.topic!!), callback, "publish", pkgName)
            return
        }
        // The participant is rebuilt per call from pid, package and customized id, so
        // hasSubscription below has to match it against what publish registered earlier.
        val customizedId = options.getInt("options_key_customized_id")
        val participant = SdkParticipant(ParticipantRole.PUBLISHER, pkgName, pid, customizedId, callback, null)
        val manager = msgPublisher.manager
        DatatransLog.debugFormatted("DbsPublisher", "ONET_DBS_OPERATION", "publish,local map: " + manager.sessions)
        // A null topic and an out-of-range priority both fall through to the single error_param
        // result at the end of the method.
        if (message.topic == null) {
            DatatransLog.errorWithTag("DbsPublisher", "checkParam, topic null ")
            DatatransLog.errorWithTag("DbsMsgPublisher", "checkParam, error: message")
        } else if (message.priority >= 96 && message.priority <= 127) {
            if (message.type == "msg_normal_topic_data") {
                // The caller must already have a session, created through publish, before it can
                // send; otherwise the result is error_publish_no_pub.
                if (manager.sessions[pkgName] == null) {
                    msgPublisher.notifyResult(participant, message, "error_publish_no_pub")
                    return
                }
                val topics = listOf(message.topic!!)
                val session = manager.sessions[pkgName]!!
                // Keeps only the message topic if this participant's session holds it; an empty
                // result means the caller never published that topic.
                val topicsSessionContain = ArrayList<ONetTopic>()
                for (topic in topics) {
                    if (session.hasSubscription(topic, participant)) {
                        topicsSessionContain.add(topic)
                    }
                }
                DatatransLog.debugWithTag(
                    "DbsPublisher",
                    "publish,after check, topicsSessionContain: $topicsSessionContain"
                )
                if (!hasAnyTopics(listOf(topicsSessionContain))) {
                    msgPublisher.notifyResult(participant, message, "error_topic_not_exist")
                    return
                }
                DatatransLog.debugFormatted(
                    "DbsPublisher",
                    "ONET_DBS_OPERATION",
                    "publish, remoteSubscriberMap: " + manager.remoteSubscriberMap
                )
                if (message.type != "msg_normal_topic_data") {
                    DatatransLog.errorWithTag(
                        "DbsMsgPublisher",
                        "publish msg, handleDataSending,message type error"
                    )
                    msgPublisher.notifyResult(participant, message, "error_param")
                    return
                }
                if (participant.callback == null) {
                    DatatransLog.errorWithTag("DbsMsgPublisher", "publish msg, SdkParticipantInfo error")
                    msgPublisher.notifyResult(participant, message, "error_param")
                    return
                }
                // TextUtils.isEmpty is true for null as well as "", so a message with no target
                // device goes to every remote subscriber of the topic.
                val isToAll = TextUtils.isEmpty(message.toDevice)
                val sender = manager.messageSender
                val publisherCallback = msgPublisher.sendCallback
                if (isToAll) {
                    DatatransLog.debugFormatted(
                        "DbsMsgPublisher",
                        "ONET_DBS_OPERATION",
                        "publish msg, to all subscriber, not to local device temp"
                    )
                    val topic = message.topic!!
                    val toDevice = message.toDevice
                    val deviceList = ArrayList<String>()
                    // Inside the broadcast branch toDevice is always empty, so the device list is
                    // every remote id whose announced subscriber topics contain the topic, e.g.
                    // {d1:[A], d2:[B]} with topic A gives [d1].
                    if (TextUtils.isEmpty(toDevice)) {
                        for ((key, value) in manager.remoteSubscriberMap) {
                            if (value.contains(topic)) {
                                deviceList.add(key)
                            }
                        }
                    } else {
                        val subscriberTopics = manager.remoteSubscriberMap[toDevice!!]
                        if (subscriberTopics != null && subscriberTopics.contains(topic)) {
                            deviceList.add(toDevice)
                        }
                    }
                    DatatransLog.debugWithTag(
                        "DbsPublisher",
                        "getRemoteSubscriberOnetId, deviceList :" + deviceList + ", remoteSubscriberMap :"
                                + manager.remoteSubscriberMap
                    )
                    // No remote subscriber for the topic yields error_publish_no_sub, and nothing
                    // is queued.
                    if (deviceList.isEmpty()) {
                        DatatransLog.debugWithTag("DbsMsgPublisher", "publish msg, remote do not have subscriber")
                        msgPublisher.notifyResult(participant, message, "error_publish_no_sub")
                        return
                    }
                    DatatransLog.debugFormatted(
                        "DbsMsgPublisher",
                        "ONET_DBS_OPERATION",
                        "publish msg, to: $deviceList, message: $message"
                    )
                    // The caller is told success as soon as the task is queued; delivery outcome
                    // only reaches publisherCallback.
                    sender.dbrState.enqueue(DataSenderTask(deviceList, message, false, publisherCallback))
                    msgPublisher.notifyResult(participant, message, "success")
                    return
                }
                val toDevice = message.toDevice
                // A message addressed to this device's own id is delivered in-process instead of
                // being queued.
                if (TextUtils.equals(toDevice, DbrClientManager.getLocalOnetId())) {
                    DatatransLog.debugFormatted(
                        "DbsMsgPublisher",
                        "ONET_DBS_OPERATION",
                        "publish msg, to self subscriber"
                    )
                    // The sender's own session is left out so a package does not receive its own
                    // message locally.
                    val otherSessions = manager.sessions.filter { it.key != pkgName }
                    handleNormalTopicData(message, otherSessions)
                    msgPublisher.notifyResult(participant, message, "success")
                    return
                }
                DatatransLog.debugWithTag(
                    "DbsMsgPublisher",
                    "publish msg, to device:" + message.toDevice + " subscriber"
                )
                // A specific remote target must have announced a subscriber for this topic;
                // otherwise the message is not queued and the caller gets error_publish_no_sub.
                val subscriberTopics = manager.remoteSubscriberMap[message.toDevice!!]
                if (subscriberTopics != null && subscriberTopics.contains(message.topic)) {
                    DatatransLog.debugFormatted(
                        "DbsMsgPublisher",
                        "ONET_DBS_OPERATION",
                        "publish msg, to: " + message.toDevice + ", message: " + message
                    )
                    val deviceList = listOf(message.toDevice!!)
                    sender.dbrState.enqueue(DataSenderTask(deviceList, message, false, publisherCallback))
                    msgPublisher.notifyResult(participant, message, "success")
                    return
                }
                DatatransLog.errorFormatted(
                    "DbsMsgPublisher",
                    "ONET_DBS_OPERATION",
                    "publish msg, device: " + message.toDevice + " not topic: " + message.topic + " "
                )
                msgPublisher.notifyResult(participant, message, "error_publish_no_sub")
                return
            }
            DatatransLog.errorWithTag("DbsMsgPublisher", "checkParam, error: message type")
        } else {
            DatatransLog.errorWithTag("DbsPublisher", "checkParam, priority error")
            DatatransLog.errorWithTag("DbsMsgPublisher", "checkParam, error: message")
        }
        msgPublisher.notifyResult(participant, message, "error_param")
    }

    /**
     * Send result callback used for topic-sync traffic; both outcomes are only logged, so a failed
     * sync is not retried here.
     */
    class SendCallback : datachannel.SendCallback {
        override fun onSuccess() {
            DatatransLog.verboseFormatted(
                "DbsManager",
                "ONET_DBS_MSG",
                "senMsg, onSuccess"
            )
        }

        override fun onFailed(error: String, code: Int) {
            DatatransLog.verboseFormatted("DbsManager", "ONET_DBS_MSG", "senMsg, onFailed")
        }
    }

    fun broadcastSessions(map: ConcurrentHashMap<String, DbsSession>) {
        // Sends the given sessions' topics with an empty device list and the flag set to true,
        // unlike onDevicesConnected, which names its target devices and passes false.
        val message = buildTopicSyncMessage(DbrClientManager.getLocalOnetId(), map)
        messageSender.dbrState.enqueue(DataSenderTask(emptyList(), message, true, sendCallback))
        logTopicStatus()
    }

    /**
     * Keys the result by each session's packageName field, so two sessions with the same package
     * name would leave only the later one's topics.
     */
    fun getTopicsByRole(targetRole: ParticipantRole): HashMap<String, HashSet<ONetTopic>> {
        val result = HashMap<String, HashSet<ONetTopic>>()
        for (session in sessions.values) {
            result[session.packageName] = session.collectTopics(targetRole)
        }
        return result
    }

    val sendCallback: SendCallback = SendCallback()
    val deviceListener: DbsDataListener = object : DbsDataListener {
        // Clearing both roles with an empty set removes the device's entries; clearing subscribers
        // first lets local publishers of those topics be told their remote subscribers left.
        override fun onDevicesDisconnected(list: ArrayList<String>) {
            DatatransLog.debugFormatted(
                "DbsManager",
                "ONET_DBS_TOPIC",
                "onDeviceDisconnected, current disconnected dv: " + list.toString() + ",reachableDvds: " + (deviceManager.protocolManager.getAllNeighborIds())
            )
            for (dvId in list) {
                if (dvId != null) {
                    updateRemoteTopics(ParticipantRole.SUBSCRIBER, dvId, emptySet())
                    updateRemoteTopics(ParticipantRole.PUBLISHER, dvId, emptySet())
                }
            }
            logTopicStatus()
        }

        override fun onDevicesConnected(list: ArrayList<String>) {
            DatatransLog.debugFormatted(
                "DbsManager",
                "ONET_DBS_TOPIC",
                "onDeviceConnected, current connected dv: " + list.toString() + ",reachableDvds: " + (deviceManager.protocolManager.getAllNeighborIds())
            )
            // Newly connected devices get this device's topics straight away, but only when some
            // local session exists; the task targets just those devices, not all neighbours.
            if (sessions.isNotEmpty()) {
                val devices = list.toMutableList()
                val message = buildTopicSyncMessage(DbrClientManager.getLocalOnetId(), sessions)
                messageSender.dbrState.enqueue(DataSenderTask(devices, message, false, sendCallback))
            }
        }

        override fun onMessage(fromDevice: String, msg: DbsMessage) {
            DatatransLog.debugFormatted(
                "DbsManager",
                "ONET_DBS_MSG",
                "onMessageReceived, device: $fromDevice"
            )
            handleMsgReceived(fromDevice, msg)
        }

        override fun onError(error: String, code: Int) {
            DatatransLog.debugWithTag("DbsManager", "onError:[$error, $code]")
        }
    }

    /**
     * Fills in the sender from the transport when the message carries none, then handles it by
     * type; Gson parse errors and IllegalStateException are logged and dropped, while other
     * exceptions propagate.
     */
    private fun handleMsgReceived(fromDevice: String, msg: DbsMessage) {
        try {
            if (msg.type == null) {
                DatatransLog.errorWithTag(
                    "DbsManager",
                    "processMsgReceived, msg type null, return!"
                )
                return
            }
            if (TextUtils.isEmpty(msg.fromDevice)) {
                msg.fromDevice = fromDevice
            }
            when (msg.type) {
                "msg_topic_sync" -> {
                    handleTopicSync(fromDevice, msg)
                }

                "msg_normal_topic_data" -> {
                    // Remote data goes to every local session, unlike a self-addressed publish,
                    // which skips the sender's own package.
                    handleNormalTopicData(msg, sessions)
                }

                else -> {
                    DatatransLog.errorWithTag(
                        "DbsManager",
                        "handleMsgReceived,unknown type!"
                    )
                }
            }
        } catch (e: JsonParseException) {
            DatatransLog.errorWithThrowable(
                "DbsManager",
                "processMsgReceived, exception! ",
                e
            )
        } catch (e: IllegalStateException) {
            DatatransLog.errorWithThrowable(
                "DbsManager",
                "processMsgReceived, exception! ",
                e
            )
        }
    }

    /**
     * Parses the payload text as a map with "pub" and "sub" keys; a null parse result returns
     * without touching the maps.
     */
    fun handleTopicSync(fromDevice: String?, msg: DbsMessage) {
        val gson = Gson()
        val mapType = object :
            TypeToken<Map<String, Set<ONetTopic>>>() {
        }.getType()
        val topicsFromDevice = gson.fromJson<Map<String, Set<ONetTopic>>>(
            msg.payload.toString(),
            mapType
        ) ?: return
        DatatransLog.debugFormatted(
            "DbsManager",
            "ONET_DBS_TOPIC",
            "handleTopicSync, remote topic: $topicsFromDevice"
        )

        // Each sync replaces the whole picture for that device: a missing or empty key clears that
        // role. For example {"pub":[A]} with no "sub" leaves the device as publisher of A and
        // drops its subscriber entry.
        if (fromDevice != null) {
            val pubTopics = topicsFromDevice["pub"]
            if (pubTopics != null && pubTopics.isNotEmpty()) {
                updateRemoteTopics(
                    ParticipantRole.PUBLISHER,
                    fromDevice,
                    topicsFromDevice["pub"]!!
                )
            } else {
                updateRemoteTopics(
                    ParticipantRole.PUBLISHER,
                    fromDevice,
                    emptySet<ONetTopic>()
                )
            }
            val subTopics = topicsFromDevice["sub"]
            if (subTopics != null && subTopics.isNotEmpty()) {
                updateRemoteTopics(
                    ParticipantRole.SUBSCRIBER,
                    fromDevice,
                    topicsFromDevice["sub"]!!
                )
            } else {
                updateRemoteTopics(
                    ParticipantRole.SUBSCRIBER,
                    fromDevice,
                    emptySet<ONetTopic>()
                )
            }
        }
        logTopicStatus()
    }

    /**
     * Only PUBLISHER and SUBSCRIBER pick a map; any other role leaves targetMap null and the call
     * does nothing.
     */
    fun updateRemoteTopics(
        type: ParticipantRole,
        remoteOnetId: String,
        rawTopics: Set<ONetTopic>
    ) {
        DatatransLog.debugWithTag(
            "DbsManager",
            "updateRemoteTopics, role:" + type + ", remoteOnetId:" + remoteOnetId
        )
        var targetMap: MutableMap<String, HashSet<ONetTopic>>? = null
        when (type) {
            ParticipantRole.PUBLISHER -> targetMap =
                publisherTopicMapLazy.value
            ParticipantRole.SUBSCRIBER -> targetMap = remoteSubscriberMap
            else -> {}
        }
        val targetMapValue = targetMap
        if (targetMapValue != null) {
            val oldRemoteTopicSet = targetMapValue[remoteOnetId]
            // Diffs the new set against the stored one; for old {A,B} and new {B,C}, topicsToAdd
            // is {C} and topicsToRemove is {A}. With no stored entry, everything is added and
            // nothing removed.
            val topicsToAdd: Set<ONetTopic> =
                if (oldRemoteTopicSet != null) rawTopics - oldRemoteTopicSet else rawTopics
            val topicsToRemove: Set<ONetTopic> =
                if (oldRemoteTopicSet != null) oldRemoteTopicSet - rawTopics else emptySet()
            DatatransLog.debugWithTag(
                "DbsManager",
                "updateRemoteTopics, oldTopics:$oldRemoteTopicSet, newTopics:$rawTopics"
            )
            // An unchanged set returns early, so a repeated sync or an empty set for an unknown
            // device neither writes the map nor notifies anyone.
            if (topicsToAdd.isEmpty() && topicsToRemove.isEmpty()) {
                DatatransLog.errorWithTag("DbsManager", "updateRemoteTopics, no diff, return!")
                return
            }
            if (rawTopics.isNotEmpty()) {
                // Stores a copy, so later changes to the caller's set do not reach the map; an
                // empty set removes the key, keeping the map free of empty entries.
                targetMapValue[remoteOnetId] = HashSet(rawTopics)
            } else {
                targetMapValue.remove(remoteOnetId)
            }
            // Remote publisher changes are only recorded; only subscriber changes go on to wake
            // local publishers.
            if (type == ParticipantRole.PUBLISHER) {
                DatatransLog.debugWithTag(
                    "DbsManager",
                    "updateRemoteTopics, remote publisher change, no need to callback, return!"
                )
                return
            }
            for (session in sessions.values) {
                DatatransLog.debugWithTag(
                    "DbsManager",
                    "updateRemoteTopics, session: $session"
                )
                // Added and removed topics together count as changes; with the example above, a
                // local publisher of A or C is notified and a publisher of only B is not.
                val changedTopics = topicsToAdd + topicsToRemove
                // Local publishers whose topics are affected by the remote subscriber change
                val publishers = ArrayList<Participant>()
                for ((pubParticipant, topics) in session.getPublisherTopics()) {
                    if (topics.intersect(changedTopics).isNotEmpty()) {
                        publishers.add(pubParticipant)
                    }
                }
                if (publishers.isEmpty()) {
                    DatatransLog.debugWithTag(
                        "DbsManager",
                        "updateRemoteTopics, no publishers to notify in " + session.packageName
                    )
                    continue
                }
                for (pubParticipant in publishers) {
                    session.notifyAvailableSubs(pubParticipant)
                }
            }
        }
    }

    /**
     * Reacts to package install and removal by reloading all static subscribers; other actions, or
     * an intent without action or data, are ignored.
     */
    val appChangeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent == null || intent.action == null || intent.data == null) {
                DatatransLog.debugWithTag("DbsManager", "onReceive: invalid argument!")
                return
            }
            val action = intent.action
            // The package name is the scheme-specific part of the intent's data URI.
            val packageName = intent.data!!.schemeSpecificPart
            if (action == Intent.ACTION_PACKAGE_ADDED
                || action == Intent.ACTION_PACKAGE_REMOVED
            ) {
                DatatransLog.debugWithTag(
                    "DbsManager",
                    "onReceive(), action=" + action + ", packageName=" + packageName
                )
                DbsSubscriberXmlReader.loadStaticSubscribers(AppContext.getContext())
            }
        }
    }

    internal object SingletonHolder {
        /**
         * Created once, on first access to the holder object, which Kotlin initializes lazily and
         * thread-safely.
         */
        val instance: DbsManager = DbsManager()
    }

    companion object {
        /**
         * Delivers a topic message to the subscribers of the given sessions; the caller picks
         * which sessions, all of them for remote data or all but the sender for a self-addressed
         * publish.
         */
        fun handleNormalTopicData(msg: DbsMessage, sessions: Map<String, DbsSession>) {
            DatatransLog.debugFormatted(
                "DbsManager",
                "ONET_DBS_MSG",
                "handleNormalTopicData, sessions[" + sessions.size + "]: " + sessions
            )
            if (msg.topic == null) {
                DatatransLog.errorFormatted(
                    "DbsManager",
                    "ONET_DBS_MSG",
                    "handleNormalTopicData, topic null!"
                )
                return
            }
            var lastSession: String = ""
            for (session in sessions.values) {
                // Each session is searched for both SDK and static subscribers of the topic; a
                // session with neither is skipped and does not change lastSession.
                val sdkSubscribers = session.findSubscribers(
                    msg.topic!!,
                    ParticipantRole.SUBSCRIBER_SDK
                )
                val staticSubscribers = session.findSubscribers(
                    msg.topic!!,
                    ParticipantRole.SUBSCRIBER_STATIC
                )
                if (sdkSubscribers.isEmpty() && staticSubscribers.isEmpty()) {
                    DatatransLog.errorWithTag(
                        "DbsManager",
                        "handleNormalTopicData, session[" + session.packageName + "] not find topic: " + msg.topic
                    )
                    continue
                }

                var consumedBySdk = false
                // Every SDK subscriber in the session gets the event through its callback, each
                // with a bundle built from the same message.
                for (sub in sdkSubscribers) {
                    DbsSession.notifyByCallback(
                        sub,
                        "state_msg_received",
                        buildBundleFromMessage(msg)
                    )
                    consumedBySdk = true
                }
                DatatransLog.debugWithTag("DbsManager", "handleNormalTopicData,isConsumedBySdkSub: $consumedBySdk")
                // Static subscribers are only woken by broadcast when no SDK subscriber took the message
                if (!consumedBySdk) {
                    for (sub in staticSubscribers) {
                        val bundle = buildBundleFromMessage(msg)
                        DatatransLog.debugFormatted(
                            "DbsSession",
                            "ONET_DBS",
                            "notifyByBroadcast  [state_msg_received]  to " + sub.pkgName
                        )
                        // Only StaticParticipant carries the broadcast action, so any other
                        // participant in the static list is logged and skipped.
                        if (sub !is StaticParticipant) {
                            DatatransLog.errorFormatted("DbsSession", "ONET_DBS", "notifyByBroadcast, sub type error")
                            continue
                        }
                        val action = sub.action
                        if (!TextUtils.isEmpty(action)) {
                            val targetPackage = sub.pkgName
                            if (!TextUtils.isEmpty(targetPackage)) {
                                val intent = Intent()
                                // Explicit intent limited to the subscriber's package; setFlags
                                // replaces all flags with FLAG_INCLUDE_STOPPED_PACKAGES so the
                                // broadcast also reaches stopped apps.
                                intent.setPackage(targetPackage)
                                intent.setAction(action)
                                intent.putExtra("key_broadcast_event", "state_msg_received")
                                intent.putExtra("key_broadcast_bundle", bundle)
                                intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES)
                                AppContext.getContext().sendBroadcast(intent)
                                continue
                            }
                        }
                        // Reached when the action or the package is empty; nothing is sent for
                        // that subscriber.
                        DatatransLog.errorFormatted("DbsSession", "ONET_DBS", "notifyByBroadcast, sub info error")
                    }
                }
                lastSession = session.packageName
            }
            // Recorded once per message with the topic marked success, using the last session that
            // had a subscriber, even when no session had one and lastSession kept its initial
            // value.
            recordStatics(
                hashMapOf(Pair(msg.topic!!, "success")),
                "msgReceived",
                lastSession
            )
        }
    }
}
