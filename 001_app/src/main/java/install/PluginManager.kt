/*
 * Loads plugin APKs through a DexClassLoader, keeps one record per file path, and gathers BLE scan
 * filters from plugin descriptors. collectBleScanFilters rebuilds the shared FilterManager list
 * from the loaded and SAU descriptor maps and returns a copy. collectHeavyBleScanFilters suspends
 * while it binds the v2 plugin, then wraps that plugin's platform ScanFilter objects into
 * ScanFilterSpec. loadPlugin checks the file, reads its resources and meta-data, builds the entry
 * class and stores the record. unloadAllPlugins calls onUnload on each record and unloads its
 * split, then empties the map.
 */
package install

import android.bluetooth.le.ScanFilter
import android.content.Context
import app.advanced.SceneUtils
import app.codec.CommonUtils
import app.common.CommonHelper
import app.contract.ScanFilterType
import app.device6.DeviceHelper
import app.di3.ServiceContainer
import bluetooth.filter.FilterUtils
import bluetooth.filter.PluginDes
import bluetooth.filter.PluginDesManager
import com.heytap.accessory.plugin.discovery.DiscoveryPlugin
import com.heytap.accessory.plugin.discovery.DiscoveryPluginV2
import com.oplus.oms.split.core.Oms
import com.oplus.peldato.bluetooth.le.BluetoothLeFactory as ScanFilterWrapper
import com.oplus.peldato.bluetooth.le.ScanFilterSpec
import com.oplus.peldato.plugin.PluginResourceUtils
import com.oplus.peldato.pluginmgr.v2.PluginV2Manager
import com.oplus.peldato.pluginmgr.v2.service.IAdvancedPlugin
import dalvik.system.DexClassLoader
import di.definition.DefinitionException
import discovery6.PluginRecord
import errors.ConnectionException
import errors.PtcException
import errors.ServiceException
import java.io.File
import java.io.IOException
import java.lang.reflect.InvocationTargetException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import plugin.PrefixedLogger

class PluginManager {

    /**
     * Runs fire-and-forget work on the IO dispatcher: installing asset plugins and checking the
     * home scene.
     */
    private val scope: CoroutineScope = CoroutineScope(CommonHelper.createDefaultScope() + Dispatchers.IO)

    private val logger = PrefixedLogger("pluginDefaultTrack", "PluginManagerInternal")
    /**
     * Resolved on first read of context, not at construction, so a missing Context registration
     * throws DefinitionException only at first use.
     */
    private val appContextLazy = CommonUtils.lazyInit<Context> {
        ServiceContainer.graph.instances.getOrNull(Context::class.java)
            ?: throw DefinitionException("can not resolve class: ${Context::class.java.name}")
    }
    internal val context: Context get() = appContextLazy.value
    /**
     * Keyed by plugin file path. ConcurrentHashMap rejects null keys, so a lookup with a null path
     * throws NullPointerException instead of returning null.
     */
    private val pluginHolders = ConcurrentHashMap<String, PluginRecord>()
    private val pluginRegistry: PluginDesManager = PluginDesManager.getInstance()
    /**
     * Shared cache whose scanFilterTypes and scanFilterSpecs lists this class clears and refills
     * in place.
     */
    private val filterCache: FilterManager = FilterManager.instance.value
    private val v2Manager: PluginV2Manager = PluginV2Manager.instance.value
    internal val pluginService = CommonUtils.lazyInit {
        ServiceContainer.graph.instances.getOrNull(com.oplus.peldato.plugin.PluginManager::class.java)
            ?: throw DefinitionException(
                "can not resolve class: ${com.oplus.peldato.plugin.PluginManager::class.java.name}"
            )
    }

    private val excludedPackages: List<String> = app.codec.CommonUtils.listOf(
        "com.heytap.accessory.plugin.gimbal",
        "com.oplus.beijiaplugin"
    )

