/*
 * Watches five half-screen discovery and pairing activities through the app-switch manager. When
 * one of them exits, it reports TRIGGER_BLOCK_ACTIVITY_EXIT to the collector. disable builds a
 * single observer on its first call, keeps it in a field and registers it with a config that lists
 * the same five names. enable unregisters that stored observer. The Context used for both calls is
 * resolved once, lazily, from the service container. The names appear twice, in the config and in
 * onAppExit, so adding or removing an activity means editing both lists.
 */
package trigger

import app.discovery2.TriggerController.Collector
import app.viewdata.TriggerState
import com.oplus.app.OplusAppEnterInfo
import com.oplus.app.OplusAppExitInfo
import com.oplus.app.OplusAppSwitchConfig
import com.oplus.app.OplusAppSwitchManager
import com.oplus.app.OplusAppSwitchManager.OnAppSwitchObserver
import hotspot.control.Toggleable
import log2.UiLog

/**
 * 观察 Melody 相关配对弹窗，包括以下弹窗：
 * - 发现通讯设备半屏弹窗 com.oplus.melody.component.discovery.DiscoveryDialogActivity
 * - 授权弹窗 com.heytap.smarthome.webview.PolicyWebviewActivityHalfScreen
 * - 万物互联半屏设备发现 com.heytap.smarthome.ipc.halfcreen.HalfScreenDeviceFindActivity
 * - 发现新病匹配智联弹窗 com.oplus.linker.plugin.devicediscovery.ui.DeviceDiscoveryActivity
 * - 配对设备连接页面 com.oplus.linker.synergy.ui.activity.DeviceConnectPanelActivity
 * */
class MelodyDialogTrigger internal constructor(private val onTrigger: Collector) : Toggleable {
    /**
     * Created by disable and reused, so enable unregisters the same instance that was registered.
     */
    private var appSwitchObserver: OnAppSwitchObserver? = null
    private val contextLazy = lazy(ContextResolver)

    override fun enable() {
        UiLog.logDebugTagged("MelodyDialogTrigger","unregister activity block trigger")
        // Passes the observer stored by disable; before the first disable call this field is still
        // null.
        OplusAppSwitchManager.getInstance().unregisterAppSwitchObserver(
            contextLazy.value, appSwitchObserver
        )
    }

    override fun disable() {
        UiLog.logDebugTagged("MelodyDialogTrigger","register activity block trigger")
        // Repeated disable calls reuse this one observer object rather than building new ones.
        if (appSwitchObserver == null) {
            appSwitchObserver = object : OnAppSwitchObserver {
                // Only app exits are acted on; the other three callbacks are left empty.
                override fun onActivityEnter(oplusAppEnterInfo: OplusAppEnterInfo?) {

                }

                override fun onActivityExit(oplusAppExitInfo: OplusAppExitInfo?) {

                }

                override fun onAppEnter(oplusAppEnterInfo: OplusAppEnterInfo?) {

                }

                override fun onAppExit(oplusAppExitInfo: OplusAppExitInfo?) {
                    // A null exit info gives a null name, which matches no case and falls to the
                    // empty else branch.
                    val targetName = oplusAppExitInfo?.targetName
                    // Compares the exit target with the five names from the registration config.
                    // For example, an exit of DeviceConnectPanelActivity logs the name and invokes
                    // the collector with TRIGGER_BLOCK_ACTIVITY_EXIT, while any other name is
                    // ignored.
                    when (targetName) {
                        "com.oplus.melody.component.discovery.DiscoveryDialogActivity",
                        "com.heytap.smarthome.webview.PolicyWebviewActivityHalfScreen",
                        "com.heytap.smarthome.ipc.halfcreen.HalfScreenDeviceFindActivity",
                        "com.oplus.linker.plugin.devicediscovery.ui.DeviceDiscoveryActivity",
                        "com.oplus.linker.synergy.ui.activity.DeviceConnectPanelActivity" -> {
                            UiLog.logDebugTagged("MelodyDialogTrigger","receive $targetName dialog exit state")
                            onTrigger.invoke(TriggerState.TRIGGER_BLOCK_ACTIVITY_EXIT)
                        }

                        else -> {}
                    }
                }
            }
        }
        OplusAppSwitchManager.getInstance().registerAppSwitchObserver(
            contextLazy.value,
            appSwitchObserver,
            OplusAppSwitchConfig().apply {
                // Keep this list identical to the names matched in onAppExit, which is the only
                // place an exit becomes a trigger.
                addAppConfig(
                    1,
                    arrayListOf(
                        "com.oplus.melody.component.discovery.DiscoveryDialogActivity",
                        "com.heytap.smarthome.webview.PolicyWebviewActivityHalfScreen",
                        "com.heytap.smarthome.ipc.halfcreen.HalfScreenDeviceFindActivity",
                        "com.oplus.linker.plugin.devicediscovery.ui.DeviceDiscoveryActivity",
                        "com.oplus.linker.synergy.ui.activity.DeviceConnectPanelActivity"
                    )
                )
            })
    }
}
