/*
 * Decides whether a requested component launch (activity, service, broadcast or content provider)
 * may go ahead, and then performs and reports it. launchComponent builds a Bundle from the service
 * node and derives statistics fields and a component key. It checks that key against the shared
 * LaunchRecordStore in LauncherRegistry, using the StrategyConfig limits for the pull-up strategy.
 * A blocked request is logged with an estimated wait and reported with code 8. An allowed one is
 * recorded first, then performLaunch runs in LauncherRegistry.scope and reports 0 or the code from
 * classifyError.
 */
package app.launch

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import app.log5.DiscLog
import statistic.ComponentLauncherStatistic
import com.oplus.pantaconnect.sdk.discovery.fusion.ServiceNode
import com.oplus.pantaconnect.fusionservice.FusionWakeupParams
import com.oplus.pantaconnect.fusionservice.IntentParams
import com.oplus.pantaconnect.fusionservice.ServiceLaunchType
import com.oplus.pantaconnect.fusionservice.PullUpStrategyType
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicInteger

object ComponentLaunchUtils {
    /**
     * Maps a launch failure to the result code passed to reportComponentLaunch. The require and
     * requireNotNull checks in performLaunch, and its own throw, raise IllegalArgumentException,
     * so they yield 9; a SecurityException from the platform yields 7; any other exception yields
     * 1.
     */
    fun classifyError(e: Exception): Int {
        return when (e) {
            is ActivityNotFoundException -> 2
            is IllegalArgumentException -> 9
            is SecurityException -> 7
            else -> 1
        }
    }

    /**
     * Only a null key becomes "default", so buildKey("SERVICE", "com.example.app", null) gives
     * "SERVICE:com.example.app:default". The content-provider case passes "", which gives
     * "CONTENT_PROVIDER:<uri>:" with a trailing colon.
     */
    fun buildKey(type: String, pkg: String, key: String?): String =
        "$type:$pkg:${key ?: "default"}"

