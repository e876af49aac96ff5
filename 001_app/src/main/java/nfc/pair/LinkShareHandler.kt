/*
 * Handles NFC pairing outcomes for shared app links and game invitations. When a pair status
 * succeeds on the receiving side, onPairStatus turns the APP_LINK records into URIs and tries to
 * open one with a VIEW intent, using isIntentResolvable to decide whether a launch may go ahead
 * under a given package whitelist. It first tries the first link with no whitelist, then each
 * later link with one allowed package, and finally the first link again with a different allowed
 * package. For a game invitation on the sending side, onPairEvent serializes the found share agent
 * and passes it to the session's response callback.
 */
package nfc.pair

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Bundle
import com.oplus.interconnect.share.sdk.data.MimeType
import com.oplus.interconnect.share.sdk.data.SharedData
import com.oplus.interconnect.share.sdk.data.SharedRecord
import nfc.statistics.NfcStatisticsCounters as ShareManager
import app.logging.TaggedLogger
import nfc.strategy.OuterStrategyData

/**
 * Holds no state besides its logger, and isPairable accepts every strategy.
 */
class LinkShareHandler : PairCallbacks {

    val logger = TaggedLogger("NFC-PAIR", "LinkShareHandler")

    override fun isPairable(strategyData: OuterStrategyData): Boolean = true

    override fun onPairStatus(result: nfc.strategy.ActionResult) {
        val message = "handlePairResult: $result"
        val log = logger
        log.info(message)
        // Failed results, and successes that carry no shared data, reach the failure log at the
        // end. Successful results on the sender side return silently at the inner return.
        if (result.result) {
            val data: SharedData? = result.sharedData
            if (data != null) {
                if (result.nfcEventRole == nfc.strategy.NfcEventSender.RECEIVER) {
                    // Only APP_LINK records are kept, in record order, so list[0] is the first
                    // link record and not necessarily the first record.
                    val list: List<Uri> = if (data.records.isEmpty()) {
                        emptyList()
                    } else {
                        val records: Iterable<SharedRecord> = data.records
                        val linkRecords = ArrayList<SharedRecord>()
                        for (record in records) {
                            if (record.type == MimeType.APP_LINK) {
                                linkRecords.add(record)
                            }
                        }
                        val uris = ArrayList<Uri>(linkRecords.size)
                        for (record in linkRecords) {
                            uris.add(Uri.parse(record.content))
                        }
                        uris
                    }
                    // If no record is an app link, nothing is launched.
                    if (list.isEmpty()) {
                        log.error("app link is empty, return", null)
                        return
                    }
                    log.info("launchLink, list: $list")
                    // The context is obtained on the first resolvability check and reused by every
                    // later check and launch.
                    val context: Lazy<Context> = lazy(ContextResolver)
                    val uri = list[0]
                    val intent = Intent("android.intent.action.VIEW", uri)
                    intent.addCategory("android.intent.category.DEFAULT")
                    intent.addFlags(268435456)
                    // Any exception from resolution or startActivity is logged and swallowed,
                    // which ends the launch attempt.
                    try {
                        // An empty whitelist means any matching activity from a package with a
                        // reserved prefix is rejected for the main link.
                        if (isIntentResolvable(context.value, intent, emptyList())) {
                            ShareManager.getInstance()
                            log.info("launch main link: $uri")
                            context.value.startActivity(intent)
                            return
                        }
                        ShareManager.getInstance()
                        // Fall back to the remaining links, only allowing the market app among system packages
                        for (subUri in list.drop(1)) {
                            val subIntent = Intent("android.intent.action.VIEW", subUri)
                            subIntent.addCategory("android.intent.category.DEFAULT")
                            subIntent.addFlags(268435456)
                            if (isIntentResolvable(context.value, subIntent, listOf("com.heytap.market"))) {
                                log.warnWithThrowable("launch sub link: $subUri", null)
                                context.value.startActivity(subIntent)
                                return
                            }
                        }
                        // This is the last attempt: the main link is checked again with a
                        // different single allowed package, and if that also fails, no link is
                        // opened.
                        if (isIntentResolvable(context.value, intent, listOf("com.heytap.browser"))) {
                            log.info("forced to launch main link: $uri")
                            context.value.startActivity(intent)
                            return
                        }
                        log.error("intent verified failed, prevent launch link", null)
                        return
                    } catch (e: Exception) {
                        log.error("launchLink, e: " + e.message, null)
                        return
                    }
                }
                return
            }
        }
        log.error("failure result", null)
    }

