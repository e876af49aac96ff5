/*
 * Keeps, for one package, the topics that each participant publishes or subscribes to in three
 * maps: publishers, SDK subscribers and static subscribers. Each map is created on first access.
 * Queries choose a map by role, and ALL_SUB merges the SDK and static maps. notifyAvailableSubs
 * intersects a participant's topics with DbsManager's remote subscriber map and sends the matches
 * through that participant's SDK callback.
 */
package com.oplus.peldato.datatrans.dbs

import android.os.Bundle
import datatrans.logging.DatatransLog
import java.util.concurrent.ConcurrentHashMap
import participant.ParticipantRole
import participant.Participant
import participant.SdkParticipant

class DbsSession(packageName: String) {
    val packageName = packageName

    /**
     * The outer maps are concurrent, but each topic set inside them is a plain HashSet.
     */
    private val publisherTopics = lazy { ConcurrentHashMap<Participant, HashSet<ONetTopic>>() }

    private val sdkSubscribers = lazy { ConcurrentHashMap<Participant, HashSet<ONetTopic>>() }

    private val staticSubscribers = lazy { ConcurrentHashMap<Participant, HashSet<ONetTopic>>() }

    fun getPublisherTopics(): ConcurrentHashMap<Participant, HashSet<ONetTopic>> {
        return publisherTopics.value
    }

    fun getSdkSubscribers(): ConcurrentHashMap<Participant, HashSet<ONetTopic>> {
        return sdkSubscribers.value
    }

    fun getStaticSubscribers(): ConcurrentHashMap<Participant, HashSet<ONetTopic>> {
        return staticSubscribers.value
    }

    /**
     * A found set is the stored one itself, so changes to it change the session. A missing
     * participant gets a fresh empty set that is never stored. For ALL_SUB, map plus lets the
     * static entry replace the SDK entry when a participant is in both maps.
     */
    fun getTopics(participant: Participant): HashSet<ONetTopic> {
        val map = when (participant.citizenship) {
            ParticipantRole.SUBSCRIBER -> {
                getSdkSubscribers()
            }

            ParticipantRole.PUBLISHER -> {
                getPublisherTopics()
            }

            ParticipantRole.STATIC_SUB -> {
                getStaticSubscribers()
            }

            ParticipantRole.ALL_SUB -> {
                getSdkSubscribers() + getStaticSubscribers()
            }
        }
        return map[participant] ?: hashSetOf()
    }

    /**
     * Returns a new union over all participants of the role; for ALL_SUB it joins both maps,
     * unlike getTopics, which keeps only the static set on overlap.
     */
    fun collectTopics(role: ParticipantRole): HashSet<ONetTopic> {
        val result = hashSetOf<ONetTopic>()
        if (role == ParticipantRole.PUBLISHER) {
            getPublisherTopics().forEach { entry -> result.addAll(entry.value) }
        } else if (role == ParticipantRole.SUBSCRIBER) {
            getSdkSubscribers().forEach { entry -> result.addAll(entry.value) }
        } else if (role == ParticipantRole.STATIC_SUB) {
            getStaticSubscribers().forEach { entry -> result.addAll(entry.value) }
        } else if (role == ParticipantRole.ALL_SUB) {
            getSdkSubscribers().forEach { entry -> result.addAll(entry.value) }
            getStaticSubscribers().forEach { entry -> result.addAll(entry.value) }
        }
        return result
    }

    /**
     * A publisher is checked only against its published topics. Any other role is checked against
     * the merged subscriber map, where a static set hides an SDK set for the same participant. A
     * participant found in neither map gives false.
     */
    fun hasSubscription(topic: ONetTopic, participant: Participant): Boolean {
        val result = when (participant.citizenship) {
            ParticipantRole.PUBLISHER -> {
                getPublisherTopics()[participant]?.contains(topic)
            }

            else -> {
                (getSdkSubscribers() + getStaticSubscribers())[participant]?.contains(topic)
            }
        }
        return result ?: false
    }