    /**
     * Packs the node into a Bundle, derives statistics fields and a per-component key, and applies
     * frequency limits. Only an allowed launch is recorded, at once, and started asynchronously; a
     * blocked launch is reported with code 8 and the method returns.
     */
    fun launchComponent(
        context: Context,
        params: FusionWakeupParams,
        node: ServiceNode
    ) {
        // Bundle serviceNode
        val serviceNodeBundle = Bundle().apply {
            putString("serviceId", node.serviceId)
            // Stores the enum ordinal, which depends on the declaration order of the strategy
            // type's constants.
            putInt("strategyType", node.strategyType.ordinal)

            // serviceInfo
            val serviceInfoBundle = Bundle().apply {
                putString("serviceId", node.serviceInfo.serviceId)
                putByteArray("serviceData", node.serviceInfo.serviceData)
            }
            putBundle("serviceInfo", serviceInfoBundle)

            // terminalInfo
            val terminalInfoBundle = Bundle().apply {
                putString("deviceId", node.terminalInfo.deviceId)
                putString("deviceName", node.terminalInfo.deviceName)
                putInt(
                    "deviceType",
                    node.terminalInfo.deviceType.value
                )
                putByteArray(
                    "connectState",
                    node.terminalInfo.connectState
                )
                putString(
                    "deviceAddress",
                    node.terminalInfo.deviceAddress
                )
                putString("rssi", node.terminalInfo.rssi)

                // A node without an identity sends its values as null.
                val identityBundle = Bundle().apply {
                    putString(
                        "accountHash",
                        node.terminalInfo.identity?.accountHash
                    )
                    putString(
                        "accountGroup",
                        node.terminalInfo.identity?.accountGroup
                    )
                    putString(
                        "contactHash",
                        node.terminalInfo.identity?.contactHash
                    )
                }
                putBundle("identity", identityBundle)
            }
            putBundle("terminalInfo", terminalInfoBundle)

            // 添加 serviceId 字段
            putString("serviceId", node.serviceId)
        }

        // Read back from the bundle, so a null node.serviceId is reported as "unknown".
        val serviceId =
            serviceNodeBundle.getString("serviceId") ?: "unknown"
        // For a content provider the uri stands in the package's place, so the hash below is taken
        // over the uri.
        val targetPkg = when (params.componentConfigCase) {
            FusionWakeupParams.ComponentConfigCase.ACTIVITY_CONFIG -> params.activityConfig.intentParams.packageName
            FusionWakeupParams.ComponentConfigCase.SERVICE_CONFIG -> params.serviceConfig.intentParams.packageName
            FusionWakeupParams.ComponentConfigCase.BROADCAST_CONFIG -> params.broadcastConfig.intentParams.packageName
            FusionWakeupParams.ComponentConfigCase.CP_CONFIG -> params.cpConfig.uri
            else -> "unknown"
        }
        // The package is hashed together with a hash of Build.VERSION.RELEASE, so the result also
        // changes with the OS release. It is then cut down to its first 10 characters.
        val targetPkgHash =
            ComponentLauncherStatistic.sha256Hex(
                targetPkg + ComponentLauncherStatistic.sha256Hex(Build.VERSION.RELEASE)
            ).take(10)
        val componentType =
            when (params.componentConfigCase) {
                FusionWakeupParams.ComponentConfigCase.ACTIVITY_CONFIG -> "ACTIVITY"
                FusionWakeupParams.ComponentConfigCase.SERVICE_CONFIG -> "SERVICE"
                FusionWakeupParams.ComponentConfigCase.BROADCAST_CONFIG -> "BROADCAST"
                FusionWakeupParams.ComponentConfigCase.CP_CONFIG -> "CONTENT_PROVIDER"
                else -> "UNKNOWN"
            }
        // The enum constant's name, for example "BALANCED_INTERACTION", is what the statistics
        // receive.
        val pullUpStrategy = params.pullUpStrategy.name
        // Limits are kept per key, so launches of the same package with a different action are
        // counted separately.
        val componentKey = when (params.componentConfigCase) {
            FusionWakeupParams.ComponentConfigCase.ACTIVITY_CONFIG -> {
                val cfg = params.activityConfig.intentParams
                buildKey("ACTIVITY", cfg.packageName, cfg.action)
            }
            FusionWakeupParams.ComponentConfigCase.SERVICE_CONFIG -> {
                val cfg = params.serviceConfig.intentParams
                buildKey("SERVICE", cfg.packageName, cfg.action)
            }
            FusionWakeupParams.ComponentConfigCase.BROADCAST_CONFIG -> {
                val cfg = params.broadcastConfig.intentParams
                buildKey("BROADCAST", cfg.packageName, cfg.action)
            }
            FusionWakeupParams.ComponentConfigCase.CP_CONFIG -> {
                buildKey("CONTENT_PROVIDER", params.cpConfig.uri, "")
            }
            else -> "UNKNOWN:unknown:default"
        }

        // The store is shared across calls through LauncherRegistry, so every launchComponent call
        // sees the records of earlier ones.
        val frequencyStore = LauncherRegistry.launchRecordStore
        val strategy = params.pullUpStrategy
        val config = StrategyConfig.forStrategy(strategy)
        val currentTime = System.currentTimeMillis()
        // 频控检查
        val allowed = run check@{
            // Every strategy other than IMMEDIATE_RESPONSE and CUSTOM goes through the
            // sliding-window checks on the launch history.
            if (strategy != PullUpStrategyType.IMMEDIATE_RESPONSE && strategy != PullUpStrategyType.CUSTOM) {
                // getOrPut leaves an empty list under the key even when the request is then
                // blocked.
                val history = frequencyStore.launchHistory.getOrPut(componentKey) { ArrayList() }
                // Locks the same list object that recordLaunch locks while appending, so pruning
                // and counting never overlap an add.
                synchronized(history) {
                    val dayStart = currentTime - 86400000L
                    // Pruning to the last 24 hours (86,400,000 ms) keeps the list small, and it
                    // makes the daily count below equal to the list size.
                    history.removeAll(OlderThanPredicate(dayStart))
                    val minIntervalSeconds = config.minIntervalSeconds
                    if (history.isNotEmpty()) {
                        val lastRecord = history.maxByOrNull { it.timestamp }
                        // For STRATEGY_UNKNOWN the minimum interval is 300 s, or 300,000 ms, so a
                        // request 120,000 ms after the newest record is blocked here.
                        if (lastRecord != null && currentTime - lastRecord.timestamp < minIntervalSeconds * 1000L) {
                            DiscLog.d(
                                "FrequencyLimitManager",
                                "Component $componentKey blocked by min interval: ${config.minIntervalSeconds}s"
                            )
                            return@check false
                        }
                    }
                    val maxHourly = config.maxHourlyLaunches
                    if (maxHourly != Int.MAX_VALUE) {
                        val hourStart = currentTime - 3600000L
                        // For BALANCED_INTERACTION, six records newer than an hour block a seventh
                        // launch; an Int.MAX_VALUE limit skips this count.
                        if (history.filter { it.timestamp > hourStart }.size >= maxHourly) {
                            DiscLog.d(
                                "FrequencyLimitManager",
                                "Component $componentKey blocked by hourly limit: ${config.maxHourlyLaunches}"
                            )
                            return@check false
                        }
                    }
                    val maxDaily = config.maxDailyLaunches
                    if (maxDaily != Int.MAX_VALUE) {
                        // For CONSERVATIVE_BACKGROUND the 31st launch within 24 hours is blocked.
                        // All daily limits stay under the 100-record cap kept by recordLaunch.
                        if (history.filter { it.timestamp > dayStart }.size >= maxDaily) {
                            DiscLog.d(
                                "FrequencyLimitManager",
                                "Component $componentKey blocked by daily limit: ${config.maxDailyLaunches}"
                            )
                            return@check false
                        }
                    }
                    return@check true
                }
            }
            // keep-alive back-off for immediate response and custom strategies
            val lastTime = frequencyStore.lastLaunchTimes[componentKey]
            val elapsed = currentTime - (lastTime ?: 0L)
            if (elapsed > 30000L) {
                // More than 30 s of quiet starts a fresh burst, so the counter is replaced with
                // zero.
                frequencyStore.launchCounts[componentKey] = AtomicInteger(0)
                return@check true
            }
            val count = frequencyStore.launchCounts.getOrPut(componentKey) { AtomicInteger(0) }
            // Each launch in the burst adds 2 s of required gap, up to 300 s. For example, a count
            // of 3 needs 6,000 ms, so a request after 4,000 ms is blocked. Because gaps over 30 s
            // already passed above, a block here never lasts more than 30 s after the last launch.
            val requiredInterval = minOf(count.get() * 2 * 1000L, 300000L)
            if (elapsed >= requiredInterval) {
                return@check true
            }
            DiscLog.d(
                "FrequencyLimitManager",
                "Immediate response component $componentKey blocked by keep-alive strategy. Required interval: " +
                    "${requiredInterval}ms, actual: ${elapsed}ms"
            )
            false
        }
        // Computes an estimated next allowed time only for logging; a result of 0 means no
        // estimate.
        if (!allowed) {
            val waitStrategy = params.pullUpStrategy
            val waitConfig = StrategyConfig.forStrategy(waitStrategy)
            val checkTime = System.currentTimeMillis()
            val nextAllowedTime: Long = run next@{
                if (waitStrategy == PullUpStrategyType.IMMEDIATE_RESPONSE) {
                    // Plain reads rather than getOrPut, so estimating the wait creates no new
                    // entries.
                    val lastTime = frequencyStore.lastLaunchTimes[componentKey] ?: return@next 0L
                    val elapsed = checkTime - lastTime
                    if (elapsed > 30000L) {
                        return@next 0L
                    }
                    val count = frequencyStore.launchCounts[componentKey] ?: return@next 0L
                    val requiredInterval = minOf(count.get() * 2 * 1000L, 300000L)
                    return@next if (elapsed < requiredInterval) lastTime + requiredInterval else 0L
                }
                // CUSTOM gets no estimate. Other strategies are estimated only from the minimum
                // interval, so an hourly or daily block logs a wait of 0.
                if (waitStrategy != PullUpStrategyType.CUSTOM) {
                    val history = frequencyStore.launchHistory[componentKey]
                    if (history != null) {
                        synchronized(history) {
                            if (history.isNotEmpty()) {
                                val lastRecord = history.maxByOrNull { it.timestamp }
                                if (lastRecord != null) {
                                    val minIntervalMs = waitConfig.minIntervalSeconds * 1000L
                                    if (checkTime - lastRecord.timestamp < minIntervalMs) {
                                        // For example, a 60 s interval with the last record at
                                        // time T gives T + 60,000.
                                        return@next minIntervalMs + lastRecord.timestamp
                                    }
                                }
                            }
                        }
                    }
                }
                0L
            }
            val waitTime = if (nextAllowedTime > 0) {
                nextAllowedTime - System.currentTimeMillis()
            } else 0L
            DiscLog.e(
                "ComponentLauncher",
                "Component launch blocked by frequency limit: $componentKey, wait ${waitTime}ms"
            )
            // The blocked request is reported with code 8 and the same statistics fields as a
            // performed launch.
            ComponentLauncherStatistic.reportComponentLaunch(
                8,
                serviceId,
                targetPkgHash,
                componentType,
                pullUpStrategy
            )
            return
        }

        // Recorded before the asynchronous start, so a request that follows at once is checked
        // against this launch.
        frequencyStore.recordLaunch(componentKey, strategy)
        // 异步启动组件
        LauncherRegistry.scope.launch {
            performLaunch(
                context,
                params,
                serviceNodeBundle,
                componentKey,
                serviceId,
                targetPkgHash,
                componentType,
                pullUpStrategy
            )
        }
    }