    /**
     * Gets the actual internal instance of PluginManager.
     */
    companion object {
        @JvmField
        val instance: Lazy<PluginManager> = CommonUtils.lazyOf {
            PluginManager()
        }

        // No optimized-dex directory or native library path is given. The host class loader is the
        // parent, so types the APK does not contain, such as DiscoveryPlugin, resolve to the
        // host's copy and the cast in loadPlugin can succeed.
        private fun createDexClassLoader(
            context: Context,
            dexPath: String
        ): DexClassLoader = DexClassLoader(dexPath, null, null, context.classLoader)
    }


    /**
     * Asks for an asset install only when the asset count exceeds twice the loaded plugin count.
     * With 3 loaded, 7 assets triggers it (7 > 6) but 6 does not. With 0 loaded, any non-empty
     * folder triggers it. An IOException gives -1, which never triggers. The install is launched
     * asynchronously, so the current collection does not see those plugins.
     */
    private fun checkAssetPlugins(pluginSizeCurrent: Int) {
        val assets =
            try {
                context.assets.list("plugins")
            } catch (e: IOException) {
                logger.warnWithThrowable("IOException is $e", null)
                null
            }
        val assetSizeCurrent = assets?.size ?: -1
        logger.info("collectBleScanFilters, plugin count: $pluginSizeCurrent , asset count: $assetSizeCurrent")
        if (assetSizeCurrent > pluginSizeCurrent * 2) {
            scope.launch {
                pluginService.value.installAssetPlugins()
            }
        }
    }

    /**
     * Synchronized because it clears and refills the shared cache list; two callers at once could
     * interleave and lose or duplicate entries.
     */
    @Synchronized
    fun collectBleScanFilters(forceCollect: Boolean): List<ScanFilterType> {
        if (!pluginRegistry.collectOnInit) {
            logger.warn("plugin resource is not ready")
            return emptyList()
        }

        // This is the cache list itself, not a copy. Returning toList() keeps callers unaffected
        // by later clears.
        val result = filterCache.scanFilterTypes
        if (result.isNotEmpty() && !forceCollect) {
            logger.info("pluginScanFilters exist, size is ${result.size}, don't collect again")
            return result.toList()
        }
        // Cleared before rebuilding so a forced collection does not append duplicates to the
        // previous filters.
        result.clear()

        val loadedPlugins = pluginRegistry.collectedPlugins
        // Runs before the empty check below, so an install can still be requested when no plugin
        // is loaded yet.
        checkAssetPlugins(loadedPlugins.size)
        val sauPlugins = pluginRegistry.sauPlugins
        if (loadedPlugins.isEmpty() && sauPlugins.isEmpty()) {
            logger.warn("plugin filter list is null")
            return emptyList()
        }

        // Background-scan plugins with explicit filter descriptors contribute those filters. Every
        // other plugin gets filters built from its company and service identifiers.
        loadedPlugins.forEach { (_, plugin: PluginDes) ->
            if (plugin.isBackgroundScan && plugin.filterDesList.isNotEmpty()) {
                FilterUtils.updateFilters(result, plugin.filterDesList)
            } else {
                FilterUtils.buildFilters(result, plugin.companyIdentifiers, plugin.serviceIdentifiers)
            }
        }

        // SAU-registered plugins follow the same rule, added after the loaded ones.
        sauPlugins.forEach { (_, plugin: PluginDes) ->
            if (plugin.isBackgroundScan && plugin.filterDesList.isNotEmpty()) {
                FilterUtils.updateFilters(result, plugin.filterDesList)
            } else {
                FilterUtils.buildFilters(result, plugin.companyIdentifiers, plugin.serviceIdentifiers)
            }
        }

        logger.info("plugin filter list size - ${result.size}")
        return result.toList()
    }

