/*
 * Turns changes of the airplane-mode setting into AirplaneModeOn or AirplaneModeOff events. When
 * syncing is allowed, it also asks StatusSyncUtils to send an airplane-mode broadcast to one of
 * two packages. The init block resolves the setting holder right away to get the URI to watch,
 * while the status holder stays lazy until the first change. SettingsObserver registers this
 * observer only while a topic is added and only when that URI is non-null. Each onChange then
 * reads the current state, emits the matching event and runs the sync check.
 */
package app.observer

import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import app.statussync.RegistryCallback
import app.statussync.StatusSyncUtils
import holders.EventHolder
import log2.AppCoreLog
import sysevent.SysEvent
import sysevent.SysEventTopic

/**
 * Observer for airplane mode settings changes and broadcast synchronization
 */
class AirplaneModeObserver(
    callback: RegistryCallback
) : SettingsObserver(null) {

    private val callback: (SysEvent) -> Unit = callback
    private val airplaneState: Lazy<EventHolder>
    private val uri: Uri?
    val events: Set<SysEventTopic>

    init {
        val configService = lazy(ResolveAirplaneModeService)
        // Stays lazy, so a missing EventHolder registration only throws DefinitionException on the
        // first onChange, not at construction.
        airplaneState = lazy(ResolveAirplaneModeStatusService)

        // A missing settings provider yields no URI
        val uriString = configService.value.settings?.getSerializableO()?.getOrNull()
        uri = uriString?.let { Uri.parse(it) }

        events = setOf(
            SysEventTopic.AirplaneModeOn,
            SysEventTopic.AirplaneModeOff
        )
    }

    override fun observedUri(): Uri? = uri

    override fun onChange(selfChange: Boolean) {
        super.onChange(selfChange)

        // A null holder event, a null result or a failed result all count as off, so the Off event
        // is sent.
        val isEnabled = airplaneState.value.event?.isEnabledK()?.getOrNull() == true

        if (isEnabled) {
            AppCoreLog.logDebugTagged("AirplaneModeSettingsReceiver", "airplaneModeToggle on, send event.")
            callback.invoke(SysEvent(SysEventTopic.AirplaneModeOn, null))
        } else {
            AppCoreLog.logDebugTagged("AirplaneModeSettingsReceiver", "airplaneModeToggle off, send event.")
            callback.invoke(SysEvent(SysEventTopic.AirplaneModeOff, null))
        }

        // Handle broadcast synchronization with StatusSyncUtils
        val syncUtils = StatusSyncUtils.instance
        AppCoreLog.logDebugTagged("StatusSyncUtils", "sendBroadcastToOp")
        val context = appcontext.AppContext.getContext()
        // -1 is the fallback returned when the global setting does not exist at all.
        val syncEnableState = Settings.Global.getInt(context.contentResolver, "enable_sync_airplane_mode", -1)
        AppCoreLog.logDebugTagged("StatusSyncUtils", "syncEnableState is $syncEnableState")
        // && binds tighter than ||. A value of 1 always broadcasts, -1 broadcasts only while a
        // watch is connected, and any other value, such as 0, skips the broadcast even with a
        // watch connected.
        if (syncEnableState == 1 || syncEnableState == -1 && StatusSyncUtils.isWatchConnected()) {
            AppCoreLog.logInfoTagged("StatusSyncUtils", "sync airplane mode enable switch is turned on, or watch is connected")
            val checkMerge = try {
                val packageManager: PackageManager? = context.packageManager
                if (packageManager != null) {
                    // A missing package throws NameNotFoundException and absent metadata fails on
                    // null; both end in the catch below and yield false. A missing key in a
                    // present metadata bundle reads as false.
                    val mergeFlag = packageManager.getApplicationInfo("com.oplus.linker", PackageManager.GET_META_DATA)
                        .metaData.getBoolean("heysynergy_op_merge")
                    AppCoreLog.logDebugTagged("StatusSyncUtils", "merge flag result -> $mergeFlag")
                    mergeFlag
                } else {
                    false
                }
            } catch (e: Exception) {
                AppCoreLog.logErrorTagged("StatusSyncUtils", "get package error$e")
                false
            }
            AppCoreLog.logDebugTagged("StatusSyncUtils", "checkMerge is $checkMerge")
            if (checkMerge) {
                syncUtils.sendAirplaneModeBroadcast("com.oplus.linker")
            } else {
                syncUtils.sendAirplaneModeBroadcast("com.oplus.synergy")
            }
            AppCoreLog.logDebugTagged("StatusSyncUtils", "finished_statusSendBroadcast")
        }
    }
}
