/*
 * Helpers used by the DBS code: mapping a pid to a package-like name, building a topic-sync
 * message and a callback Bundle from DbsMessage, logging and reporting topic statistics, and
 * running callbacks. recordStatics and callbackSafely launch coroutines and return without waiting
 * for them. recordStatics and logTopicStatus read state from DbsManager's singleton.
 */
package com.oplus.peldato.datatrans.dbs

import android.app.ActivityManager
import android.content.Context
import android.os.Bundle
import app.common.CommonHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.di3.ServiceContainer
import datatrans.logging.DatatransLog
import logging2.LogLevel2
import participant.ParticipantRole
import app.stats.DailyStatisticsRecorder
import java.util.concurrent.ConcurrentHashMap

/**
 * Scans every running process without stopping early, so the last entry with a matching pid wins;
 * returns "" when the list is unavailable or nothing matches. When pkgList is empty, the process
 * name is cut at its first colon, for example "com.x:remote" becomes "com.x". A list containing
 * "android" gives "android"; any other list gives its first package.
 */
fun getProcessName(pid: Int, context: Context): String? {
    val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    val processes = am.runningAppProcesses
    var processName: String? = ""
    if (processes == null) {
        DatatransLog.errorWithTag("DbsUtil", "packageName: null!")
        return ""
    }
    val iterator: Iterator<*> = processes.iterator()
    while (iterator.hasNext()) {
        val info = iterator.next() as ActivityManager.RunningAppProcessInfo
        if (info.pid == pid) {
            processName = if (info.pkgList == null || info.pkgList.isEmpty()) {
                DatatransLog.debugWithTag("DbsUtil", "get process name ")
                val tempProName = info.processName
                if (tempProName.contains(":")) {
                    DatatransLog.debugWithTag("DbsUtil", "process name contains :")
                    tempProName.substring(0, tempProName.indexOf(":"))
                } else {
                    tempProName
                }
            } else if (info.pkgList.contains("android")) {
                "android"
            } else {
                info.pkgList[0]
            }
        }
    }
    return processName
}

/**
 * Takes the union of publisher and subscriber topics across all sessions, with duplicates merged
 * by the HashSets. The "pub" and "sub" keys are present only when their set is non-empty, so with
 * no sessions the payload is an empty map.
 */
fun buildTopicSyncMessage(
        fromDevice: String,
        subscribers: ConcurrentHashMap<String, DbsSession>
): DbsMessage {
    val nativePubTopics = HashSet<ONetTopic>()
    val nativeSubTopics = HashSet<ONetTopic>()
    subscribers
            .values
            .forEach { session ->
              nativePubTopics.addAll(session.collectTopics(ParticipantRole.PUBLISHER))
              nativeSubTopics.addAll(session.collectTopics(ParticipantRole.SUBSCRIBER))
            }
    val topics = HashMap<String, HashSet<ONetTopic>>()
    if (nativePubTopics.isNotEmpty()) {
        topics["pub"] = nativePubTopics
    }
    if (nativeSubTopics.isNotEmpty()) {
        topics["sub"] = nativeSubTopics
    }
    DatatransLog.debugFormatted(
            "DbsUtil",
            "ONET_DBS_TOPIC",
            "broadcastLocalTopic, local topic: $topics"
    )
    return DbsMessage
            .Builder()
            .setType("msg_topic_sync")
            .setFromDevice(fromDevice)
            .setPayload(topics)
            .build()
}

/**
 * Writes a verbose log line only and has no other effect.
 */
fun logTopicStatus() {
    val pubTopics = DbsManager.SingletonHolder.instance.getTopicsByRole(ParticipantRole.PUBLISHER)
    val subTopics = DbsManager.SingletonHolder.instance.getTopicsByRole(ParticipantRole.SUBSCRIBER)
    val remotePubs = DbsManager.SingletonHolder.instance.remotePublisherMap
    val remoteSubs = DbsManager.SingletonHolder.instance.remoteSubscriberMap
    DatatransLog.verboseFormatted(
            "DbsUtil",
            "ONET_DBS_TOPIC",
            "local topic pub: $pubTopics, local topic sub: $subTopics, " +
                    "remote topic pub: $remotePubs, remote topic sub: $remoteSubs"
    )
}

/**
 * Reports one event per map entry on the IO dispatcher. runCatching swallows each entry's failure,
 * so later entries are still reported, and a null reporter skips the call. The topic name gets xxx
 * as a prefix; for example, "remote_" and "t" give "remote_t". The map is iterated inside the
 * coroutine, possibly after this function has returned.
 */
fun recordStatics(statArray: HashMap<ONetTopic, String>, event: String, xxx: String) {
    DatatransLog.verboseFormatted(
            "DbsUtil",
            "ONET_DBS",
            "recordStatics [$event]: $statArray"
    )

    DbsManager.SingletonHolder.instance.coroutineScope.launch(CommonHelper.createDefaultScope() + Dispatchers.IO) {
        statArray.forEach { (topic, result) ->
            runCatching {
                DailyStatisticsRecorder.getStatisticsService()
                        .reporter
                        ?.recordEventWithParams(
                                "PeldaToTimePreferences",
                                "20210002",
                                "daily_dbs_event",
                                "dbs_event",
                                mapOf(
                                        "topic_name" to ("$xxx${topic?.name}"),
                                        "topic_tag" to topic?.tag.toString(),
                                        "event_name" to event,
                                        "event_result" to result
                                )
                        )
            }
        }
    }
}

/**
 * A message without a topic gives a null topic name and tag 0; the payload is stored as its
 * toString text.
 */
fun buildBundleFromMessage(message: DbsMessage): Bundle {
    DatatransLog.verboseMsg("DbsUtil", "buildBundleFromMessage")

    val bundle = Bundle()
    with(bundle) {
        putParcelable("key_msg", message)
        putString("key_topic_name", message.topic?.name)
        putInt("key_topic_tag", message.topic?.tag ?: 0)
        putString("key_msg_payload", message.payload.toString())
        putString("key_from_device", message.fromDevice)
    }
    return bundle
}

/**
 * Each call launches on its own new scope on the Default dispatcher, so onEvent runs
 * asynchronously. Any Exception it throws is logged and never reaches the caller. Callbacks from
 * separate calls may run in either order.
 */
fun callbackSafely(callback: DbsCallback, eventName: String, bundle: Bundle) {
    CoroutineScope(CommonHelper.createDefaultScope() + Dispatchers.Default).launch {
        try {
            DatatransLog.verboseFormatted(
                    "DbsUtil",
                    "ONET_DBS",
                    "callback onEventChange: $eventName"
            )
            callback.onEvent(bundle, eventName)
        } catch (e: Exception) {
            ServiceContainer.logService().log(
                    LogLevel2.ERROR,
                    "PTC.DATATRANS.DbsUtil",
                    "[ONET_DBS] callback onEventChange,Exception!;${e.message}"
            )
        }
    }
}

/**
 * Returns whether at least one of the given topic lists is not empty.
 *
 * @param joinTopics
 * @return
 */
fun hasAnyTopics(joinTopics: List<List<ONetTopic>>): Boolean {
    // An empty outer list returns false.
    return joinTopics.filter { it.isNotEmpty() }.isNotEmpty()
}