    /**
     * Returns an empty list when the screen is not interactive, the device config disallows it, or
     * the plugin file is missing. Binding waits at most 1000 ms.
     */
    suspend fun collectHeavyBleScanFilters(): ArrayList<ScanFilterSpec> {
        logger.info("collectHeavyBleScanFilters")
        val bindResult = CompletableDeferred<Boolean>()

        val result = ArrayList<ScanFilterSpec>()
        val v2Logger = v2Manager.trackLogger
        if (!v2Manager.powerStateHelper.value.isInteractive()) {
            v2Logger.error("power is NOT interactive", null)
            return result
        }
        // A null config skips this check instead of blocking collection.
        val featureConfig = v2Manager.deviceTargetHolderLazy.value.value
        if (featureConfig != null && !featureConfig.isAllowMobileData()) {
            v2Logger.error("isSupportHeythings is set false", null)
            return result
        }
        if (!v2Manager.isPluginFileExists()) {
            v2Logger.error("Heythings plugin is NOT exist", null)
            return result
        }

        // The deferred becomes true on onInited, and false on onReleased or outside the home
        // scene. If isHomeScene fails, onSuccess never runs, the deferred stays open and the
        // timeout below decides.
        scope.launch {
            SceneUtils.isHomeScene(true).onSuccess { isHomeScene ->
                if (isHomeScene) {
                    v2Manager.initPlugin(object : PluginV2Manager.PluginInitCallback {
                        override fun onInited() {
                            bindResult.complete(true)
                        }

                        override fun onReleased() {
                            bindResult.complete(false)
                            logger.error("init fail, release", null)
                        }
                    })
                } else {
                    bindResult.complete(false)
                }
            }
        }

        // Gives null after 1000 ms. Cancelling the deferred makes a later complete from the
        // callback a no-op.
        val success = withTimeoutOrNull(1000L) {
            bindResult.await()
        }
        logger.info("bind v2 $success")
        if (success == null) {
            bindResult.cancel(null)
        } else if (success) {
            var scanFilters: List<ScanFilterSpec>? = null
            // Any exception from the plugin or the wrapper lookup is logged and leaves scanFilters
            // null, so the method returns an empty list.
            try {
                val iAdvancedPlugin: IAdvancedPlugin? = v2Manager.plugin
                if (iAdvancedPlugin != null) {
                    val bleScanFilters: List<ScanFilter>? = iAdvancedPlugin.bleScanFilters
                    if (bleScanFilters != null) {
                        // The wrapper is looked up in the service container for each filter. A
                        // missing registration throws DefinitionException, which the catch below
                        // handles.
                        scanFilters = bleScanFilters.map { filter ->
                            CommonUtils.lazyInit<ScanFilterWrapper> {
                                ServiceContainer.graph.instances.getOrNull(ScanFilterWrapper::class.java)
                                    ?: throw DefinitionException(
                                        "can not resolve class: ${ScanFilterWrapper::class.java.name}"
                                    )
                            }.value.wrapScanFilter(filter)
                        }
                    }
                }
            } catch (exception: Exception) {
                v2Manager.trackLogger.error("getBleScanFilters exception: ${exception.message}", null)
            }
            // An empty but non-null list adds nothing to the cache or the result.
            if (scanFilters != null) {
                if (scanFilters.isNotEmpty()) {
                    filterCache.scanFilterSpecs.addAll(scanFilters)
                }
                result.addAll(scanFilters)
            }
            // When the v2 plugin is released, the cached specs are dropped so stale filters are
            // not reused.
            v2Manager.setReleaseListener {
                filterCache.scanFilterSpecs.clear()
            }
        }
        return result
    }

    /**
     * The name check is case-sensitive, so "x.APK" is rejected while any name ending in "apk"
     * passes. The file is made read-only before its absolute path is returned.
     */
    private fun checkPluginFile(filePath: String): Result<String> {
        val file = File(filePath)
        if (!file.isFile || !file.name.endsWith("apk", false)) {
            logger.error("plugin file is invalid format", null)
            return Result.failure(ServiceException("plugin file is invalid format"))
        }
        if (!file.setReadOnly()) {
            logger.error("plugin file set read only failed!", null)
            return Result.failure(ServiceException("plugin file set read only failed!"))
        }

        return Result.success(file.absolutePath)
    }

    fun getDiscoveryPlugin(filePath: String?): DiscoveryPlugin? = pluginHolders[filePath]?.plugin

