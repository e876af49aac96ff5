package install

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.advanced.AdvancedProcessor
import app.ble3.ScanResultWrapper
import app.contract.ScanFilterType
import bluetooth.filter.PluginDesManager
import com.oplus.oms.split.core.Oms
import com.oplus.peldato.bluetooth.le.ScanFilterSpec
import com.oplus.peldato.plugin.PluginDelegate
import com.oplus.peldato.plugin.PluginPaths
import com.oplus.peldato.pluginmgr.services.IPluginServiceInterface
import com.oplus.peldato.pluginmgr.services.IsolatedService
import com.oplus.peldato.pluginmgr.services.PersistService
import com.oplus.peldato.pluginmgr.v2.PluginV2Manager
import com.oplus.peldato.service.EventTrackTimerService
import discovery.usecase.ExtensionDiscovery
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import plugin.PrefixedLogger

/**
 * The host side of the plugins: copies and installs them, collects their descriptors and filters,
 * and hands each scan result to the plugin services (PersistService for the bundled plugins,
 * IsolatedService for those installed as splits), which load the plugin and ask it.
 */
class PluginManagerImpl(private val context: Context) : PluginDelegate {

    @JvmField val logger = PrefixedLogger("pluginDefaultTrack", "PluginManagerImpl")
    val installLogger = PrefixedLogger("pluginOmsTrack", "PluginManagerImpl")
    val pluginDesManager: PluginDesManager = PluginDesManager.getInstance()
    val extensionDiscoveryLazy: Lazy<ExtensionDiscovery> = lazy(PluginUpdaterLookup)
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    @Volatile var persistService: IPluginServiceInterface? = null
    @Volatile var isolatedService: IPluginServiceInterface? = null
    @Volatile var isPersistBinding = false
    @Volatile var isIsolatedBinding = false
    var persistRetryJob: Job? = null
    var isolatedRetryJob: Job? = null
    private var eventTrackService: EventTrackTimerService? = null

    private val persistConnection = PersistServiceConnection(this)
    private val isolatedConnection = IsolatedServiceConnection(this)

    /**
     * Binds the persistent plugin service once; if it has not connected within three seconds a
     * new bind may be tried.
     */
    fun bindPersistService() {
        if (persistService != null || isPersistBinding) return
        isPersistBinding = true
        context.bindService(Intent(context, PersistService::class.java), persistConnection, Context.BIND_AUTO_CREATE)
        persistRetryJob = scope.launch { bindPluginServiceRetry() }
    }

    fun bindIsolatedService() {
        if (isolatedService != null || isIsolatedBinding) return
        isIsolatedBinding = true
        context.bindService(Intent(context, IsolatedService::class.java), isolatedConnection, Context.BIND_AUTO_CREATE)
        isolatedRetryJob = scope.launch { bindIsolatedServiceRetry() }
    }

    /**
     * Called by either connection; the scan is rescheduled so results reach the now bound service.
     */
    fun onServiceBound() {
        logger.info("plugin service bound, persist ${persistService != null}, isolated ${isolatedService != null}")
        scope.launch { extensionDiscoveryLazy.value.rescheduleBleScan() }
    }

    override suspend fun installPlugin(files: List<String>): Result<Int> {
        installLogger.info("startInstall $files")
        val installed = suspendCancellableCoroutine<Result<Int?>> { continuation ->
            // Oms fetches the named splits from the cloud; the callback then collects the
            // descriptors of the split APKs that are present.
            val scheduled = Oms.scheduledDownload(context, files)
            SuccessCallbackAdapter(InstallCallback(this, files, continuation)).onSuccess(if (scheduled) files.size else 0)
        }
        return installed.map { it ?: 0 }
    }

    override fun getInstalledPlugins(): List<ScanFilterType> = PluginManager.instance.value.collectBleScanFilters(false)

    override suspend fun collectHeavyBleScanFilters(): List<ScanFilterSpec>? =
        PluginManager.instance.value.collectHeavyBleScanFilters()

