/*
 * Finds packages that have a broadcast receiver for the static-subscriber action, reads the XML
 * resource each one names in its application meta-data, and brings the topics stored in
 * DbsManager's sessions in line with what that XML declares. loadStaticSubscribers drives the
 * work. readResXml gets the path through getRemoteConfigFilePath, loads the resource from the
 * other package and hands its parser to parseSubscriberXml, which groups topics by
 * StaticParticipant. For each participant, topics found only in the stored session go to the
 * manager's staticRemover, and topics found only in the XML go to staticSubCreator. The companion
 * keeps no mutable state of its own.
 */
package com.oplus.peldato.datatrans.dbs

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.res.Resources
import android.content.res.XmlResourceParser
import android.os.Bundle
import android.text.TextUtils
import datatrans.logging.DatatransLog
import app.dbs.DbsOperation
import app.dbs.session.SessionTopicHandler
import org.xmlpull.v1.XmlPullParser
import participant.Participant
import participant.StaticParticipant
import java.io.File
import java.util.HashMap
import java.util.HashSet

internal class DbsSubscriberXmlReader {
    companion object {
        /**
         * Intent action used to find the packages that declare static subscribers.
         */
        private const val ACTION_DBS_STATIC_SUBSCRIBER = "com.oplus.onet.DBS_STATIC_SUBSCRIBER"
        /**
         * Meta-data key in the other package's application tag; its string value must be a
         * resource path starting with /res.
         */
        private const val ATTR_META_DATA_KEY_NAME = "ONetSubscriberLocation"
        /**
         * With an empty default name, a topic that has no name attribute is skipped by
         * parseSubscriberXml.
         */
        private const val ATTR_DEFAULT_VALUE_TOPIC_NAME = ""
        private const val ATTR_DEFAULT_VALUE_TOPIC_TAG = 0
        /**
         * The parser goes back to these defaults at the end tag of each topic, so a missing
         * attribute takes the default and never the previous topic's value.
         */
        private const val ATTR_DEFAULT_VALUE_RUN_SILENTLY = true
        private const val ATTR_DEFAULT_VALUE_SINGLE_DEVICE_SINGLE_SUB = true

        private const val NODE_TOPIC_SUBSCRIBER = "topicSubscriber"
        private const val NODE_TOPIC = "topic"
        private const val ATTR_ACTION = "action"
        private const val ATTR_TOPIC_NAME = "name"
        private const val ATTR_TOPIC_TAG = "tag"
        private const val ATTR_RUN_SILENTLY = "runSilently"
        private const val ATTR_SINGLE_DEVICE_SINGLE_SUB = "singleDeviceSingleSub"

        /**
         * Syncs one participant at a time by set difference. For example, stored {A, B} and
         * declared {B, C} give add {C} and remove {A}; B is left as it is. Both differences depend
         * on how ONetTopic defines equality. Removal runs before addition for the same
         * participant.
         */
        fun loadStaticSubscribers(context: Context) {
            val pm = context.packageManager
            // GET_RESOLVED_FILTER makes the returned ResolveInfo entries carry their matched
            // filter, and those entries appear in the debug log below.
            val dbsReceivers =
                    pm.queryBroadcastReceivers(
                            Intent(ACTION_DBS_STATIC_SUBSCRIBER),
                            PackageManager.GET_RESOLVED_FILTER,
                    )
            // Removes duplicate packages while keeping the order they were first seen in, so a
            // package with several matching receivers has its XML read only once.
            val pkgList = mutableListOf<String>()
            dbsReceivers.forEach {
                val pkgName = it.activityInfo.applicationInfo.packageName
                if (!pkgList.contains(pkgName)) {
                    pkgList.add(pkgName)
                }
            }
            DatatransLog.debugFormatted(
                    TAG,
                    "ONET_DBS_STATIC",
                    "getStaticSubscriberPkg, pkgList: $pkgList, ResolveInfo: $dbsReceivers"
            )

            pkgList.forEach { pkgName ->
                readResXml(context, pkgName).forEach { (pub, newTopics) ->
                    if (newTopics.isEmpty()) return@forEach

                    // The session is looked up by package name and then asked for this
                    // participant's topics. When there is no session, the stored set is empty, so
                    // every declared topic is added.
                    val oldTopics: HashSet<ONetTopic> =
                            DbsManager.SingletonHolder.instance.sessions[pkgName]?.getTopics(pub) ?: HashSet()

                    DatatransLog.debugWithTag(
                            TAG,
                            "loadStaticSubscriber, [$pub], oldTopics: $oldTopics, newTopics: $newTopics"
                    )

                    val topicsToAdd = newTopics - oldTopics
                    val topicsToRemove = oldTopics - newTopics
                    DatatransLog.debugFormatted(
                            TAG,
                            "ONET_DBS_STATIC",
                            "loadStaticSubscriber, topicsToAdd: $topicsToAdd, topicsToRemove: $topicsToRemove"
                    )

                    if (topicsToRemove.isNotEmpty()) {
                        // The cast holds because parseSubscriberXml only ever creates
                        // StaticParticipant keys.
                        val action = (pub as StaticParticipant).action
                        val topicList = topicsToRemove.toList()
                        DatatransLog.debugFormatted(
                                "DbsManager",
                                "ONET_DBS_OPERATION",
                                "removePublisher, packageName:$pkgName, action:$action, topics:$topicList"
                        )
                        val remover: SessionTopicHandler = DbsManager.SingletonHolder.instance.staticRemover
                        DatatransLog.debugWithTag("DbsStaticRemover", "remove")
                        // Both the package name and the action must be non-empty; otherwise the
                        // removal is dropped and only logged.
                        if (!TextUtils.isEmpty(pkgName) && !TextUtils.isEmpty(action)) {
                            // The participant passed here keeps the runSilently the XML declared.
                            remover.removeTopics(pub, topicList)
                        } else {
                            DatatransLog.errorWithTag("DbsStaticRemover", "remove,error: checkParam")
                        }
                    }

                    if (topicsToAdd.isNotEmpty()) {
                        val action = (pub as StaticParticipant).action
                        val topicList = ArrayList(topicsToAdd)
                        DatatransLog.debugFormatted(
                                "DbsManager",
                                "ONET_DBS_OPERATION",
                                "createSubscriber, packageName:$pkgName, action:$action"
                        )
                        val creator: SessionTopicHandler = DbsManager.SingletonHolder.instance.staticSubCreator
                        // An empty package name is reported under the DbsOperation tag before the
                        // action is checked.
                        val pkgValid = if (TextUtils.isEmpty(pkgName)) {
                            DatatransLog.errorWithTag("DbsOperation", "checkParam, pkgName null!")
                            false
                        } else {
                            true
                        }
                        if (pkgValid && !TextUtils.isEmpty(action)) {
                            creator.addTopics(pub, topicList)
                        } else {
                            // The action-specific error is logged only when the package is valid;
                            // the generic checkParam error is logged in every failing case.
                            if (pkgValid) {
                                DatatransLog.errorWithTag("DbsStaticSubCreator", "checkParam, action null!")
                            }
                            DatatransLog.errorWithTag("DbsStaticSubCreator", "createSubscriber,error: checkParam")
                        }
                    }
                }
            }
        }

        /**
         * Returns an empty map when the meta-data path is missing, does not start with /res, or
         * names no xml resource in that package. A NameNotFoundException from
         * getResourcesForApplication is not caught here and reaches the caller.
         */
        private fun readResXml(context: Context, pkgName: String): HashMap<Participant, HashSet<ONetTopic>> {
            val xmlFilePath: String =
                    getRemoteConfigFilePath(context, pkgName, ATTR_META_DATA_KEY_NAME)
            DatatransLog.verboseMsg(
                    TAG,
                    "readResXml()  pkgName: $pkgName xmlFilePath: $xmlFilePath"
            )

            if (TextUtils.isEmpty(xmlFilePath) || !xmlFilePath.startsWith("/res")) {
                DatatransLog.errorWithTag("DBS_SubscriberXmlReader", "readResXml() invalid xmlFilePath: $xmlFilePath")
                return hashMapOf()
            }

            // Only the file name is kept, and it is always looked up as an xml resource. For
            // example, "/res/xml/dbs_sub.xml" gives "dbs_sub".
            val xmlName =
                    xmlFilePath.substringAfterLast(File.separator).substringBeforeLast(".")
            DatatransLog.verboseMsg(
                    TAG,
                    "Fetching content from /res/xml/$xmlName"
            )

            val resources: Resources = context.packageManager.getResourcesForApplication(pkgName)
            DatatransLog.verboseMsg(
                    TAG,
                    "readResOrAssertXml: resources=$resources"
            )
            // getIdentifier returns 0 when the package has no xml resource with that name.
            val xmlId = resources.getIdentifier(xmlName, "xml", pkgName)
            if (xmlId == 0) {
                DatatransLog.errorWithTag("DBS_SubscriberXmlReader", "readResXml() xml not found: $xmlName")
                return hashMapOf()
            }
            // use closes the parser once parsing finishes, including when parsing throws.
            resources.getXml(xmlId).use { resourceParser ->
                DatatransLog.verboseMsg(
                        TAG,
                        "readResOrAssertXml: resourceParser=$resourceParser"
                )
                return parseSubscriberXml(pkgName, resourceParser)
            }
        }

        /**
         * Parse subscriber info from resource xml.
         *
         * @param pkgName Package name.
         * @param parser Xml parser.
         * @return Subscriber info map.
         */
        fun parseSubscriberXml(
                pkgName: String,
                parser: XmlResourceParser
        ): HashMap<Participant, HashSet<ONetTopic>> {
            DatatransLog.debugFormatted(
                    TAG,
                    "ONET_DBS_STATIC",
                    "parseFromXmlWithParser, pkgName: $pkgName"
            )

            val result = HashMap<Participant, HashSet<ONetTopic>>()

            var topicName = ATTR_DEFAULT_VALUE_TOPIC_NAME
            var topicTag = ATTR_DEFAULT_VALUE_TOPIC_TAG
            var runSilently = ATTR_DEFAULT_VALUE_RUN_SILENTLY
            var singleDeviceSingleSub = ATTR_DEFAULT_VALUE_SINGLE_DEVICE_SINGLE_SUB
            var action = ""

            var eventType = parser.eventType
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // name is null for events that are not tags, so neither branch below matches them.
                val xmlNodeName = parser.name
                when (eventType) {
                    XmlPullParser.START_TAG -> {
                        if (xmlNodeName == NODE_TOPIC_SUBSCRIBER) {
                            // The action applies to every topic until this subscriber's end tag
                            // clears it.
                            action = parser.getAttributeValue(null, ATTR_ACTION) ?: ""
                        } else if (xmlNodeName == NODE_TOPIC) {
                            // A non-numeric tag is ignored and the current value is kept.
                            topicTag = parser.getAttributeValue(null, ATTR_TOPIC_TAG)?.toIntOrNull()
                                    ?: topicTag
                            // String.toBoolean gives true only for "true" in any letter case, so a
                            // value such as "yes" sets false rather than keeping the default.
                            runSilently =
                                    parser.getAttributeValue(null, ATTR_RUN_SILENTLY)?.toBoolean()
                                            ?: runSilently
                            singleDeviceSingleSub =
                                    parser.getAttributeValue(null, ATTR_SINGLE_DEVICE_SINGLE_SUB)?.toBoolean()
                                            ?: singleDeviceSingleSub
                            topicName = parser.getAttributeValue(null, ATTR_TOPIC_NAME)
                                    ?: topicName
                            if (!TextUtils.isEmpty(topicName) &&
                                            !TextUtils.isEmpty(action)
                            ) {
                                // One participant object is built per topic; topics are grouped
                                // only when these objects compare equal. Differing runSilently
                                // values under one subscriber can therefore produce separate keys.
                                val pub = StaticParticipant(pkgName, action, runSilently)
                                if (result[pub] == null) {
                                    result[pub] = HashSet()
                                }

                                result[pub]?.add(
                                        ONetTopic(
                                                topicName,
                                                topicTag,
                                                hashMapOf("single_device_single_sub" to singleDeviceSingleSub.toString())
                                        )
                                )
                            }
                        }
                    }
                    XmlPullParser.END_TAG -> {
                        if (xmlNodeName == NODE_TOPIC) {
                            // A self-closing topic also produces this end event, so the reset
                            // happens after every topic.
                            topicTag = ATTR_DEFAULT_VALUE_TOPIC_TAG
                            runSilently = ATTR_DEFAULT_VALUE_RUN_SILENTLY
                            singleDeviceSingleSub = ATTR_DEFAULT_VALUE_SINGLE_DEVICE_SINGLE_SUB
                            topicName = ATTR_DEFAULT_VALUE_TOPIC_NAME
                        } else if (xmlNodeName == NODE_TOPIC_SUBSCRIBER) {
                            action = ""
                        }
                    }
                }
                eventType = parser.next()
            }

            DatatransLog.debugFormatted(
                    TAG,
                    "ONET_DBS_STATIC",
                    "parseFromXmlWithParser, result: $result"
            )
            return result
        }

