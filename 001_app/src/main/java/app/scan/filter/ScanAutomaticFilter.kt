/*
 * Starts and stops the automatic BLE scan in response to system events, while its filter and other
 * stage hooks pass everything. Each observer field wraps callbacks that set shared flags
 * (autoScanActive, ScanLazyHolder, DozeSwitch) and then call startAutoDiscovery or
 * stopAutoDiscovery. Those two calls only queue work on the single-worker scope, which builds an
 * "Auto" request and hands it to scanDelegate, so scan calls are skipped while scanDelegate is
 * null. onUpdate ties the Wi-Fi traffic observer's subscription and monitor job to the scan
 * machine becoming ACTIVE and INACTIVE.
 */
package app.scan.filter

import android.bluetooth.le.ScanSettings
import app.ble.scan.ScanRequest
import app.ble.scan.ScanRequestFactory
import app.ble.scan.ScanType
import app.common.CommonHelper
import app.contract.DiscoveryClient
import app.di3.ServiceContainer
import app.log5.DiscLog
import app.proto.PantaUtils
import ble.scan.machine.MachineState
import database.BleScanScheduler
import di.definition.DefinitionException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import peldato.config.SupportedLinkReader
import peldato.config.SystemSettingsReader
import com.oplus.peldato.plugin.PluginManager
import nfc.seedling.isScreenOn2
import quickconnect2.AncsObserver
import quickconnect2.AppSwitchObserver
import quickconnect2.BluetoothSwitchObserver
import quickconnect2.DozeObserver
import quickconnect2.GameModeObserver
import quickconnect2.LargePacketObserver
import quickconnect2.PairObserver
import quickconnect2.QuickDeviceConnectSwitchObserver
import quickconnect2.ScreenObserver
import quickconnect2.RusConfigTypeFilter
import quickconnect2.WifiTrafficObserver
import sysevent.SysEventTopic

class ScanAutomaticFilter : ScanFilterStage {

    /**
     * Default limited to one worker, so a stop launched just before a start runs first.
     */
    internal val scope = CoroutineScope(Dispatchers.Default.limitedParallelism(1))
    /**
     * Records whether a scan was running when a Bluetooth transfer or a pairing began, so the
     * matching end event can restart it; the Bluetooth and pairing callbacks both write this one
     * flag.
     */
    internal var autoScanActive: Boolean = false

    /**
     * Receives every restart, stop and ANCS call; while it is null, the queued work does nothing.
     */
    var scanDelegate: ScanSessionController? = null

    /**
     * handled Bluetooth Switch
     */
    internal val ancsRules = BluetoothSwitchObserver(
        {
            // Clears any flag left from an earlier transfer or pairing, so a later transfer-stop
            // event does not restart on stale state.
            autoScanActive = false
            startAutoDiscovery("Bluetooth ON")
        },
        {
            stopAutoDiscovery()
            autoScanActive = false
        },
        { transferring ->
            DiscLog.logWarningWithTag(TAG, "Bluetooth transferring ${if (transferring) "start" else "stop"}")
            if (transferring) {
                // A null delegate counts as not scanning, so nothing is restarted when the
                // transfer stops.
                autoScanActive = scanDelegate?.isScanning == true
            } else if (autoScanActive) {
                // Restarts only if a scan was running when the transfer started; this branch does
                // not clear the flag.
                startAutoDiscovery("Bluetooth transferring stop")
            }
        },
        {
            DiscLog.logWarningWithTag(TAG, "Bluetooth transferring stop.")
            ScanTransferringState.transferring.compareAndSet(true, false)
        }
    )

    /**
     * screen On/Off
     */
    internal val connectionRules = ScreenObserver(
        {
            ScanLazyHolder.dozing = true
            startAutoDiscovery("ScreenOn")
        },
        {
            ScanLazyHolder.dozing = false
            // When the screen turns off, the scan is stopped only if ScanLazyHolder.bluetoothOn is
            // false; once the unlock callback has set it to true, screen-off leaves the scan
            // running.
            if(!ScanLazyHolder.bluetoothOn){
                stopAutoDiscovery()
            }
        },
        {
            ScanLazyHolder.bluetoothOn = true
            // The cast throws ClassCastException if the lazy value is not a SystemSettingsReader;
            // a null delegate or a non-true answer takes the first branch and restarts on every
            // unlock.
            val isWifiOnlyValue = (ScanLazyHolder.scanLazy.value as SystemSettingsReader).delegate?.isWifiOnly()
            if(isWifiOnlyValue != true){
                DiscLog.logWarningWithTag(TAG, "Screen unlock,startAutoDiscovery")
                startAutoDiscovery("ScreenUnlock")
            }else{
                val isScanActive = scanDelegate?.isScanning == true
                DiscLog.logWarningWithTag(TAG, "Screen unlock, isScanActive=$isScanActive. reachedMaxInTime:${ScanRateState.reachedMaxInTime}")
                // In Wi-Fi only mode, restart only when no scan is running and the last start
                // was refused for the scan start rate.
                if(!isScanActive && ScanRateState.reachedMaxInTime){
                    startAutoDiscovery("ScreenUnlock")
                }
            }
        }
    )

