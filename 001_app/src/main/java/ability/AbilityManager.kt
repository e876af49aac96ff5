/*
 * Keeps an in-memory table of app service beans, built from the config files that installed
 * packages name in their manifest metadata, and answers ability queries against it. The table is
 * loaded lazily: init() starts a background load, and each suspend query first reloads it under a
 * mutex until one load has succeeded. enableAbility and disableAbility patch the table for a
 * single package without a full rescan. Every change to the table is followed by
 * deviceServices.refresh().
 */
package ability

import android.content.Context
import android.content.pm.PackageManager
import android.os.SystemClock
import app.codec.CommonUtils
import app.common.CommonHelper
import app.contract.DeviceType2
import app.devicemgr.DeviceMgrWrapper
import app.di3.ServiceContainer
import app.jaltalor.OnetRusHolder
import app.statistics2.DialogStatistics
import app.toggle.ToggleHolder
import config.api.AbilityConfig
import di.definition.DefinitionException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import logging.logDebug
import logging.logWarning
import log2.AppCoreLog.logDebugTagged
import log2.AppCoreLog.logErrorTagged
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

class AbilityManager : AbilityConfig {
    /**
     * Single shared cache; its allAppServicesMap is either replaced whole by a load or edited per
     * package.
     */
    private val deviceServices: DeviceServicesBean = DeviceServicesBean()
    /**
     * Resolved on first use; throws DefinitionException if the container has no Context.
     */
    private val contextProvider: Lazy<Context> = CommonUtils.lazyInit {
        ServiceContainer.registry.instances.resolve(Context::class.java)
            ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
    }
    /**
     * Set to the result of the last load, so it turns true only after a load produced a non-empty
     * map; while false, every query triggers another load.
     */
    private val quickToggleEnabled: AtomicBoolean = AtomicBoolean(false)
    private val deviceInfoProvider: Lazy<DeviceMgrWrapper> = CommonUtils.lazyInit {
        ServiceContainer.registry.instances.resolve(DeviceMgrWrapper::class.java)
            ?: throw DefinitionException("can not resolve class: " + DeviceMgrWrapper::class.java.name)
    }
    private val mutex: Mutex = Mutex()

    // Drops the services registered by a removed package.
    override fun enableAbility(packageName: String) {
        // Removes every bean whose packageName matches, whatever its appId, through the map's
        // values view.
        logDebugTagged(DEVICE_SERVICES_TAG, "removeAppServiceBeanByPackageName, allAppServicesMap before removed: " + deviceServices.allAppServicesMap)
        deviceServices.allAppServicesMap.values.removeIf { it.packageName == packageName }
        logDebugTagged(DEVICE_SERVICES_TAG, "removeAppServiceBeanByPackageName, allAppServicesMap after removed: " + deviceServices.allAppServicesMap)
        deviceServices.refresh()

        logDebug(TAG, "handleAppRemoved: packageName: $packageName")
    }

    /**
     * Returns the appId of the first bean owned by the package, or -1 when no bean matches.
     */
    override suspend fun fetchAbilityState(packageName: String): Result<Int> {
        if (!quickToggleEnabled.get()) {
            initAppAbility()
        }

        return Result.success(deviceServices.allAppServicesMap.values
            .firstOrNull { it.packageName == packageName }?.appId ?: -1)
    }

    override suspend fun loadAbilityStates(): Result<Int> {
        if (!quickToggleEnabled.get()) {
            initAppAbility()
        }

        // Bitwise AND of the two aggregate masks, e.g. mask 0b110 and plain 0b011 give 0b010.
        val abilityState = deviceServices.maskAbility and deviceServices.plainAbility

        return Result.success(abilityState)
    }

