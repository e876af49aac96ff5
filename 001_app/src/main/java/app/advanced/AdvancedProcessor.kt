/*
 * Drives plugin Wi-Fi and LAN scanning from screen and app-switch events. A single lazily created
 * AdvancedProcessor holds lazily resolved providers, a Bluetooth adapter and the plugin manager,
 * and screenObserver's callbacks read them. While Bluetooth is disabled, screen off and screen on
 * remove or add appSwitchObserver on the app-switch topic, and its registered flag keeps the two
 * in step. Screen unlock runs a chain of checks, then on the IO scope asks SceneUtils.isHomeScene
 * whether to start or stop both scans. appSwitchObserver stops both scans when an app is entered.
 */
package app.advanced

import android.util.Log
import bluetooth3.BluetoothAdapterFactoryLoader
import com.oplus.peldato.plugin.PluginManager
import com.oplus.peldato.pluginmgr.v2.PluginV2Manager
import com.oplus.peldato.pluginmgr.v2.ProcessCallback
import peldato.config.DeviceTargetHolder
import app.common.CommonHelper.Companion.createDefaultScope
import di.definition.DefinitionException
import app.di3.ServiceContainer
import eventbinding.AppSwitchListener
import eventbinding.ListenerRegistration
import eventbinding.ThreeEventRegistration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import plugin.PrefixedLogger
import sysevent.SysEventTopic
import app.toggle.ToggleHolder

class AdvancedProcessor{

    val logger = PrefixedLogger("pluginV2Track", "AdvancedProcessor")
    /**
     * SYNCHRONIZED lazy, so concurrent first callers share one instance; constructing it fetches
     * the plugin manager and builds the Bluetooth adapter at that moment.
     */
    companion object {
        val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AdvancedProcessor() }
    }
    val scope = CoroutineScope(createDefaultScope() + Dispatchers.IO)

    /**
     * Each provider resolves from the service container on first .value and throws
     * DefinitionException if nothing is registered, so a missing definition surfaces inside the
     * screen callbacks rather than at construction.
     */
    public val sceneSupportProvider = lazy {
        ServiceContainer.core.definitions.resolve(DeviceTargetHolder::class.java)
            ?: throw DefinitionException("can not resolve class: " + DeviceTargetHolder::class.java.name)
    }

    val heyThingsProvider = lazy {
        ServiceContainer.core.definitions.resolve(ToggleHolder::class.java)
            ?: throw DefinitionException("can not resolve class: " + ToggleHolder::class.java.name)
    }

    /**
     * Unlike the providers, .value is read at once, so the adapter is built when the processor is
     * constructed and every screen callback reuses it.
     */
    val bluetoothAdapter = lazy(BluetoothAdapterFactoryLoader.factory).value.buildBluetoothAdapter()


    val pluginProvider = lazy {
        ServiceContainer.core.definitions.resolve(PluginManager::class.java)
            ?: throw DefinitionException("can not resolve class: " + PluginManager::class.java.name)
    }


    val pluginManager = PluginV2Manager.instance.value

    /**
     * screen状态
     */

    val screenObserver: ThreeEventRegistration  = ThreeEventRegistration(
        onScreenOff = {
            logger.warn("screen is off")
            if (!bluetoothAdapter.isEnabled()) {
                // Screen state toggles the app-switch subscription only while Bluetooth is
                // disabled; with Bluetooth on, the subscription is left as it is.
                logger.warn("appSwitchObserver is off")
                // compareAndSet lets unsubscribe run only when registered was true, so repeated
                // screen-off events do not unsubscribe twice; the screen-on branch mirrors this
                // for subscribe.
                if (appSwitchObserver.registered.compareAndSet(true, false)) {
                    appSwitchObserver.eventBus.value.unsubscribe(SysEventTopic.AppSwitch)
                }
            }
        },
        onScreenOn = {
            logger.warn("screen is on")
            if (!bluetoothAdapter.isEnabled()) {
                logger.warn("appSwitchObserver is on")
                if (appSwitchObserver.registered.compareAndSet(false, true)) {
                    appSwitchObserver.eventBus.value.subscribe(
                        SysEventTopic.AppSwitch,
                        AppSwitchListener(appSwitchObserver)
                    )
                }
            }
        },
        onScreenUnlock = {
            logger.warn("screen is unlock")
            logger.warn("process heythings scan")
            val heythingsSwitch = heyThingsProvider.value.isActive.getOrDefault(false)
            if (!heythingsSwitch) {
                // Reached when isActive is false or its Result is a failure, because
                // getOrDefault(false) treats a failure as off; no scan is started or stopped.
                logger.warn("quickDeviceConnectToggle is NOT Active")
                return@ThreeEventRegistration
            }

            //处理扫描
            val callback = ProcessCallback(this);
            val isSupportHeythings = sceneSupportProvider.value.value?.isAllowMobileData() ?: true
            if (!isSupportHeythings) {
                // A null holder value defaults to allowed through ?: true, so only an explicit
                // false from isAllowMobileData stops here.
                logger.error("isSupportHeythings is set false")
                return@ThreeEventRegistration
            }
            //判断是否有heythings的插件
            val isExitsPlugin = pluginManager.isPluginFileExists()
            if(!isExitsPlugin){
                logger.error("Heythings plugin is NOT exist")
                return@ThreeEventRegistration
            }
            scope.launch {
                // isHomeScene(true) also requires a location provider; false stops both scans,
                // while true starts Wi-Fi and then LAN scanning with the same callback.
                SceneUtils.isHomeScene(true).onSuccess { alreadyInHome ->
                    if (!alreadyInHome) {
                        logger.warn("already not alreadyInHome, reject scan")
                        pluginManager.stopPluginWifiScan()
                        pluginManager.stopPluginLanScan()
                        return@onSuccess
                    }
                    //开启wifi扫描
                    pluginManager.startPluginWifiScan(true, true, false, callback)
                    //开启lan扫描
                    pluginManager.startPluginLanScan(true, false, callback)
                }.onFailure {
                    // Failure covers a null Wi-Fi manager and the 3-second timeout in isHomeScene;
                    // both scans are stopped, the same as for a non-home result.
                    Log.e("processScan", "failure when scan plugin ${it.message}")
                    pluginManager.stopPluginWifiScan()
                    pluginManager.stopPluginLanScan()
                }
            }
        }
    )

    /**
     * app 进入时，停止扫描
     */
    val appSwitchObserver: ListenerRegistration = ListenerRegistration(
        {
            // Scans are stopped only while isPluginConnected is true, and a null advancedPlugin
            // skips each call without logging an error.
            logger.warn("onAppEnter")
            val pluginLogger = pluginManager.logger
            pluginLogger.warn("stopWifiScanWithConditions")
            if (pluginManager.isPluginConnected()) {
                pluginLogger.warn("stopPluginWifiScan")
                try {
                    pluginManager.advancedPlugin?.stopWifiScan()
                } catch (e: Exception) {
                    pluginLogger.error("stopPluginWifiScan exception: ${e.message}")
                }
                pluginLogger.warn("stopPluginLanScan")
                // A separate try block means an exception from stopWifiScan still lets stopLanScan
                // run.
                try {
                    pluginManager.advancedPlugin?.stopLanScan()
                } catch (e: Exception) {
                    pluginLogger.error("stopPluginLanScan exception: ${e.message}")
                }
            }
        })
}