    /**
     * quick connect
     */
    internal val screenRules = QuickDeviceConnectSwitchObserver(
        {
            DiscLog.logWarningWithTag(TAG, "Quick connect function is opened.")
            startAutoDiscovery("Quick connect ON")
        },
        {
            DiscLog.logWarningWithTag(TAG, "Quick connect function is closed.")
            stopAutoDiscovery()
        }
    )

    internal val bondRules = DozeObserver(
        {
            DozeSwitch.isDozeStart = true
            startAutoDiscovery("Doze mode start")
        },
        {
            DozeSwitch.isDozeStart = false
            stopAutoDiscovery()
        }
    )

    /**
     * device connect on/off
     */
    internal val pairRules = PairObserver { prepare ->
        if (prepare) {
            autoScanActive = false
            DiscLog.logWarningWithTag(TAG, "Start pairing process,prepare for pair.")
            // Only a running scan is stopped and remembered; if none was running, the flag stays
            // false and the end of pairing restarts nothing.
            val scanning = scanDelegate?.isScanning == true
            if (scanning) {
                autoScanActive = true
                stopAutoDiscovery()
            }
        } else {
            DiscLog.logWarningWithTag(TAG, "Pairing process finished,isScanActive=$autoScanActive")
            if (autoScanActive) startAutoDiscovery("pair finish.")
            // Cleared after the restart check, so the next pairing starts from false.
            autoScanActive = false
        }
    }

    internal val stateRules = GameModeObserver(
        {
            DiscLog.logWarningWithTag(TAG, "Game mode is opened.")
            stopAutoDiscovery()
        },
        {
            DiscLog.logWarningWithTag(TAG, "Game mode is closed.")
            startAutoDiscovery("Close game mode")
        }
    )

    internal val linkRules = AppSwitchObserver {
        stopAutoDiscovery()
        DiscLog.logWarningWithTag(TAG, "app switch stop autoScan")
    }

    private val speedRules = WifiTrafficObserver {
        DiscLog.logWarningWithTag(TAG, "Wifi speed out of range, stop scanning.")
        stopAutoDiscovery()
    }

    /**
     * large packet mode start or stop
     */
    internal val powerRules = LargePacketObserver(
        {
            DiscLog.logWarningWithTag(TAG, "Large packet mode start.")
            stopAutoDiscovery()
        },
        {
            DiscLog.logWarningWithTag(TAG, "Large packet mode stop.")
            startAutoDiscovery("Large packet mode off")
        }
    )

    internal val deviceRules = AncsObserver(
        {
            // Runs on the scan scope so the screen check and delegate call stay ordered with
            // queued starts and stops.
            scope.launch {
                val screenNotOn = !isScreenOn2()
                DiscLog.logWarningWithTag(TAG, "handleAncsConnected, ${if (screenNotOn) "screenOff, stop scanning to refresh ScanFilter." else "screenOn"}")
                // With the screen on, only the log is written; only the screen-off case calls
                // onScanStarted, with the event name as its reason.
                if (screenNotOn) {
                    scanDelegate?.onScanStarted("AncsConnected")
                }
            }
        },
        {
            scope.launch {
                val screenNotOn = !isScreenOn2()
                DiscLog.logWarningWithTag(TAG, "handleAncsDisconnect, ${if (screenNotOn) "screenOff, stop scanning to refresh ScanFilter." else "screenOn"}")
                if (screenNotOn) {
                    scanDelegate?.onScanStarted("AncsDisconnect")
                }
            }
        }
    )

    internal fun stopAutoDiscovery() {
        // Queued rather than run inline, and it uses the same "Auto" client that
        // startAutoDiscovery builds its requests with.
        scope.launch {
            scanDelegate?.onScanFailed(DiscoveryClient("Auto"))
        }
    }

