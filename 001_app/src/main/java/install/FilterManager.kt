/*
 * Applies plugin scan filter changes by app. Disabling updates the stored filter row and then the
 * in-memory descriptor from PluginDesManager, holding changes only the descriptor, and removal
 * deletes both the rows and the descriptors for an app. Each operation first finds the plugin
 * descriptor and returns 0 on success, or 10002, 10003 or 10102 when a lookup fails. One shared
 * instance is built lazily, and requestScanWithUpdatedFilter flags filters as changed before
 * rescheduling the BLE scan in a coroutine.
 */
package install

import app.contract.ScanFilterType
import app.filter.CryptoHelper
import bluetooth.filter.FilterUtils
import bluetooth.filter.PluginDesManager
import com.oplus.peldato.bluetooth.le.ScanFilterSpec
import com.oplus.peldato.plugin.PluginPaths
import com.oplus.peldato.pluginmgr.database.PluginDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import plugin.PrefixedLogger
import app.common.CommonHelper
import java.util.concurrent.CopyOnWriteArraySet

class FilterManager {

    /**
     * Dispatchers.Default is added last, so it replaces any dispatcher in the context returned by
     * createDefaultScope.
     */
    private val scope = CoroutineScope(
        CommonHelper.createDefaultScope() + Dispatchers.Default
    )

    private val logger = PrefixedLogger("pluginDefaultTrack", "FilterManager")

    private val pluginDesManager = PluginDesManager.getInstance()

    /**
     * These are thread-safe sets: iteration works on a snapshot, and adding an equal element a
     * second time has no effect.
     */
    val scanFilterTypes = CopyOnWriteArraySet<ScanFilterType>()

    val scanFilterSpecs = CopyOnWriteArraySet<ScanFilterSpec>()

    fun disableFilter(pluginPackageName: String, appId: String, filterId: String, isDisabled: Boolean): Int {
        logger.debug("disableFilter: pluginPackageName is $pluginPackageName, appId is $appId, filterId is $filterId, isDisabled is $isDisabled")
        val pluginDes = this.pluginDesManager.findPluginDes(pluginPackageName)
        this.logger.debug("disableFilter: pluginDes is $pluginDes")
        if (pluginDes == null) {
            this.logger.error("Invalid pluginDes", null)
            return 10002
        }
        val filterDesList = pluginDes.filterDesList
        this.logger.debug("disableFilter: pluginDes.filterDesList is $filterDesList")
        val filterDes = FilterUtils.getFilterDes(appId, filterId, filterDesList)
        if (filterDes == null) {
            this.logger.error("Invalid filter", null)
            return 10002
        }
        val cryptoHelper = CryptoHelper.getInstance(PluginDatabase.getInstance(PluginPaths.appContext).getFilterInfoDao())
        if (cryptoHelper == null) {
            this.logger.error("Invalid DB repository", null)
            return 10003
        }
        val dao = cryptoHelper.dao
        // Stored info is looked up only when both ids are non-empty; otherwise filterInfo stays
        // null and the call returns 10102. A found row has CryptoHelper.loadKey applied before its
        // fields are used.
        val filterInfo = if (appId.isNotEmpty() && !filterId.isNullOrEmpty()) {
            dao.findOneByFilterAndApp(filterId, appId)?.also { CryptoHelper.loadKey(it) }
        } else {
            null
        }
        if (filterInfo == null) {
            this.logger.error("Failed to get filter info", null)
            return 10102
        } else {
            filterInfo.isDisabled = isDisabled
            CryptoHelper.saveKey(filterInfo)
            // The in-memory descriptor changes only when the update touched at least one row, yet
            // the method returns 0 either way. Re-enabling also clears the hold flag, so the
            // filter comes back unheld.
            if (dao.update(filterInfo) > 0) {
                filterDes.isDisabled = isDisabled
                if (!isDisabled) {
                    filterDes.isHoldScan = false
                }
            }
            this.logger.debug("disable scan : package " + pluginPackageName + " and appId " + appId + " and filter " + filterId + ", isDisabled is " + isDisabled)
            return 0
        }
    }

    fun holdScanWithFilterId(pluginPackageName: String, appId: String, filterId: String, isHoldScan: Boolean): Int {
        val pluginDes = this.pluginDesManager.findPluginDes(pluginPackageName)
        if (pluginDes == null) {
            this.logger.error("Invalid pluginDes", null)
            return 10002
        }
        val log = FilterUtils.logger
        val filterDesList = pluginDes.filterDesList
        if (filterDesList != null) {
            for (filterDes in filterDesList) {
                // Only the first descriptor matching both filterId and appId is changed, and the
                // database is not touched. The method returns 0 even when nothing matched or the
                // list is null.
                if (filterId == filterDes.filterId && appId == filterDes.appId) {
                    log.info("update hold scan $isHoldScan")
                    filterDes.isHoldScan = isHoldScan
                    break
                }
                log.info("no matched filterDes when holdScanWithFilterId")
            }
        } else {
            log.error("Invalid parameters: when holdScanWithFilterId", null)
        }
        this.logger.debug("hold scan : package " + pluginPackageName + " and appId " + appId + " and filter " + filterId)
        return 0
    }

    fun removeFilters(pluginPackageName: String, appId: String): Int {
        val pluginDes = this.pluginDesManager.findPluginDes(pluginPackageName)
        if (pluginDes == null) {
            this.logger.error("Invalid pluginDes", null)
            return 10002
        }
        this.logger.warn("remove filters", null)
        val cryptoHelper = CryptoHelper.getInstance(PluginDatabase.getInstance(PluginPaths.appContext).getFilterInfoDao())
        if (cryptoHelper == null) {
            this.logger.error("Invalid DB repository", null)
            return 10003
        }
        cryptoHelper.dao.deleteByAppId(appId)
        val log = FilterUtils.logger
        val filterDesList = pluginDes.filterDesList
        if (filterDesList != null) {
            // The loop walks a copy made by toList, so removing from filterDesList inside it does
            // not disturb iteration; every descriptor with this appId is dropped.
            for (filterDes in filterDesList.toList()) {
                if (appId == filterDes.appId) {
                    filterDesList.remove(filterDes)
                    log.info("Filter removed")
                } else {
                    log.info("no matched filterDes when removeFilters")
                }
            }
        } else {
            log.error("Invalid parameters: when removeFilters", null)
        }
        return 0
    }

    private object InstanceInitializer : () -> FilterManager {
        override fun invoke(): FilterManager {
            return FilterManager()
        }
    }

    companion object {
        /**
         * In SYNCHRONIZED mode, the first read of instance.value builds the single FilterManager
         * under a lock, and later reads reuse it.
         */
        @JvmField
        val instance: Lazy<FilterManager> = lazy(LazyThreadSafetyMode.SYNCHRONIZED, InstanceInitializer)
    }

    fun requestScanWithUpdatedFilter() {
        val extensionDiscovery = lazy(ScanSchedulerResolver.instance)
        // The flag is set synchronously before launch, so it is already set when rescheduleBleScan
        // runs. The resolver is only invoked inside the coroutine, so a DefinitionException
        // surfaces there rather than to this caller.
        ScanManager.instance.value.setFilterUpdated(true)

        scope.launch {
            extensionDiscovery.value.rescheduleBleScan()
        }
    }
}
