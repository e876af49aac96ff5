/*
 * Adds, removes and authorizes the topics that packages publish or subscribe to, kept in the
 * DbsManager's map of one DbsSession per package name. create checks the requested topics against
 * the package's profile, sorts the authorized ones with DbsOperation.filterTopics, and stores them
 * through the subclass's updateSessionTopics. It then broadcasts the sessions and reports results.
 * removeTopics takes topics out of the participant's role map, drops a session left with no topics
 * and broadcasts. The participant's role picks which of the session's three maps is touched, and
 * ALL_SUB touches none.
 */
package app.dbs.session

import com.oplus.peldato.appcore.config.model.data.DbsTopicProfile
import com.oplus.peldato.datatrans.dbs.DbsManager
import com.oplus.peldato.datatrans.dbs.DbsSession
import com.oplus.peldato.datatrans.dbs.ONetTopic
import com.oplus.peldato.datatrans.dbs.hasAnyTopics
import app.dbs.DbsOperation
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import datatrans.logging.DatatransLog.debugWithTag as DebugWithTag
import datatrans.logging.DatatransLog.errorFormatted as ErrorFormatted
import datatrans.logging.DatatransLog.errorWithTag as ErrorWithTag
import datatrans.logging.DatatransLog.infoFormatted as InfoFormatted
import datatrans.logging.DatatransLog.verboseMsg as VerboseMsg
import participant.ParticipantInfo
import participant.Role
import config.api.AppConfig2 as ConfigProtocol

abstract class SessionTopicHandler : DbsOperation() {
    /**
     * The first two filterTopics lists are reported as error_topic_not_exist and the third is
     * removed. For example, with lists [a], [b] and [c], b and a are errors and c is removed.
     */
    fun removeTopics(participant: ParticipantInfo, list: List<ONetTopic>) {
        InfoFormatted("DbsRemover", "ONET_DBS_OPERATION", "remove, local map: " + this.dbsManager.sessions)
        val unameTopics: HashMap<ONetTopic, String> = HashMap<ONetTopic, String>()
        val filterResult: List<List<ONetTopic>> =
            DbsOperation.filterTopics(participant, list, dbsManager.sessions)
        VerboseMsg("DbsRemover", "remove,after check, topic to process : $filterResult")
        // Topics of the first two lists are reported as not existing; the third list is removed
        val onetTopics: List<ONetTopic> = filterResult[1] + filterResult[0]
        val existTopics: List<ONetTopic> = filterResult[2]
        if (!onetTopics.isEmpty()) {
            val sI = onetTopics.iterator()
            while (sI.hasNext()) {
                val topicMsg = sI.next()
                unameTopics.put(topicMsg, "error_topic_not_exist")
            }
        }
        // When there is nothing to remove, only the not-exist errors are reported, and the method
        // returns before any session is touched or broadcast.
        if (!hasAnyTopics(
              Collections.singletonList(existTopics)
            )
        ) {
            handleOperationError(unameTopics, participant)
            return
        }

        val topicMap: ConcurrentHashMap<String, DbsSession> =
            dbsManager.sessions
        val session = topicMap.get(participant.pkgName)
        if (session != null) {
            // ALL_SUB has no topic map of its own, so for that role nothing is removed, yet the sessions
            // are still broadcast and existTopics reported as removed.
            val topicsSet: ConcurrentHashMap<ParticipantInfo, HashSet<ONetTopic>>? = when (participant.role) {
                Role.PUBLISHER -> {
                    session.getPublisherTopics()
                }
                Role.ALL_SUB -> {
                    null
                }
                Role.SUBSCRIBER -> {
                    session.getSdkSubscribers()
                }
                Role.STATIC_SUB -> {
                    session.getStaticSubscribers()
                }
            }
            if (topicsSet != null) {
                val currentTopicSet: HashSet<ONetTopic>? = topicsSet.get(participant)
                DebugWithTag(
                    "DbsSession",
                    "removeFromTopicMap, info: $participant, currentTopicSet: $currentTopicSet"
                )
                if (currentTopicSet == null) {
                    ErrorWithTag("DbsSession", "removeFromTopicMap, no found topics!")
                } else {
                    // Only the named topics go; the participant keeps its others. Its key is
                    // dropped once the set is empty, so later lookups see null.
                    currentTopicSet.removeAll(existTopics.toSet())
                    if (currentTopicSet.isEmpty()) {
                        VerboseMsg(
                            "DbsSession",
                            "removeFromTopicMap, after remove, no topics!,remove key"
                        )
                        topicsSet.remove(participant)
                    }
                    // Checks all three role maps, so the session goes only when no publisher, SDK
                    // subscriber or static subscriber is left. It is removed through the
                    // DbsManager singleton by the session's own packageName, and only when the
                    // participant had a topic set.
                    if (session.getPublisherTopics().isEmpty() && session.getSdkSubscribers().isEmpty() && session.getStaticSubscribers().isEmpty()) {
                        DbsManager.SingletonHolder.instance.sessions.remove(session.packageName)
                        DebugWithTag("DbsSession", "removeFromTopicMap, remove session")
                    }
                }
            }
        }
        VerboseMsg("DbsRemover", "remove, after remove, local map: " + this.dbsManager.sessions)
        // The broadcast comes before results are reported, and it also happens when the session
        // was missing or the role was ALL_SUB.
        this.dbsManager.broadcastSessions(this.dbsManager.sessions)
        handleOperationError(unameTopics, participant)
        // existTopics is reported as succeeded even if the participant's set did not hold them.
        handleOperationSuccess(ArrayList<ONetTopic>(existTopics), participant)
    }