    // Reloads the services declared by an installed package.
    override fun disableAbility(packageName: String) {
        val context: Context = contextProvider.value
        val deviceAbilityMask = OnetRusHolder.getStore().getConfig().deviceAbilityMaskAll
        val newAppServices = AppServicesBean(packageName, deviceAbilityMask)
        // Reads the package metadata once for each ServiceMetaKey and merges every parsed result
        // into one bean.
        for (serviceMetaData in ServiceMetaKey.values()) {
            val configKey = serviceMetaData.metaDataKey
            var configFilePath: String? = null
            try {
                val components = context.packageManager.getApplicationInfo(
                    packageName, PackageManager.ApplicationInfoFlags.of(PackageManager.GET_META_DATA.toLong()))
                val metaData = components.metaData
                if (metaData == null) {
                    logDebugTagged(APP_SERVICES_TAG, "getAppConfigFileName: packageName=$packageName, metaData is null!")
                    // A package with no metadata skips this key without parsing.
                    continue
                } else {
                    configFilePath = metaData.getString(configKey)
                    if (configFilePath == null) {
                        logErrorTagged(APP_SERVICES_TAG, "getAppConfigFileName: packageName=$packageName, configFilePath is null!")
                    }
                }
            } catch (e: Exception) {
                // On failure the path stays null, so this key is skipped below.
                logErrorTagged(APP_SERVICES_TAG, "getAppConfigFileName: e= ${e.localizedMessage}")
            }
            if (configFilePath != null) {
                // The metadata key itself is passed to the parser as the app id.
                val appId = configKey
                val result = AppServicesParser.retrieveServicesByConfigPath(context, packageName, configFilePath, deviceAbilityMask, appId)
                // Results with no ability bits are dropped.
                if (result.intAbility > 0) {
                    newAppServices.mergeProfile(result)
                }
            }
        }
        logDebugTagged(APP_SERVICES_TAG, "appChangeEventHandler: retrieved appServicesBean=$newAppServices, abilityMask=$deviceAbilityMask")
        logDebugTagged(DEVICE_SERVICES_TAG, "updateAppServiceBean: start")
        // A bean whose appId stayed 0 after merging is not stored, so the table is left unchanged.
        if (newAppServices.appId != 0) {
            deviceServices.allAppServicesMap[newAppServices.appId] = newAppServices
            deviceServices.refresh()
        }

        logDebug(TAG, "handleAppInstalled: appServicesBean id=" + newAppServices.appId)
    }

    override suspend fun queryAbility(deviceAbilityMask: Int, packageName: String): Boolean {
        if (!quickToggleEnabled.get()) {
            initAppAbility()
        }

        val appServicesBean = deviceServices.allAppServicesMap.values
            .firstOrNull { it.packageName == packageName }
        // True only if every requested bit is set in both masks. With maskAbility 0b110, plain
        // 0b011 and request 0b010 the AND is 0b010, so the result is true; a request of 0b100
        // gives 0 and false. An unknown package gives false.
        return if (appServicesBean == null || (deviceServices.maskAbility and appServicesBean.plainAbility and deviceAbilityMask) != deviceAbilityMask)
            false else true
    }

    private suspend fun initAbilityBean(deviceServices: DeviceServicesBean, abilityMask: Int): Boolean {
        // elapsedRealtime is monotonic, so the reported cost covers only the scan and parse, not
        // wall-clock changes.
        val startTime = SystemClock.elapsedRealtime()
        val context: Context = contextProvider.value
        val appServicesMap = retrieveAllServices(context, abilityMask)
        // An empty map counts as a failed load, which keeps quickToggleEnabled false so the next
        // query retries.
        if (appServicesMap.isEmpty()) {
            logErrorTagged(TAG, "initAbilityBean: servicesMap is null!")
            return false
        }
        val endTime = SystemClock.elapsedRealtime()
        // Counts beans with any plain or mask bits for the statistics event; these counts do not
        // affect the cache.
        val registryCardSize = appServicesMap.values.filter { it.plainAbility != 0 }.size
        val supportAbilitySize = appServicesMap.values.filter { it.maskAbility != 0 }.size
        val deviceType: DeviceType2 = deviceInfoProvider.value.device.deviceType
        val eventMap = ConcurrentHashMap<String, String>().apply {
            this["plain_ability_size"] = registryCardSize.toString()
            this["mask_ability_size"] = supportAbilitySize.toString()
            this["device_major_type"] = deviceType.toString()
            this["cost_time"] = (endTime - startTime).toString()
        }
        DialogStatistics.getService().reportCommon(EVENT_NAME, EVENT_ID, eventMap)

        logDebugTagged(DEVICE_SERVICES_TAG, "setAppServicesMap: start")
        // Replaces the whole table instead of merging, so beans from earlier per-package updates
        // are discarded.
        deviceServices.allAppServicesMap = appServicesMap
        deviceServices.refresh()
        return true
    }

