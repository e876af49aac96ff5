/*
 * Collects statistics in several stores and later uploads and clears them per upload period. The
 * recording methods write to a shared-preferences file, to StatisticsStore, or to the session map
 * of CacheRegistry, and onCommon sends one event to the tracking SDK unless a game is running. The
 * companion holds one UploadHelper. Its uploadData sends, in order, the string set in the period's
 * preferences file, StatisticsStore.dataByKey, StatisticsStore.eventCounts and one CacheRegistry
 * map, and then empties that map. clearData wipes the preferences file and both StatisticsStore
 * maps for the period and then notifies a clear callback.
 */
package statistics

import android.content.Context
import android.content.pm.PackageManager
import app.di3.ServiceContainer
import logging.Logger2 as ServiceSmartNetworking
import app.store.CacheRegistry
import app.store.LogEventKey
import app.store.PrefsStore
import app.store.ProviderResolver
import app.store.StatisticsStore
import app.util2.AppContextUtils
import callback.ClearCallbackHolder
import com.oplus.statistics.OTrackConfig
import com.oplus.statistics.OplusTrack
import di.definition.DefinitionException
import gamemode.GameModeHolder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap
import logging2.LogLevel2
import app.error2.MessageException

class StatisticsTracker2(val context: Context) : StatisticsReporter  {
    companion object {
        @JvmField
        val uploader = UploadHelper()

        fun uploadData(type: UploadPeriod) = uploader.uploadData(type)

        fun clearData(type: UploadPeriod) = uploader.clearData(type)
    }
    /**
     * The app's version name, label and package name are passed to the tracking SDK; any exception
     * is only logged, with an empty message when it has none, so construction goes on.
     */
    init {
        try {
            val info =
                context.packageManager.getPackageInfo(context.packageName, PackageManager.PackageInfoFlags.of((0x80).toLong()))
            val name = context.packageManager.getApplicationLabel(context.applicationInfo).toString()
            OplusTrack.init(context.applicationContext, OTrackConfig.Builder().setVersionName(info.versionName).setAppName(name).setPackageName(context.packageName).build())
        } catch (exception: Exception) {
            val message = exception.message
            ServiceContainer.logger.log(LogLevel2.ERROR, "StatisticsTrack", message ?: "")
        }
    }
    override fun recordEvent(prefName: String, event: String) {
        ServiceSmartNetworking.logInfo("StatisticsTrack", "key = $prefName value = $event")
        // A second call with the same key replaces the earlier event in this file.
        PrefsStore.getPreferences(PrefsStore.getContext(), "PeldaToDailyPreferences").edit()
            .putString(prefName, event).apply()
    }

    override fun recordEventWithParams(prefName: String, logTag: String?, eventId: String, key: String, params: Map<String, String>) {
        // The stored key joins event id, key and tag with commas; car_scan_event stores only the
        // joined values, so {a=1, b=2} becomes "1,2", while other events store "{a=1, b=2}".
        if (eventId == "car_scan_event") {
            StatisticsStore.storeData(prefName, "$eventId,$key,$logTag", params.values.joinToString(","))
        } else {
            StatisticsStore.storeData(prefName, "$eventId,$key,$logTag", params.toString())
        }
    }

    override fun recordError(prefName: String, error: String) {
        // Errors are kept under PeldaToDailyPreferences, then under the fixed key
        // cloud_discovery_register_device_event,20210006, then by prefName, so a repeated prefName
        // replaces the earlier error; the null checks create missing levels first.
        val global = StatisticsStore.eventCounts
        if (global["PeldaToDailyPreferences"] == null) {
            val map = ConcurrentHashMap<String, Map<String, String>>()
            global["PeldaToDailyPreferences"] = map
        }
        if ((global["PeldaToDailyPreferences"] as Map<String, Map<String, String>>?)?.get("cloud_discovery_register_device_event,20210006") == null) {
            (global["PeldaToDailyPreferences"] as MutableMap<String, ConcurrentHashMap<String, String>>?)?.put("cloud_discovery_register_device_event,20210006", ConcurrentHashMap())
        }
        (global["PeldaToDailyPreferences"] as Map<String, ConcurrentMap<String, String>>?)?.get("cloud_discovery_register_device_event,20210006")?.put(prefName, error)
    }

    override fun setUserId(prefName: String?) {
        try {
            // A key whose daily count is 4 is written back as 5; a null prefName is looked up as
            // an empty string, and failures are only logged.
            val countValue = PrefsStore.getDailyCount(prefName ?: "")
            ServiceSmartNetworking.logDebug("StatisticsTrack", "dataCountProcess countValue==$countValue" + "key = $prefName")
            PrefsStore.getPreferences(PrefsStore.getContext(), "PeldaToDailyPreferences").edit()
                .putInt(prefName, countValue + 1).apply()
        } catch (exception: Exception) {
            ServiceContainer.logger.log(LogLevel2.ERROR, "StatisticsTrack", exception.message ?: "")
        }
    }

    override fun getConfig(prefName: String, key: String): String {
        // A missing key yields the empty-string default, which is returned.
        val string = PrefsStore.getPreferences(
            PrefsStore.getContext(),
            prefName
        ).getString(key, "")
        ServiceSmartNetworking.logInfo("StatisticsTrack", "SP data:$string")
        return string.toString()
    }

    override fun recordDuration(eventId: String, key: String, elapsedTimeMillis: Long) {
        // Adds the elapsed time to the daily counter kept for this event and key
        val sessions = CacheRegistry.sessions
        val eventKey = LogEventKey("20210001", eventId)
        var counts = sessions[eventKey]
        if (counts == null) {
            counts = ConcurrentHashMap()
            sessions[eventKey] = counts
        }
        // With 500 ms stored for the key, a call with 200 ms leaves 700; the first call for a key
        // starts from 0.
        counts[key] = counts.getOrDefault(key, 0L) + elapsedTimeMillis
    }