        /**
         * Returns "" when the package is not found, has no meta-data, or has no string under the
         * key; Bundle.getString gives null for a value of another type.
         */
        private fun getRemoteConfigFilePath(
                context: Context,
                packageName: String,
                metaDataKey: String
        ): String {
            DatatransLog.verboseMsg(
                    TAG,
                    "getRemoteConfigFilePath() " +
                            "pkgName: $packageName, metaDataKey: $metaDataKey"
            )
            var metaDataResult = ""
            val applicationInfo: ApplicationInfo
            try {
                applicationInfo =
                        context.packageManager.getApplicationInfo(
                                packageName,
                                PackageManager.GET_META_DATA
                        )
                DatatransLog.verboseMsg(
                        TAG,
                        "getRemoteConfigFilePath()  applicationInfo: $applicationInfo"
                )
                val metaDataValue: Bundle? = applicationInfo.metaData
                metaDataResult = metaDataValue?.getString(metaDataKey) ?: ""
                DatatransLog.verboseMsg(
                        TAG,
                        "getRemoteConfigFilePath() metaDataResult: $metaDataResult"
                )
            } catch (e: PackageManager.NameNotFoundException) {
                DatatransLog.errorWithTag("DBS_SubscriberXmlReader", "getRemoteConfigFilePath() NameNotFoundException: ${e.message}")
            }
            return metaDataResult
        }

        private const val TAG = "DBS_SubscriberXmlReader"
    }
}