    // logic to init memory cache
    private suspend fun initAppAbility() {
        // Serializes loads started by init() and by concurrent queries.
        mutex.lock(null)
        try {
            logDebug(TAG, "initAllServices: start...")
            val toggleHolder: Lazy<ToggleHolder> = CommonUtils.lazyInit {
                ServiceContainer.registry.instances.resolve(ToggleHolder::class.java)
                    ?: throw DefinitionException("can not resolve class: " + ToggleHolder::class.java.name)
            }
            // A failed or false toggle read returns before the flag is set, so later queries try
            // again.
            if (toggleHolder.value.getEnabled().isFailure ||
                toggleHolder.value.getEnabled().getOrNull() == false
            ) {
                logWarning(TAG, "initAllServices: quick Device Connect Toggle is close, return")
                return
            }

            val deviceAbilityMask = OnetRusHolder.getStore().getConfig().deviceAbilityMaskAll

            val needRetry = initAbilityBean(deviceServices, deviceAbilityMask)
            logDebug(TAG, "deviceMaskAbility: " + deviceServices.maskAbility +
                    ", devicePlainAbility=" + deviceServices.plainAbility)

            // Records whether this load succeeded; the finally block below releases the mutex on
            // every path.
            quickToggleEnabled.set(needRetry)
        } finally {
            mutex.unlock(null)
        }
    }

    private suspend fun retrieveAllServices(
        context: Context,
        abilityMask: Int
    ): ConcurrentHashMap<Int, AppServicesBean> {
        val appServicesMap = ConcurrentHashMap<Int, AppServicesBean>()
        // A mask of zero or less returns an empty map, which the caller treats as failure.
        if (abilityMask <= 0) {
            logDebugTagged(TAG, "retrieveAllServices: abilityMask is 0, return null directly!")
            return appServicesMap
        }
        for (serviceMetaData in ServiceMetaKey.values()) {
            val configKey = serviceMetaData.metaDataKey
            // The installed application list is fetched again for each metadata key.
            val components = context.packageManager.getInstalledApplications(PackageManager.ApplicationInfoFlags.of(PackageManager.GET_META_DATA.toLong()))
            val packageConfigMap = ConcurrentHashMap<String, String>()
            components.forEach { app ->
                val packageName = app.packageName
                val metaData = app.metaData
                var configFilePath: String? = null
                if (metaData != null) {
                    configFilePath = metaData.getString(configKey)
                    // Only packages whose metadata gives a non-empty path for this key are parsed.
                    if (configFilePath != null && configFilePath.isNotEmpty()) {
                        logDebugTagged(APP_SERVICES_TAG, "getAllMatchedConfigFilePaths: packageName=" + packageName +
                                ", configFilePath=" + configFilePath)
                        packageConfigMap.put(packageName, configFilePath)
                    }
                }
            }
            logDebugTagged(APP_SERVICES_TAG, "getAllMatchedConfigFilePaths: packageConfigFilePathMap.size()=" + packageConfigMap.size)
            packageConfigMap.forEach { entry ->
                logDebugTagged(TAG, "retrieveAllServices: entry={${entry.key}=${entry.value}}")
                val appId = configKey
                val packageName = entry.key
                val configFilePath = entry.value
                val result = AppServicesParser.retrieveServicesByConfigPath(context, packageName, configFilePath, abilityMask, appId)
                if (result.intAbility > 0) {
                    // Results that share an appId, from different packages or keys, are merged
                    // into one bean, which keeps the package name of the first package that
                    // created it.
                    val existingBean = appServicesMap[result.appId]
                    if (existingBean != null) {
                        // merge if same services
                        existingBean.mergeProfile(result)
                    } else {
                        val appServicesBean = AppServicesBean(packageName, abilityMask)
                        // set app ability mask
                        appServicesBean.sAbilityMask = abilityMask
                        // The bean is placed in the map before merging; since it is the same
                        // object, the merge shows in the map.
                        appServicesMap[result.appId] = appServicesBean
                        appServicesBean.mergeProfile(result)
                    }
                }
                logDebugTagged(TAG, "retrieveAppServices: add appServicesMap appId=" + result.appId)
            }
        }
        logDebugTagged(TAG, "retrieveAppServices: appServicesMap=$appServicesMap")
        return appServicesMap
    }

    override fun init() {
        // Fire-and-forget load on the Default dispatcher; queries made before it finishes run
        // their own load after waiting on the mutex.
        CoroutineScope(CommonHelper.createDefaultScope() + Dispatchers.Default).launch {
            initAppAbility()
        }
    }

    companion object {
        private const val TAG = "AbilityManager"
        private const val APP_SERVICES_TAG = "AppServicesBean"
        private const val DEVICE_SERVICES_TAG = "DeviceServicesBean"
        /**
         * Name and id of the statistics event reported after each successful scan.
         */
        private const val EVENT_NAME = "daily_ability_check_time"
        private const val EVENT_ID = "20210001"
    }
}