    /**
     * Starts the configured component with the service node in the intent extras under
     * "serviceNode" and reports the result (launchComponent has recorded it already): 0 when
     * started, else classifyError's code. A bound service is released after its unbind delay; a
     * content provider is pulled up by acquiring and releasing a client for its uri.
     */
    private fun performLaunch(
        context: Context,
        params: FusionWakeupParams,
        serviceNodeBundle: Bundle,
        componentKey: String,
        serviceId: String,
        targetPkgHash: String,
        componentType: String,
        pullUpStrategy: String
    ) {
        // An empty action becomes null, so the intent is addressed by package alone and carries no
        // action.
        fun intentOf(intentParams: IntentParams) = Intent(intentParams.action.ifEmpty { null })
            .setPackage(intentParams.packageName)
            .putExtra("serviceNode", serviceNodeBundle)
        // Each branch either completes or throws, so reaching 0 means the platform call returned
        // without an exception.
        val result = try {
            when (params.componentConfigCase) {
                // Starting an activity from a Context that is not an Activity requires
                // FLAG_ACTIVITY_NEW_TASK.
                FusionWakeupParams.ComponentConfigCase.ACTIVITY_CONFIG -> context.startActivity(
                    intentOf(params.activityConfig.intentParams).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
                FusionWakeupParams.ComponentConfigCase.SERVICE_CONFIG -> {
                    val cfg = params.serviceConfig
                    if (cfg.launchType == ServiceLaunchType.BIND_SERVICE) {
                        val launcher = ComponentLauncher(componentKey, cfg.unbindDelayMs, context)
                        // A false result from LauncherRegistry.bind makes require throw
                        // IllegalArgumentException, which is reported as 9.
                        require(LauncherRegistry.bind(intentOf(cfg.intentParams), launcher)) { "bind failed: $componentKey" }
                    } else {
                        // The value returned by startService is not checked; only a thrown
                        // exception changes the result.
                        context.startService(intentOf(cfg.intentParams))
                    }
                }
                FusionWakeupParams.ComponentConfigCase.BROADCAST_CONFIG ->
                    context.sendBroadcast(intentOf(params.broadcastConfig.intentParams))
                FusionWakeupParams.ComponentConfigCase.CP_CONFIG -> {
                    // The client is null when no provider matches the uri, and requireNotNull then
                    // reports 9. Otherwise the client is closed at once, since only the
                    // acquisition is needed.
                    val client = context.contentResolver.acquireUnstableContentProviderClient(Uri.parse(params.cpConfig.uri))
                    requireNotNull(client) { "no provider: ${params.cpConfig.uri}" }.close()
                }
                else -> throw IllegalArgumentException("no component config: $componentKey")
            }
            0
        } catch (e: Exception) {
            DiscLog.e("ComponentLauncher", "launch $componentKey failed: ${e.message}")
            classifyError(e)
        }
        // The launch was recorded before this coroutine started, so a failed launch still counts
        // against the frequency limits.
        ComponentLauncherStatistic.reportComponentLaunch(result, serviceId, targetPkgHash, componentType, pullUpStrategy)
    }
}