    /**
     * A null filePath throws NullPointerException at the !! below. Only the listed exception types
     * become a failure Result; anything else propagates to the caller.
     */
    fun loadPlugin(
        pluginType: Int,
        filePath: String?,
        className: String
    ): Result<DiscoveryPlugin> {
        return try {
            val result = checkPluginFile(filePath!!).getOrThrow()
            val loadPluginResources: Context = PluginResourceUtils.loadPluginResources(context, result).getOrThrow()
            val bundle = loadPluginResources.applicationInfo.metaData ?: return Result.failure(ServiceException("metaData is null"))
            // A missing PluginType reads as 0. A requested type of 2 accepts any declared type;
            // otherwise they must match, so requesting 1 from a plugin declaring 0 fails.
            val pluginTypeExistint = bundle.getInt("PluginType", 0)
            if (2 != pluginType && pluginTypeExistint != pluginType) {
                logger.warn("need type $pluginType , get $pluginTypeExistint")
                return Result.failure(ServiceException("need type $pluginType , get $pluginTypeExistint"))
            }
            // className is a meta-data key whose value names the class to load.
            val pluginClassName = bundle.getString(className, null)
            if (pluginClassName == null) {
                return Result.failure(ServiceException("enter plugin className is null"))
            }
            val loadClass = createDexClassLoader(context, filePath).loadClass(pluginClassName)
            if (loadClass == null) {
                return Result.failure(ConnectionException("plugin class load failed, is null"))
            }

            logger.info("plugin class is $loadClass, classLoader is ${loadClass.classLoader}")
            // The plugin must have a public (Context, Context) constructor; it receives the plugin
            // resource context first and the host context second.
            val constructor = loadClass.getConstructor(Context::class.java, Context::class.java)
            constructor.isAccessible = true
            val plugin = constructor.newInstance(loadPluginResources, context)
            // Under the v2 entry key the instance must implement DiscoveryPluginV2. A mismatch
            // raises ClassCastException, which is caught below.
            val pluginInstance = if (className == "com.heytap.accessory.plugin.v2.ENTER") {
                plugin as DiscoveryPluginV2
            } else {
                plugin as DiscoveryPlugin
            }
            // onLoad runs before the record is stored, so an exception from it leaves the map
            // unchanged.
            pluginInstance.onLoad()
            logger.info("pluginInstance is $pluginInstance")
            // Any previous record for this path is passed to fillDiscoveryRecord, and the returned
            // record replaces it.
            var instance = pluginHolders.get(filePath)
            val packageName = loadPluginResources.packageName
            // Any non-zero BackgroundScan value counts as true.
            val backgroundScan = bundle.getInt("BackgroundScan", 0) != 0
            // The split name comes from the SAU entry with the same path and is null when the
            // plugin was not registered there.
            val sauPlugin = pluginRegistry.sauPlugins.get(filePath)
            pluginHolders.put(
                filePath,
                DeviceHelper.fillDiscoveryRecord(
                    instance,
                    packageName,
                    loadPluginResources,
                    pluginInstance,
                    pluginType,
                    backgroundScan,
                    sauPlugin?.splitName
                )
            )
            // Saved only after the in-memory record is stored.
            PluginResourceUtils.savePluginRecord(context, loadPluginResources.packageName, filePath)
            Result.success(pluginInstance)
        } catch (e: ClassNotFoundException) {
            logger.error("exception is $e", null)
            Result.failure(e)
        } catch (e: IllegalAccessException) {
            logger.error("exception is $e", null)
            Result.failure(e)
        } catch (e: InstantiationException) {
            logger.error("exception is $e", null)
            Result.failure(e)
        } catch (e: InvocationTargetException) {
            logger.error("exception is $e", null)
            Result.failure(e)
        } catch (e: NoSuchMethodException) {
            logger.error("exception is $e", null)
            Result.failure(e)
        } catch (e: ClassCastException) {
            logger.error("exception is $e", null)
            Result.failure(e)
        } catch (e: PtcException) {
            logger.error("exception is $e", null)
            Result.failure(e)
        }
    }

    /**
     * Each plugin gets onUnload, then its split is unloaded by name. The map is cleared only after
     * every record has been processed.
     */
    fun unloadAllPlugins() {
        if (pluginHolders.isEmpty()) {
            return
        }
        for (record in pluginHolders.values) {
            record.plugin?.onUnload()
            Oms.unloadSplit(context, record.splitName)
        }
        pluginHolders.clear()
    }
}