    @SuppressLint("QueryPermissionsNeeded")
    fun isIntentResolvable(context: Context, intent: Intent, list: List<String>): Boolean {
        val message = "isIntentResolvable: $intent"
        val log = logger
        log.info(message)
        // An intent without data counts as resolvable without querying the package manager.
        val data: Uri = intent.data ?: return true
        val resolveInfos: List<ResolveInfo> = context.packageManager.queryIntentActivities(intent, 0x10040)
        if (resolveInfos.isEmpty()) {
            log.error("no activity can resolve", null)
            return false
        }
        for (resolveInfo in resolveInfos) {
            log.info("try activityInfo: " + resolveInfo.activityInfo + ", filter=" + resolveInfo.filter + ", pkg=" + resolveInfo.activityInfo.packageName)
            // A candidate is accepted only if its filter is present and matches both the URI's
            // scheme and its authority.
            if (resolveInfo.filter != null) {
                val hasDataScheme = resolveInfo.filter.hasDataScheme(data.scheme)
                val hasDataAuthority = resolveInfo.filter.hasDataAuthority(data)
                if (hasDataScheme && hasDataAuthority) {
                    val pkgName = resolveInfo.activityInfo.packageName
                    log.warnWithThrowable("isPkgValid: pkgName=$pkgName, pkgWhiteList: $list", null)
                    // System packages are skipped unless they are in the whitelist
                    if (!(pkgName.isNullOrEmpty() || pkgName in list)) {
                        if (listOf("com.oplus", "com.heytap", "com.coloros").any { pkgName.startsWith(it) }) {
                            continue
                        }
                    }
                    log.warnWithThrowable("isIntentResolvable: true, activityInfo: " + resolveInfo.activityInfo + ", filter=" + resolveInfo.filter, null)
                    // The first accepted candidate wins, in the order returned by
                    // queryIntentActivities.
                    return true
                }
            }
        }
        log.warnWithThrowable("isIntentResolvable: false", null)
        return false
    }

    override fun onPairEvent(event: nfc.strategy.PairEvent) {
        val message = "handleDataSyncResult: $event"
        val log = logger
        log.info(message)
        // Acts only on a game invitation seen by the sender that has a registered session and
        // agent. Every other event is only logged.
        if (event.nfcEvent.action == nfc.strategy.ActionType.GAME_INVITATION) {
            if (event.nfcEventRole == nfc.strategy.NfcEventSender.SENDER) {
                val session = event.registerData
                if (session != null) {
                    val agent: interconnect.share.ShareAgent? = session.agent
                    if (agent != null) {
                        // Builds an AGENT_FOUND event that carries the agent's id, package, pid
                        // and app name, then serializes it to bytes.
                        val bytes = app.card.ShareAgentEvent.newBuilder().setType(app.card.ShareAgentEvent.Type2.AGENT_FOUND).setClient(
                            app.card.ShareAgentClient.newBuilder().setAgentId(agent.agentId).setPkg(agent.packageName).setPid(agent.pid)
                                .setAppName(agent.appName).build()
                        ).build().toByteArray()
                        // The bytes are delivered under the name "onShareAgentFound" with an empty
                        // Bundle.
                        session.nfcEventResponse.invoke("onShareAgentFound", bytes ?: ByteArray(0), Bundle())
                    }
                }
            }
        }
    }
}
