/*
 * Sets up each app process at startup. It reads device-type features, initialises shared context
 * and support singletons, and then injects concrete implementations into the registries and
 * managers that other code reads from. All of this wiring happens in onCreate, in order, so code
 * that reads these registries depends on Application.onCreate having run first. The UI lifecycle
 * callback is added only in the process named com.heytap.accessory.UI. Each feature check returns
 * false if the feature manager throws.
 */
package com.heytap.accessory.platform

import adapter.ConnectionAdapter
import adapter.NotificationAdapter
import adapter.PlatformAdapter
import adapter.SettingsAdapter
import adapter.SystemAdapter
import analytics.Analytics
import analytics.EventHandler
import analytics.ReportHandler
import analytics.ReportManager
import android.app.Application
import android.os.Process
import base.AppInitializer
import applog.AppLog
import com.heytap.accessory.Initializer
import com.heytap.accessory.discovery.DiscoveryCallback
import com.heytap.accessory.discovery.HexUtils
import com.heytap.accessory.discovery.scan.controller.ScanController
import com.heytap.accessory.discovery.scan.scanner.DefaultScanner
import com.heytap.accessory.misc.utils.AppContextProvider
import com.heytap.accessory.misc.utils.ConfigProvider
import com.heytap.accessory.platform.observers.OpSynergyObserver
import com.heytap.accessory.platform.strategy.SelfProtectImpl
import com.heytap.accessory.security.deviceId.DeviceIdFactory
import com.oplus.content.OplusFeatureConfigManager
import common.AppContext
import config.ConfigDelegate
import config.PublicKeyConfigListener
import event.EventManager
import feature.FeatureSupport
import holder.SystemAdapterHolder
import permission.PermissionCheckImpl
import permission.PermissionChecker
import process.ProcessUtils
import publickey.PublicKeyConfigManager
import registry.ConnectionAdapterRegistry
import registry.DiscoveryCallbackRegistry
import registry.NotificationAdapterRegistry
import registry.PlatformAdapterRegistry
import registry.ScannerRegistry
import registry.SelfProtectRegistry
import registry.SettingsAdapterRegistry
import registry.SystemAdapterRegistry
import scan.ScanCallbackRegistry

class AFApplication : Application() {

    private val TAG = AFApplication::class.java.simpleName

    override fun onCreate() {
        super.onCreate()
        AppLog.info(TAG, "OAF Application create")
        // onCreate runs once in every process of the app, and the process name decides whether the
        // UI callback is registered.
        val processName = ProcessUtils.getProcessName(this, Process.myPid())
        initCoverageService()

        // hasTabletFeature is called twice here, so the feature manager is queried and logged
        // twice.
        AppContextProvider.init(this, hasTabletFeature())
        // The third argument is true only for a big fold, not for every foldable device.
        AppContext.init(this, hasTabletFeature(), hasBigFoldFeature())
        AppInitializer.init(this)
        FeatureSupport.getInstance().init(this)
        registerUICallback(processName)
        Initializer.initContext(this)
        Initializer.setOAFSdkVersion(14001055)
        DeviceIdFactory.setProvider(HexUtils()) //设备id实现接口注入
        //注入权限检查
        PermissionChecker.setChecker(PermissionCheckImpl())
        PublicKeyConfigManager.getInstance().setListener(PublicKeyConfigListener)
        DiscoveryCallbackRegistry.setCallback(DiscoveryCallback)
        ScanCallbackRegistry.setCallback(DiscoveryCallback)
        SelfProtectRegistry.setImpl(SelfProtectImpl)
        PlatformAdapterRegistry.getInstance().setAdapter(PlatformAdapter())
        ConnectionAdapterRegistry.getInstance().setAdapter(ConnectionAdapter())
        NotificationAdapterRegistry.getInstance().setAdapter(NotificationAdapter())
        SettingsAdapterRegistry.getInstance().setAdapter(SettingsAdapter())
        // Two separate SystemAdapter instances are created: one goes to SystemAdapterRegistry and
        // the other to SystemAdapterHolder, so they share no state.
        SystemAdapterRegistry.getInstance().setAdapter(SystemAdapter())
        SystemAdapterHolder.getInstance().setAdapter(SystemAdapter())
        ScanController.getInstance().init(this)
        Analytics.init(this)
        EventManager.getInstance().setHandler(EventHandler())
        ReportManager.getInstance().setHandler(ReportHandler())
        OpSynergyObserver.getInstance().start()
        ScannerRegistry.setScanner(DefaultScanner())
        ConfigProvider.getInstance().setDelegate(ConfigDelegate())

    }


    private fun initCoverageService() {

    }

    private fun registerUICallback(processName: String) {
        // The callback is registered only when the name matches exactly, so every other process
        // skips it.
        if ("com.heytap.accessory.UI" == processName) {
            registerActivityLifecycleCallbacks(ReleaseUICallBack())
        }
    }

    /**
     * Returns false if the feature lookup throws; the error is logged.
     */
    private fun hasTabletFeature(): Boolean {
        var isTablet = false
        try {
            isTablet = OplusFeatureConfigManager.getInstance().hasFeature(PROP_FOR_TABLET)
            AppLog.info(TAG, "device isTablet =  $isTablet")
        } catch (e: Exception) {
            AppLog.error(TAG, e.toString())
        }
        return isTablet
    }

    /**
     * Worked cases: fold true and remap-disabled true gives a mini fold and returns false; fold
     * true and remap-disabled false returns true; fold false returns false. isMiniFold is only
     * logged and never returned.
     */
    private fun hasBigFoldFeature(): Boolean {
        var isMiniFold =  false
        var isBigFold = false
        try {
            val isFoldFeature = OplusFeatureConfigManager.getInstance().hasFeature(FEATURE_FOLD)
            val isDisplayDisabled = OplusFeatureConfigManager.getInstance().hasFeature(
                FEATURE_FOLD_REMAP_DISPLAY_DISABLED
            )
            isMiniFold = isFoldFeature && isDisplayDisabled
            isBigFold = isFoldFeature && !isDisplayDisabled
            AppLog.info(TAG, " device isMiniFold: $isMiniFold device isBigFold: $isBigFold")
        } catch (e: Exception) {
            AppLog.error(TAG, e.toString())
        }
        return isBigFold
    }

    companion object {
        private const val PROP_FOR_TABLET = "oplus.hardware.type.tablet"
        private const val FEATURE_FOLD = "oplus.hardware.type.fold"
        private const val FEATURE_FOLD_REMAP_DISPLAY_DISABLED =
            "oplus.software.fold_remap_display_disabled"
    }
}
