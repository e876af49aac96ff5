/*
 * Watches the quick-device switch setting, whose URI comes from the config's uriProvider. On each
 * change it reports the toggle state to statistics, notifies the switch provider URI and sends a
 * QuickDeviceConnectOn or QuickDeviceConnectOff event. The config is resolved during construction,
 * while the toggle holder and the statistics tracker are resolved at change time.
 */
package app.observer

import android.net.Uri
import app.codec.CommonUtils
import log2.AppCoreLog
import app.session.ServiceResolverA as StatisticsTrackerResolver
import statistics.StatisticsTracker
import app.statussync.RegistryCallback
import app.toggle.ToggleHolder
import com.oplus.peldato.plugin.PluginPaths
import settings.ConfigHolder as QuickDeviceConfigWrapper
import sysevent.SysEvent
import sysevent.SysEventTopic
import app.error2.MessageException

class QuickDeviceSwitchObserver(eventCallback: RegistryCallback) :
    SettingsObserver(null) {
    /**
     * 当前设置项的使用情况上报及回调
     */
    private val eventCallback: (SysEvent) -> Unit

    /**
     * 流转开关状态
     */
    private val switchStateLazy: Lazy<Any>

    /**
     * 设置项 uri
     */
    private val settingUri: Uri?
    private val switchProviderUri: Uri?
    val triggerStates: Set<SysEventTopic>

    init {
        this.eventCallback = eventCallback
        val configLazy = CommonUtils.lazyInit(StateRepositoryProvider.instance)
        this.switchStateLazy = CommonUtils.lazyInit(PreferenceRepositoryProvider.instance)
        // Reading configLazy.value here forces the lookup during construction, so the config
        // binding must already be registered.
        val uriProvider = (configLazy.value as QuickDeviceConfigWrapper).uriProvider
        // Without a uriProvider, or when its call fails, settingUri stays null and observedUri
        // returns null.
        val uriResult = if (uriProvider != null) uriProvider.quickDeviceSwitchUri() else Result.failure<Nothing>(MessageException())
        val uriString = uriResult.getOrNull()
        this.settingUri = if (uriString != null) Uri.parse(uriString) else null
        this.switchProviderUri = Uri.parse("content://com.oplus.peldato.settingslib.provider.switch_provider")
        this.triggerStates = setOf(SysEventTopic.QuickDeviceConnectOn.instance, SysEventTopic.QuickDeviceConnectOff.instance)
    }

    override fun observedUri(): Uri? {
        return this.settingUri
    }

    override fun onChange(selfChange: Boolean) {
        super.onChange(selfChange)
        // getEnabled yields a Result; a failure or a null value counts as off, giving "0" below.
        val isSettingsOpen = (switchStateLazy.value as ToggleHolder).getEnabled().getOrNull() == true
        val statisticsMap = HashMap<String, String>()
        // For example, an enabled toggle gives {setting_switch=1} in the report.
        statisticsMap["setting_switch"] = if (isSettingsOpen) "1" else "0"
        val trackerLazy = CommonUtils.lazyInit(StatisticsTrackerResolver)
        AppCoreLog.logDebugTagged(
            "EventTransferStatistics",
            "quickDeviceSwitchResult" + statisticsMap
        )

        (trackerLazy.value as StatisticsTracker)
            .reportCommon("setting_inner_discovery_switch", "20210001", statisticsMap)

        // The toggle is read a second time, so the reported statistic and the event come from two
        // separate reads.
        val quickDeviceConnectOn =
            (switchStateLazy.value as ToggleHolder).getEnabled()
                .getOrNull() == true

        val callback = eventCallback
        val uri = switchProviderUri
        if (quickDeviceConnectOn) {
            AppCoreLog.logDebugTagged(QS_TAG, "quickDeviceConnectToggle on, send event.")
            // Both branches notify the same switch provider URI before invoking the callback; only
            // the event topic and log text differ.
            uri?.let {
                PluginPaths.appContext.contentResolver.notifyChange(it, null)
            }
            callback.invoke(SysEvent(SysEventTopic.QuickDeviceConnectOn.instance, null))
        } else {
            AppCoreLog.logDebugTagged(QS_TAG, "quickDeviceConnectToggle off, send event.")
            uri?.let {
                PluginPaths.appContext.contentResolver.notifyChange(it, null)
            }
            callback.invoke(SysEvent(SysEventTopic.QuickDeviceConnectOff.instance, null))
        }
    }

    companion object {
        private const val QS_TAG = "QuickDeviceSettingsReceiver"
    }
}