    override fun onCommon(eventId: String, prefName: String, params: Map<String, String?>): Boolean {
        // The holder is read on the next line, so a missing GameModeHolder throws
        // DefinitionException on every call.
        val gameModeHolder = lazy {
            ServiceContainer.scope.registry.resolve(GameModeHolder::class.java)
                ?: throw DefinitionException("can not resolve class: " + GameModeHolder::class.java.name)
        }
        // Only a successful true result blocks the upload; a null game mode becomes a failure
        // whose getOrNull is null, so the event is still sent.
        val gaming = gameModeHolder.value.gameMode?.isGaming() ?: Result.failure<Nothing>(MessageException())
        if (gaming.getOrNull() == true) {
            ServiceContainer.logger.log(LogLevel2.ERROR, "StatisticsTrack", "gameing,not upload data")
            return false
        }
        ServiceSmartNetworking.logInfo("StatisticsTrack", "eventId: $eventId, $params")
        return OplusTrack.onCommon(context, prefName, eventId, params)
    }
    class UploadHelper() {
        fun uploadData(type: UploadPeriod) {
            val typeName = type.prefsName
            ServiceSmartNetworking.logDebug("StatisticsTrack", "dataUpload:$typeName")
            val dailyService = lazy {
                ServiceContainer.scope.registry.resolve(StatisticsTracker::class.java)
                    ?: throw DefinitionException("can not resolve class: " + StatisticsTracker::class.java.name)
            }
            val preferences = PrefsStore.getPreferences(
                PrefsStore.getContext(),
                typeName
            )
            // Each entry needs at least three comma fields: for "a,b,c" the report uses key a and
            // event id c, and puts the value read for the whole entry under b. A null value sends
            // an empty map.
            preferences.getStringSet(typeName, null)?.forEach {
                val split = it.split(",")
                val key = split[0]
                val extraKey = split[1]
                val eventId = split[2]
                val data = dailyService.value.reporter?.getConfig(typeName, it)
                val map: MutableMap<String, String> = HashMap()
                data?.let { map.put(extraKey, it) }
                ServiceSmartNetworking.logInfo("StatisticsTrack", "upLoad daily data:$map")
                dailyService.value.reportCommon(key, eventId, map)
            } ?: ServiceSmartNetworking.logDebug("StatisticsTrack", "dataUpload persist data is null")
            // The two in-memory phases lock the shared helper, and each tracker is resolved only
            // when an entry exists.
            synchronized(this@UploadHelper) {
                val resolveService = lazy(ResolveEventService)
                StatisticsStore.dataByKey[typeName]?.forEach {
                    val split = it.key.split(",")
                    val key = split[0]
                    val extraKey = split[1]
                    val eventId = split[2]
                    val map: MutableMap<String, String> = HashMap()
                    val sb = StringBuffer()
                    // Elements are appended with no separator, so "1" and "2" are sent as "12".
                    it.value?.forEach { sb.append(it) }
                    map.put(extraKey, sb.toString())
                    ServiceSmartNetworking.logInfo("StatisticsTrack", "uploadStatisticsData:$map")
                    resolveService.value.reportCommon(key, eventId, map)
                }
            }
            synchronized(this@UploadHelper) {
                val resolveService2 = lazy(ResolveMemoryService)
                // These keys hold two fields, event id then tag, and the stored map is sent
                // unchanged.
                StatisticsStore.eventCounts[typeName]?.forEach {
                    val split = it.key.split(",")
                    val eventId = split[0]
                    val logTag = split[1]
                    ServiceSmartNetworking.logInfo("StatisticsTrack", "uploadStatisticsMemoryData:${it.value}")
                    resolveService2.value.reportCommon(eventId, logTag, it.value)
                }
            }
            // Ordinal 0 sends session durations and 1 the counters; any other period throws after
            // the earlier phases have already reported.
            val map = when (type.ordinal) {
                0 -> {
                    CacheRegistry.sessions
                }
                1 -> {
                    CacheRegistry.counters
                }
                else -> throw NoWhenBranchMatchedException()
            }
            val service = lazy(ProviderResolver)
            for ((logEventKey, params) in map) {
                val logTag = logEventKey.logTag
                val eventId = logEventKey.eventId
                // Each value is converted to a Long and then to text, so 700 is sent as "700".
                val paramsMap = params.entries.map { Pair(it.key, it.value.toLong().toString()) }.toMap()
                service.value.reportCommon(eventId, logTag, paramsMap)
                ServiceSmartNetworking.logDebug("CountableCache", "upload $type, logTag=$logTag, eventId=$eventId, params=$paramsMap")
            }
            // Emptying after the loop starts the next period from zero; clearData does not touch
            // these maps.
            map.clear()
        }

        fun clearData(type: UploadPeriod) {
            val context = AppContextUtils.getDeviceProtectedContext(PrefsStore.getContext())
            val prefName = type.prefsName
            context.getSharedPreferences(prefName, 0)?.edit()?.clear()?.apply()
            StatisticsStore.dataByKey[prefName]?.clear()
            StatisticsStore.eventCounts[prefName]?.clear()
            // The holder is resolved after the data is already cleared, so a missing
            // ClearCallbackHolder throws only then; a null callback is skipped.
            lazy {
                ServiceContainer.scope.registry.resolve(ClearCallbackHolder::class.java)
                    ?: throw DefinitionException("can not resolve class: " + ClearCallbackHolder::class.java.name)
            }.value.callback?.onStatisticsCleared()
        }
    }
}
