/*
 * Registers a service-discovery listener that scans BLE advertisements for one service-data UUID.
 * The filter is wrapped in fusion discovery options under the caller's strategy. Registration goes
 * through registerServiceListener with a fresh DiscoveryServiceListener, and the returned result
 * is logged. A single instance is shared through the companion's holder.
 */
package wifi5

import android.bluetooth.le.ScanFilter
import android.os.ParcelUuid
import app.contract.DiscoveryClient
import app.codec.CommonUtils
import com.oplus.pantaconnect.agents.StrategyType
import com.oplus.pantaconnect.sdk.discovery.fusion.DiscoveryFilter
import com.oplus.pantaconnect.sdk.discovery.fusion.DiscoveryFilterType
import com.oplus.pantaconnect.discovery.discover.FusionServiceDiscOptions
import discovery.usecase.registerServiceListener
import log2.AppCoreLog

class DiscoveryManager private constructor() {
    private val logger = DiscoveryClient("LinkSwitchMgrDiscoveryCallback")

    fun registerService(strategy: StrategyType) {
        AppCoreLog.logDebugTagged(
            "LinkSwitchMgrDiscoveryCallback",
            "LinkSwitchMgrDiscoveryCallback" + " on entry"
        )
        // An empty data array means no byte pattern is compared, so only the service-data UUID
        // constrains the match.
        val filters = CommonUtils.arrayListOf(
            ScanFilter.Builder().setServiceData(
                ParcelUuid.fromString("0000fd70-0000-1000-8000-00805f9b34fb"),
                ByteArray(0)
            ).build()
        )
        // The filter type selects LE scanning, so the ScanFilter list applies to BLE
        // advertisements.
        val options = FusionServiceDiscOptions(
            strategy,
            discoveryFilter = DiscoveryFilter(
                DiscoveryFilterType.DISCOVERY_FILTER_TYPE_LE_SCAN, filters
            )
        )

        // Each registerService call creates a new listener instead of reusing one.
        val discoveryCallback = DiscoveryServiceListener()

        // The return value is only logged and never checked, so a failed registration leaves no
        // trace beyond the log.
        val discoveryRet = registerServiceListener(logger,
            "LinkSwitchMgr",
            options,
            discoveryCallback
        )

        AppCoreLog.logDebugTagged(
            "LinkSwitchMgrDiscoveryCallback",
            "LinkSwitchMgrDiscoveryCallback" +
                    " registerServiceListener done, ret " + discoveryRet
        )
    }

    class SingletonAccessor {
        fun getInstance(): DiscoveryManager {
            return instance ?: synchronized(this) {
                instance ?: DiscoveryManager().also { instance = it }
            }
        }
    }

    companion object {
        @Volatile
        private var instance: DiscoveryManager? = null

        val holder = SingletonAccessor()
    }
}