    internal fun startAutoDiscovery(reason: String, isScreenOn: Boolean = false) {
        scope.launch {
            val scanRequest = ScanRequest(
                client = DiscoveryClient("Auto"),
                durationMillis = 0,
                scanMode = -10,
                filters = ScanRequestFactory.defaultFilters,
                type = if (isScreenOn) ScanType.SCREEN_ON else ScanType.AUTOMATIC,
            )
            // A null plugin delegate becomes a failure result, so a missing answer is handled
            // below like true.
            val carLinkResult = (ScanLazyHolder.pluginLazy.value as PluginManager).delegate?.isScanContainCarLink()
                ?: Result.failure(Exception("isScanContainCarLink failed, delegate is null."))
            // Only an explicit false picks the three-mode list; true, a failure or a null all take
            // the two-mode list.
            if (carLinkResult.getOrNull() != false) {
                scanDelegate?.let {
                    // Low latency pairs with 1,000 and balanced with 3*60*60*1000+1000 =
                    // 10,801,000, which is three hours plus one second in milliseconds.
                    val modes = arrayListOf(
                        Pair(ScanSettings.SCAN_MODE_LOW_LATENCY, 1000L),
                        Pair(ScanSettings.SCAN_MODE_BALANCED, 3 * 60 * 60 * 1000 + 1000L)
                    )
                    scanRequest.rssiHistory = modes
                    DiscLog.logWarningWithTag(TAG, "startAutoDiscovery modes=${modes.joinToString()}")
                    it.restartScan(scanRequest, reason)
                }
            } else {
                scanDelegate?.let {
                    DiscLog.logWarningWithTag(TAG, "startAutoDiscovery don't support car link condition")
                    // Balanced pairs with 5*60*1000+1000 = 301,000 (5 min + 1 s), and low power
                    // with (10,800+300)*1000+1000 = 11,101,000 (3 h 5 min + 1 s).
                    val modes = arrayListOf(
                        Pair(ScanSettings.SCAN_MODE_LOW_LATENCY, 1000L),
                        Pair(ScanSettings.SCAN_MODE_BALANCED, 5 * 60 * 1000 + 1000L),
                        Pair(ScanSettings.SCAN_MODE_LOW_POWER, (3 * 60 * 60 + 5 * 60) * 1000 + 1000L)
                    )
                    scanRequest.rssiHistory = modes
                    DiscLog.logWarningWithTag(TAG, "startAutoDiscovery modes=${modes.joinToString()}")
                    it.restartScan(scanRequest, reason)
                }
            }
        }
    }

    /**
     * Always passes; this stage affects scanning only through the observer callbacks above.
     */
    override fun filter(request: ScanRequest): Result<Unit> = Result.success(Unit)

    override fun onUpdate(state: MachineState) {
        // Setup runs only when started flips from false to true, so repeated ACTIVE updates do not
        // subscribe or launch a second monitor.
        if (state == MachineState.ACTIVE && speedRules.started.compareAndSet(false, true)) {
            // Resolved on first use in the next line; it throws DefinitionException if the
            // registry has no SupportedLinkReader.
            val linkReader: SupportedLinkReader by lazy {
                ServiceContainer.context.registry.resolve(SupportedLinkReader::class.java)
                    ?: throw DefinitionException("can not resolve class: " + SupportedLinkReader::class.java.name)
            }
            speedRules.threshold = linkReader.delegate?.pollInterval() ?: 0
            speedRules.trafficService.subscribe(SysEventTopic.WifiLinkSpeed, RusConfigTypeFilter(speedRules))
            // The job is kept so the INACTIVE branch can cancel it.
            speedRules.job = speedRules.scope.launch { speedRules.startMonitor() }
        }
        // Teardown runs only if monitoring was started; stopped is set before the job is cancelled
        // and the topic unsubscribed.
        if (state == MachineState.INACTIVE && speedRules.started.compareAndSet(true, false)) {
            speedRules.stopped = true
            speedRules.job?.cancel()
            speedRules.trafficService.unsubscribe(SysEventTopic.WifiLinkSpeed)
        }
    }

    override fun onEvent(event: BleScanScheduler): Result<Unit> = Result.success(Unit)

    override fun getExtras(): Map<String, String> = emptyMap()

    override suspend fun adjustScan(adjustScan: ScanRequest): Result<Unit> {
        return Result.success(Unit)
    }

    companion object {
        private const val TAG = "ScanAutomaticFilter"
    }
}