    /**
     * The names of the plugins the host bundles, one per APK in the assets' plugins folder.
     */
    override suspend fun getAllPluginNamesFromJson(): Result<List<String>> = runCatching {
        context.assets.list("plugins").orEmpty().map { it.substringBeforeLast(".apk") }
    }

    /**
     * Copies the bundled plugin APKs into the plugins folder, then collects their descriptors;
     * from then on the plugins' scan filters are served.
     */
    override suspend fun copyPluginFileFromResource() {
        val pluginsDir = File(PluginPaths.pluginsDir)
        pluginsDir.mkdirs()
        context.assets.list("plugins").orEmpty().forEach { name ->
            runCatching {
                context.assets.open("plugins" + File.separator + name).use { input ->
                    File(pluginsDir, name).outputStream().use { input.copyTo(it) }
                }
            }.onFailure { logger.error("copy plugin $name failed: $it") }
        }
        pluginDesManager.collectPluginDes()
        pluginDesManager.collectOnInit = true
    }

    override suspend fun updatePluginFromSau(pluginInfo: String, pluginStatus: String) {
        logger.info("updatePluginFromSau $pluginInfo, status $pluginStatus")
        runCatching { persistService?.updatePlugin(pluginInfo) }
        runCatching { isolatedService?.updatePlugin(pluginInfo) }
        updatePluginFromSauCoroutine()
    }

    override fun attachEventTrackService(service: EventTrackTimerService) {
        eventTrackService = service
    }

    override fun start() {
        bindPersistService()
        bindIsolatedService()
    }

    /**
     * Unknown (null) until the bundled plugins have been collected.
     */
    override fun isEnabled(): Boolean? =
        if (!pluginDesManager.collectOnInit) null
        else pluginDesManager.collectedPlugins.isNotEmpty() || pluginDesManager.sauPlugins.isNotEmpty()

    override fun reportEvent(eventName: Int, value: Int, type: Int, status: String) {
        logger.info("event $eventName=$value, type $type, status $status, track service ${eventTrackService != null}")
    }

    /**
     * Offers the scan result to every collected plugin through its service; a plugin that wants it
     * takes it in its shouldParseProtocol. An unbound service is bound and its plugins are skipped.
     */
    override fun handleRequest(scanResult: ScanResultWrapper) {
        val bundle = Bundle().apply { putParcelable("plugin_scan_result", scanResult.scanResult) }
        askPlugins(pluginDesManager.collectedPlugins.keys, persistService, ::bindPersistService, bundle)
        askPlugins(pluginDesManager.sauPlugins.keys, isolatedService, ::bindIsolatedService, bundle)
    }

    private fun askPlugins(paths: Collection<String>, service: IPluginServiceInterface?, bind: () -> Unit, bundle: Bundle) {
        if (paths.isEmpty()) return
        if (service == null) {
            bind()
            return
        }
        paths.forEach { path ->
            runCatching {
                if (service.shouldParseProtocolWithBundle(bundle, path)) logger.debug("plugin $path takes the scan result")
            }.onFailure { logger.error("ask plugin $path failed: $it") }
        }
    }

    override fun getPlugins(): List<ScanFilterType> = PluginManager.instance.value.collectBleScanFilters(true)

    override fun isScanContainCarLink(): Result<Boolean> = runCatching { pluginDesManager.hasCarLinkPlugin() }

    /**
     * Prepares the advanced scan: with the advanced (heythings) plugin present, its heavy filters
     * are collected and the advanced processor's screen observer starts the plugin's scans.
     */
    override fun setAccessorySupportAdvancedScan() {
        if (!PluginV2Manager.instance.value.isPluginFileExists()) return
        AdvancedProcessor.instanceLazy.value.screenObserver.registerAll()
        scope.launch { collectHeavyBleScanFilters() }
    }

    override fun release() {
        logger.warn("release plugin services")
        persistRetryJob?.cancel()
        isolatedRetryJob?.cancel()
        if (persistService != null || isPersistBinding) runCatching { context.unbindService(persistConnection) }
        if (isolatedService != null || isIsolatedBinding) runCatching { context.unbindService(isolatedConnection) }
        persistService = null
        isolatedService = null
        isPersistBinding = false
        isIsolatedBinding = false
    }
}