    /**
     * Creates the package's session and the participant's topic set on demand, then adds
     * msgTopics. After each putIfAbsent the map is read again, so concurrent callers share one
     * session and one set.
     */
    fun addTopics(participant: ParticipantInfo, msgTopics: ArrayList<ONetTopic>) {
        val topicMap: ConcurrentHashMap<String, DbsSession> =
            this.dbsManager.sessions
        val pkgName = participant.pkgName
        // putIfAbsent: creates on other threads (the program's start subscribes CSDP and DEVICEMGR_TOPIC for this
        // same package at once) may have made the session since the get, and a put would drop their topics.
        if (topicMap.get(pkgName) == null)
            this.dbsManager.sessions.putIfAbsent(participant.pkgName, DbsSession(
                participant.pkgName
            ))
        val session = this.dbsManager.sessions.get(participant.pkgName)
        if (session != null) {
            val topicsSet: ConcurrentHashMap<ParticipantInfo, HashSet<ONetTopic>>? = when (participant.role) {
                Role.PUBLISHER -> {
                    session.getPublisherTopics()
                }
                Role.ALL_SUB -> {
                    null
                }
                Role.SUBSCRIBER -> {
                    session.getSdkSubscribers()
                }
                Role.STATIC_SUB -> {
                    session.getStaticSubscribers()
                }
            }
            // ALL_SUB gets no topics stored, but the session created above is kept.
            if (topicsSet != null) {
                if (topicsSet.get(participant) == null) {

                    // The same get-then-putIfAbsent pattern as for the session, one level down, so
                    // two threads adding for one participant share a set.
                    topicsSet.putIfAbsent(participant, HashSet<ONetTopic>())
                }
                val currentTopicSet: HashSet<ONetTopic>? = topicsSet.get(participant)
                if (currentTopicSet != null) {
                    // HashSet is not thread-safe, so additions hold the set's own monitor.
                    synchronized(currentTopicSet) {
                        currentTopicSet.addAll(msgTopics)
                    }
                }
            } else {
                ErrorWithTag("DbsSession", "addToTopicMap, error!")
            }

        }
    }

    abstract fun updateSession(participant: ParticipantInfo)