    /**
     *  筛选订阅了指定Topic的订阅者
     */
    fun findSubscribers(topic: ONetTopic, role: ParticipantRole): ArrayList<Participant> {
        val result = arrayListOf<Participant>()

        val map = when (role) {
            ParticipantRole.SUBSCRIBER -> {
                getSdkSubscribers()
            }

            ParticipantRole.STATIC_SUB -> {
                getStaticSubscribers()
            }

            ParticipantRole.ALL_SUB -> {
                getSdkSubscribers() + getStaticSubscribers()
            }

            else -> {
                DatatransLog.error("DbsSession", "checkSubscriberExist, role error!")
                null
            }
        }

        map?.forEach {
            if (it.value.contains(topic)) result.add(it.key)
        }
        DatatransLog.verbose("DbsSession", "checkSubscriberExist, role:$role, topic: $topic, session:$this, result: $result")
        return result
    }

    companion object {
        /**
         * Only an SdkParticipant with a non-null callback is notified, and a null bundle is
         * replaced by an empty Bundle.
         */
        fun notifyByCallback(participant: Participant, state: String, bundle: Bundle?) {
            if (participant is SdkParticipant) {
                val sb = StringBuilder("notifyByCallback [$state] to ")
                    .append(participant.pkgName).append(", ")
                val callback: DbsCallback? = participant.callback
                DatatransLog.debugFormatted("DbsSession", "ONET_DBS", "$sb$callback")
                callback?.let {
                    callbackSafely(callback, state, bundle ?: Bundle())
                }
            } else DatatransLog.errorFormatted("DbsSession", "ONET_DBS", "notifyByCallback, sub type error")
        }
    }

    /**
     * Skips only when the qos option is exactly "false". Otherwise the result maps each topic to
     * the remote keys that share it: own topics {t1, t2} against remote {v1: {t1}, v2: {t1, t2}}
     * give {t1: [v1, v2], t2: [v2]}. The result is sent under "key_sub" even when it is empty.
     */
    fun notifyAvailableSubs(participant: Participant) {
        val qosOption = participant.qosOption
        if (qosOption?.get("notify_available_sub") == "false") {
            DatatransLog.error("DbsSession", "notifyAvailableSub, no need to notify")
            return
        }
        //查看参与者关注的topic在远端的订阅者
        val topicsPublisherConcerned = getTopics(participant)
        val availableSubs = ConcurrentHashMap<ONetTopic, ArrayList<String>>()
        DbsManager.SingletonHolder.instance.remoteSubscriberMap.forEach { (remoteAppVersion, topicsRemoteConcerned) ->
            val topicsAvailableBothSides = topicsPublisherConcerned.toMutableSet().apply {
                retainAll(topicsRemoteConcerned)
            }
            DatatransLog.debug("DbsSession", "notifyAvailableSub, remote map:[$remoteAppVersion,$topicsRemoteConcerned], topicsPublisherConcerned: $topicsAvailableBothSides")
            topicsAvailableBothSides.forEach { topic ->
                val subs = availableSubs[topic]
                if (subs != null) {
                    subs.add(remoteAppVersion)
                } else {
                    availableSubs[topic] = arrayListOf(remoteAppVersion)
                }
            }
        }
        DatatransLog.debugFormatted("DbsSession", "ONET_DBS_TOPIC", "notifyAvailableSub, [$packageName] availableSubs:$availableSubs, participantInfo:$participant")
        val bundle = Bundle().apply {
            putSerializable("key_sub", availableSubs)
        }
        notifyByCallback(participant, "state_sub_available", bundle)

    }

    /**
     * Calling toString creates any of the three maps not yet created.
     */
    override fun toString(): String {
        return "DbsSession(packageName='$packageName', publisherTopics=${getPublisherTopics()}, sdkSubscribers=${getSdkSubscribers()}, staticSubscribers=${getStaticSubscribers()})"
    }
}