    fun create(participant: ParticipantInfo, topics: List<ONetTopic>) {
        // Returns [authorized topics, unauthorized topics], or an empty list if the package has no profile
        fun rusProfileAuth(participant: ParticipantInfo, topics: List<ONetTopic>): List<List<ONetTopic>> {
            val empty = emptyList<ONetTopic>()
            // One hard-coded package skips the profile check: every topic is authorized and none
            // fails.
            if (participant.pkgName == "com.heytap.accessory") {
                DebugWithTag("DbsCreator", "pkgName is priv, auth pass!")
                return listOf(topics, empty)
            }
            // A new Lazy is built and read at once on each call, so the config is resolved from
            // the container every time. A missing registration throws DefinitionException out of
            // create, and a null delegate gives an empty profile map.
            val config: ConfigProtocol? =
                lazy(ConfigLookup.instance).value.delegate
            val authorizationMap: Map<String, DbsTopicProfile> =
                config?.topicProfiles() ?: emptyMap()
            val pkgName = participant.pkgName
            val topicProfile: DbsTopicProfile? = authorizationMap.get(pkgName)
            if (topicProfile == null) {
                ErrorWithTag(
                    "DbsCreator",
                    "rusProfileAuth, checkTopicAuth: not in list, pkg:" + pkgName + ", map: " + authorizationMap
                )
                return emptyList()
            }
            DebugWithTag(
                "DbsCreator",
                "rusProfileAuth, authorizationMap: " + authorizationMap + ", topicProfile: " + topicProfile
            )
            val topicsPriv: MutableList<ONetTopic> = java.util.ArrayList<ONetTopic>()
            val topicsPub: MutableList<ONetTopic> = java.util.ArrayList<ONetTopic>()
            // Publishers are checked against pubTopics and every subscriber role against
            // subTopics, matching by topic name.
            val topicsNeedCheckAuth: List<String> = when (participant.role) {
                Role.PUBLISHER -> {
                    topicProfile.pubTopics
                }
                Role.ALL_SUB, Role.SUBSCRIBER, Role.STATIC_SUB -> {
                    topicProfile.subTopics
                }
            }
            // For example, a publisher asking for A and B whose pubTopics lists only A's name gets
            // [[A], [B]], so B later fails with error_auth.
            val i = topics.iterator()
            while (i.hasNext()) {
                val topic: ONetTopic = i.next()
                if (topicsNeedCheckAuth.contains(topic.name))
                    topicsPriv.add(topic)
                else
                    topicsPub.add(topic)
            }
            return listOf(topicsPriv, topicsPub)
        }

        // Duplicates are dropped in first-seen order, so [A, B, A] is processed as [A, B].
        var rusTopicsPub: List<ONetTopic> = topics.toSet().toMutableList()
        val authFailedPubTopicWithMsg: HashMap<ONetTopic, String> =
            HashMap<ONetTopic, String>()
        val authorizationRusList: List<List<ONetTopic>> = rusProfileAuth(participant, rusTopicsPub)
        var rusTopicsPriv: List<ONetTopic> = emptyList()
        // With no profile the list is empty, so rusTopicsPub keeps every requested topic. All of
        // them are then reported as error_auth, and the empty rusTopicsPriv ends the call.
        if (!authorizationRusList.isEmpty())
            rusTopicsPriv = authorizationRusList.get(0)
        if (!authorizationRusList.isEmpty())
            rusTopicsPub = authorizationRusList.get(1)

        if (!rusTopicsPub.isEmpty()) {
            val i = rusTopicsPub.iterator()
            while (i.hasNext()) {
                val topic: ONetTopic = i.next()
                authFailedPubTopicWithMsg.put(topic, "error_auth")
            }
        }

        // With nothing authorized, only the auth failures are reported. updateSession is skipped
        // and the sessions are neither changed nor broadcast.
        if (rusTopicsPriv.isEmpty()) {
            ErrorFormatted("DbsCreator", "ONET_DBS_OPERATION", "create,topicsAuthenticated empty!")
            handleOperationError(authFailedPubTopicWithMsg, participant)
            return
        }
        val filterResult: List<List<ONetTopic>> = DbsOperation.filterTopics(participant, rusTopicsPriv, this.dbsManager.sessions)
        DebugWithTag(
            "DbsCreator",
            "create, participantInfo: " + participant + ", topics: " + topics + ", topicAfterAuthCheck: " + authorizationRusList + ", local map: " + this.dbsManager.sessions + ", after topic exist check: " + filterResult
        )
        val processingTopics = filterResult[0]
        val topicsNeedCheckMonitor = filterResult[1]
        val topicAfterBlackListCheck = filterResult[2]
        // When the first two lists are empty, nothing is stored or broadcast. The third list is
        // still reported as succeeded, then the auth failures, then updateSession runs.
        if (!hasAnyTopics(listOf(processingTopics, topicsNeedCheckMonitor))) {
            handleOperationSuccess(ArrayList<ONetTopic>(topicAfterBlackListCheck), participant)
            handleOperationError(authFailedPubTopicWithMsg, participant)
            updateSession(participant)
            return
        }
        // Both the monitor-check and the processing topics are stored, but only processing topics
        // cause the broadcast below.
        updateSessionTopics(participant, (topicsNeedCheckMonitor + processingTopics) as ArrayList<ONetTopic>)
        if (!processingTopics.isEmpty()) {
            this.dbsManager.broadcastSessions(this.dbsManager.sessions)
        } else {
            ErrorWithTag("DbsCreator", "syncTopicsToRemote, topics empty!")
        }
        // Success covers all three lists, including the third, which was never stored. It is
        // reported before the auth failures, and updateSession runs last, after the session was
        // updated.
        handleOperationSuccess(
            ArrayList<ONetTopic>(
                topicsNeedCheckMonitor + (processingTopics + topicAfterBlackListCheck)
            ),
            participant
        )
        handleOperationError(authFailedPubTopicWithMsg, participant)
        updateSession(participant)

    }

    abstract fun updateSessionTopics(participant: ParticipantInfo, msgTopics: ArrayList<ONetTopic>)

}
