/*
 * Runs scheduled statistics reporting for JobScheduler. Each started job launches a coroutine that
 * picks a branch by job id. The daily branch reads shared preferences, persistent counters,
 * registry status queries and the NFC counter store, builds string maps, and hands each map to a
 * tracker's recordEvent. The hourly branch only uploads and clears one period. Both branches call
 * StatisticsTracker2.uploadData first and clearData last for their period, and every path ends in
 * jobFinished. From the DBR counts onward, each event sits in its own try block catching only
 * ClassCastException, so a failed read there skips just that event.
 */
package com.oplus.peldato.service

import android.app.job.JobParameters
import android.app.job.JobService
import android.content.Context
import applog.AppLog.debug as logDebug
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.di3.ServiceContainer as LogCenter
import logging.LogLevel
import logging.Logger
import org.json.JSONObject
import statistics.DeviceInfoResolver
import statistics.NfcStatistics
import statistics.RegistryProvider
import statistics.RegistryResolver
import statistics.StatisticsLocator
import statistics.StatisticsTracker2
import statistics.UploadPeriod
import app.store.PrefsStore
import builder.TaskHolder

class EventTrackTimerService : JobService() {

    /**
     * One scope lives as long as this service instance. Dispatchers.Default moves the preference
     * reads and event recording off the main thread, where JobService callbacks arrive.
     */
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Default)

    /**
     * Returns true right away so JobScheduler treats the work as still running. The launched
     * coroutine must end with jobFinished, which is the only place in this class that releases the
     * job.
     */
    override fun onStartJob(params: JobParameters?): Boolean {
        logDebug("EventTrackTimerService", "onStartJob")
        this.scope.launch {
            // A null params gives a null jobId, which matches neither id and falls to the else
            // branch; jobFinished is then called with that null.
            when (params?.jobId) {
                // daily statistics job
                11101 -> {
                    // Uploads the stored daily-period data before the events below are recorded;
                    // the matching clearData runs only at the end of this branch.
                    StatisticsTracker2.uploadData(UploadPeriod.EVERY_DAY)
                    // Daily statistical data reporting
                    val registry by lazy(RegistryResolver)
                    // This and the registry delegate above are lazy, so each initializer runs on
                    // the first read in the next statements, once per daily run.
                    val registryProvider by lazy(RegistryProvider)
                    // A Result holding true maps to 1, while false, null or a failed query all map
                    // to 0. Example: if getDeviceRegStatus fails, getOrNull() gives null and the
                    // value sent is "0".
                    val senselessSwitchState =
                        if (registry.getDeviceRegStatus().getOrNull() == true) 1 else 0
                    val settingSwitchState =
                        if (registryProvider.getDeviceRegStatus().getOrNull() == true) 1 else 0
                    // Each event gets its own map, so the two switch events never share
                    // parameters.
                    val senselessParams = HashMap<String, String>()
                    val settingParams = HashMap<String, String>()
                    senselessParams["senseless_switch"] =
                        senselessSwitchState.toString()
                    settingParams["setting_switch"] = settingSwitchState.toString()
                    // The two switch states go out as separate events, each with a one-entry map
                    // and the same second argument to recordEvent.
                    StatisticsLocator.tracker.recordEvent(
                        "daily_senseless_switch_event",
                        "20210001", senselessParams
                    )
                    StatisticsLocator.tracker.recordEvent(
                        "daily_setting_inner_discovery_switch",
                        "20210001", settingParams
                    )

                    // Per-package scan counts live in this preferences file. The string set under
                    // calling_package_name lists the packages, and each package has twelve long
                    // values keyed by its name followed by a suffix from 0 to 11.
                    val scanPreferences = StatisticsLocator.context
                        .getSharedPreferences("PeldaToDailyPreferences", Context.MODE_PRIVATE)
                    // No stored set means no scan events at all. Example: for package com.x the
                    // loop reads com.x0 through com.x11, alternating a count and a time per scan
                    // mode in this order: low latency, balance, low power, ultra low power,
                    // screen-off low power, screen-off ultra low power.
                    scanPreferences
                        .getStringSet("calling_package_name", null)?.forEach { packageName ->
                            val lowLatencyScanNums = scanPreferences
                                .getLong("${packageName}0", -1)
                                .toString()
                            val lowLatencyScanTimes = scanPreferences
                                .getLong("${packageName}1", -1)
                                .toString()
                            val balanceScanNums = scanPreferences
                                .getLong("${packageName}2", -1)
                                .toString()
                            val balanceScanTimes = scanPreferences
                                .getLong("${packageName}3", -1)
                                .toString()
                            val lowPowerScanNums = scanPreferences
                                .getLong("${packageName}4", -1)
                                .toString()
                            val lowPowerScanTimes = scanPreferences
                                .getLong("${packageName}5", -1)
                                .toString()
                            val ultraLowPowerScanNums = scanPreferences
                                .getLong("${packageName}6", -1)
                                .toString()
                            val ultraLowPowerScanTimes = scanPreferences
                                .getLong("${packageName}7", -1)
                                .toString()
                            val screenOffLowPowerScanNums = scanPreferences
                                .getLong("${packageName}8", -1)
                                .toString()
                            val screenOffLowPowerScanTimes = scanPreferences
                                .getLong("${packageName}9", -1)
                                .toString()
                            val screenOffUltraLowPowerScanNums = scanPreferences
                                .getLong("${packageName}10", -1)
                                .toString()
                            val screenOffUltraLowPowerScanTimes = scanPreferences
                                .getLong("${packageName}11", -1)
                                .toString()
                            // Every field is always present in the map; a key absent from
                            // preferences shows up with the default "-1" instead of being left
                            // out.
                            val scanTimesEventParams = HashMap<String, String>()
                            scanTimesEventParams["calling_package_name"] =
                                packageName.toString()
                            scanTimesEventParams["low_latency_scan_nums"] =
                                lowLatencyScanNums
                            scanTimesEventParams["low_latency_scan_times"] =
                                lowLatencyScanTimes
                            scanTimesEventParams["balance_scan_nums"] =
                                balanceScanNums
                            scanTimesEventParams["balance_scan_times"] =
                                balanceScanTimes
                            scanTimesEventParams["low_power_scan_nums"] =
                                lowPowerScanNums
                            scanTimesEventParams["low_power_scan_times"] =
                                lowPowerScanTimes
                            scanTimesEventParams["ultra_low_power_scan_nums"] =
                                ultraLowPowerScanNums
                            scanTimesEventParams["ultra_low_power_scan_times"] =
                                ultraLowPowerScanTimes
                            scanTimesEventParams["screen_off_low_power_scan_nums"] =
                                screenOffLowPowerScanNums
                            scanTimesEventParams["screen_off_low_power_scan_times"] =
                                screenOffLowPowerScanTimes
                            scanTimesEventParams["screen_off_ultra_low_power_scan_nums"] =
                                screenOffUltraLowPowerScanNums
                            scanTimesEventParams["screen_off_ultra_low_power_scan_times"] =
                                screenOffUltraLowPowerScanTimes
                            // Recorded inside the loop, so a set of three packages produces three
                            // events under the same event name.
                            StatisticsLocator.tracker.recordEvent(
                                "scan_times_event",
                                "20210001", scanTimesEventParams
                            )
                        }

                    // Opens the same preferences file by name as the scan block above; the two
                    // stream-receiver entries are optional strings.
                    val dailyPreferences = StatisticsLocator.context
                        .getSharedPreferences("PeldaToDailyPreferences", Context.MODE_PRIVATE)
                    // Recorded only when a string is stored under the key, and the stored text is
                    // passed through unchanged as the single parameter.
                    dailyPreferences
                        .getString("stream_receiver_write_timeout", null)?.let {
                            val receiverWriteTimeOutParams = HashMap<String, String>()
                            receiverWriteTimeOutParams["stream_receiver_write_timeout"] = it
                            StatisticsLocator.tracker.recordEvent(
                                "stream_receiver_write_timeout",
                                "20210002", receiverWriteTimeOutParams)
                        }
                    // Same pattern for the write-OOM entry: nothing is sent when the key is
                    // absent.
                    dailyPreferences
                        .getString("stream_receiver_write_oom", null)?.let {
                            val receiverWriteOomParams = HashMap<String, String>()
                            receiverWriteOomParams["stream_receiver_write_oom"] = it
                            StatisticsLocator.tracker.recordEvent(
                                "stream_receiver_write_oom",
                                "20210002", receiverWriteOomParams)
                        }

                    // profile_data_event数据上报
                    val deviceInfoResolver by lazy(DeviceInfoResolver)
                    // The resolver is built lazily, so if no profile string is stored it is never
                    // created and its task never runs.
                    StatisticsLocator.context
                        .getSharedPreferences("PeldaToDailyPreferences", Context.MODE_PRIVATE)
                        .getString("profile_data_event", null)?.let {
                            val profileDataEventParams = HashMap<String, String>()
                            profileDataEventParams["profile_data_event"] = it
                            StatisticsLocator.tracker.recordEvent(
                                "profile_data_event",
                                "20210002", profileDataEventParams
                            )
                            // Called only when profile data is stored: the registered task
                            // clears the profile counts just reported.
                            (deviceInfoResolver as TaskHolder).task.run()
                        }

                    // screen_on_times_event 上报
                    val screenOnTimes = StatisticsLocator.tracker.configStore?.getConfig(
                        "PeldaToDailyPreferences",
                        "screen_on_count"
                    )
                    // screenOnTimes is null when configStore is null (through the safe call) or
                    // holds no value. Null and empty both take the else branch, which only logs.
                    if (!screenOnTimes.isNullOrEmpty()) {
                        logDebug(
                            "StatisticsDailyStateTrack",
                            "screenOnTimes is $screenOnTimes"
                        )
                        // {"1|2|3......"}
                        val hours = screenOnTimes.split("|")
                        var screenHourCount = 0
                        var screenTotalCount = 0
                        val screenHourDatas = JSONObject()
                        // Example: "1|0|4" splits into three pieces, stored as count_hour_0=1,
                        // count_hour_1=0 and count_hour_2=4, which add up to count_times_all=5.
                        // screenTotalCount serves only as the running index.
                        for (hour in hours) {
                            screenHourDatas.put(
                                "count_hour_" + screenTotalCount,
                                hour
                            )
                            // Each piece must parse as a decimal Int, or toInt throws
                            // NumberFormatException. An empty piece, such as one between two
                            // adjacent separators, counts as unparsable.
                            screenHourCount += hour.toInt()
                            screenTotalCount++
                        }
                        val screenOnParams = HashMap<String, String>()
                        // The value is 10 only when the pad-feature query returns a Result holding
                        // true; false, null or a failure give 8.
                        screenOnParams["device_major_type"] =
                            (if (StatisticsLocator.configLazy.value.getPadDeviceFeature()
                                    .getOrNull() == true
                            ) {
                                10
                            } else {
                                8
                            }).toString()
                        screenOnParams["count_times_all"] =
                            screenHourCount.toString()
                        // count_times_per_hour carries the whole per-hour JSON object serialized
                        // as one string.
                        screenOnParams["count_times_per_hour"] =
                            screenHourDatas.toString()
                        logDebug(
                            "StatisticsDailyStateTrack",
                            "statistics, uploadScreenOnEvent$screenOnParams"
                        )
                        StatisticsLocator.tracker.recordEvent(
                            "screen_on_times_event",
                            "20210001", screenOnParams
                        )
                    } else {
                        logDebug(
                            "StatisticsDailyStateTrack",
                            "statistics, uploadScreenOnEvent is null"
                        )
                    }
                    // daily_dbr_send_event_count,DBR发送总数和发送失败的原因，每隔1天上传
                    try {
                        // getString defaults to an empty string here, so a missing reason is sent
                        // as an empty value rather than skipped. The catch below covers only
                        // ClassCastException, which SharedPreferences throws when a key holds
                        // another type; any other exception leaves this block.
                        val sendFailReason = PrefsStore.getSharedPreferences(
                            PrefsStore.getContext(),
                            "PeldaToDailyPreferences"
                        )
                            .getString("dbr_send_failed_reason", "")
                        // The two send counts and the reason always go into one event, even when
                        // both counts are zero.
                        val sendAccount = PrefsStore.getDailyCount("daily_dbr_send_msg_count")
                        val sendBcAccount =
                            PrefsStore.getDailyCount("daily_dbr_send_bcmsg_count")
                        val dbrSendEventParams = HashMap<String, String>()
                        dbrSendEventParams["dbr_send_failed_reason"] =
                            sendFailReason.toString()
                        dbrSendEventParams["daily_dbr_send_msg_count"] =
                            sendAccount.toString()
                        dbrSendEventParams["daily_dbr_send_bcmsg_count"] =
                            sendBcAccount.toString()
                        StatisticsLocator.tracker.recordEvent(
                            "daily_dbr_send_event_count",
                            "20210002", dbrSendEventParams)
                    } catch (e: ClassCastException) {
                        LogCenter.logger.log(
                            LogLevel.ERROR,
                            "StatisticsDailyStateTrack",
                            e.toString()
                        )
                    }
                    // daily_dbr_receive_event_count,DBR接收总数，每隔1天上传
                    try {
                        // The three receive counters are reported together with no zero check,
                        // unlike the NFC count events further down.
                        val receiveAccount =
                            PrefsStore.getDailyCount("daily_dbr_received_data_msg_count")
                        val receiveBcAccount =
                            PrefsStore.getDailyCount("daily_dbr_received_bc_msg_count")
                        val receiveSystemAccount = PrefsStore.getDailyCount(
                            "daily_dbr_received_system_msg_count"
                        )
                        val dbrReceiveEventParams = HashMap<String, String>()
                        dbrReceiveEventParams["daily_dbr_received_data_msg_count"] =
                            receiveAccount.toString()
                        dbrReceiveEventParams["daily_dbr_received_bc_msg_count"] =
                            receiveBcAccount.toString()
                        dbrReceiveEventParams["daily_dbr_received_system_msg_count"] =
                            receiveSystemAccount.toString()
                        StatisticsLocator.tracker.recordEvent(
                            "daily_dbr_receive_event_count",
                            "20210002", dbrReceiveEventParams)
                    } catch (e: ClassCastException) {
                        LogCenter.logger.log(
                            LogLevel.ERROR,
                            "StatisticsDailyStateTrack",
                            e.toString()
                        )
                    }

                    // NFC连接开关状态记录，每隔一天上传一次
                    try {
                        // When the delegate is null, both values are sent as the string "null".
                        val nfcConnectSwitchState =
                            NfcStatistics.getCounterStore().delegate?.nfcState
                        val deviceType =
                            NfcStatistics.getCounterStore().delegate?.deviceType
                        LogCenter.logger.log(
                            LogLevel.VERBOSE,
                            "NfcDailyStateTrack",
                            "statistics, nfcConnectSwitchState = $nfcConnectSwitchState"
                        )
                        LogCenter.logger.log(
                            LogLevel.VERBOSE,
                            "NfcDailyStateTrack",
                            "statistics, deviceType = $deviceType"
                        )
                        val nfcNearConnectSwitchStateParams = HashMap<String, String>()
                        nfcNearConnectSwitchStateParams["nfcNearConnectSwitchState"] =
                            nfcConnectSwitchState.toString()
                        nfcNearConnectSwitchStateParams["deviceType"] =
                            deviceType.toString()
                        // NFC events go through NfcStatistics.getTracker() rather than the
                        // StatisticsLocator.tracker used above. This switch-state event is sent
                        // every day, whatever the values.
                        NfcStatistics.getTracker().recordEvent(
                            "oaf_nfc_near_connect_switch_state",
                            "20210001", nfcNearConnectSwitchStateParams)
                    } catch (e: ClassCastException) {
                        LogCenter.logger.log(
                            LogLevel.ERROR,
                            "NfcDailyStateTrack",
                            e.toString()
                        )
                    }

                    try {
                        // As with the switch state, a null delegate leads to the string "null" as
                        // the parameter value.
                        val isNfcAllowScreenShot =
                            NfcStatistics.getCounterStore().delegate?.getScreenshotSetting()
                        LogCenter.logger.log(
                            LogLevel.VERBOSE,
                            "NfcDailyStateTrack",
                            "statistics, nfcCore get nfcAllowScreenshot = $isNfcAllowScreenShot"
                        )
                        val nfcAllowAccount = HashMap<String, String>()
                        nfcAllowAccount["nfcNearAllowScreenShot"] =
                            isNfcAllowScreenShot.toString()
                        NfcStatistics.getTracker().recordEvent(
                            "oaf_nfc_near_allow_screen_shot",
                            "20210001", nfcAllowAccount)
                    } catch (e: ClassCastException) {
                        LogCenter.logger.log(
                            LogLevel.ERROR,
                            "NfcDailyStateTrack",
                            e.toString()
                        )
                    }

                    try {
                        // Both touch counters are read and logged every day, even when the event
                        // below is then skipped.
                        val nfcTouchCount = PrefsStore.getDailyCount("nfcTouchCount")
                        val nfcShortTouchCount =
                            PrefsStore.getDailyCount("nfcShortTouchCount")
                        LogCenter.logger.log(
                            LogLevel.VERBOSE,
                            "NfcDailyStateTrack",
                            "statistics, nfcTouchCount = $nfcTouchCount"
                        )
                        LogCenter.logger.log(
                            LogLevel.VERBOSE,
                            "NfcDailyStateTrack",
                            "statistics, nfcShortTouchCount = $nfcShortTouchCount"
                        )
                        // Skipped when the two touch counts add up to zero. Example: 0 and 0 send
                        // nothing, while 3 and 0 send nfcTouchCount=3 and nfcShortTouchCount=0.
                        if (nfcTouchCount + nfcShortTouchCount > 0) {
                            val nfcTouchParams = HashMap<String, String>()
                            nfcTouchParams["nfcTouchCount"] =
                                nfcTouchCount.toString()
                            nfcTouchParams["nfcShortTouchCount"] =
                                nfcShortTouchCount.toString()
                            NfcStatistics.getTracker().recordEvent(
                                "oaf_nfc_touch_count",
                                "20210001", nfcTouchParams)
                        }
                    } catch (e: ClassCastException) {
                        LogCenter.logger.log(
                            LogLevel.ERROR,
                            "NfcDailyStateTrack",
                            e.toString()
                        )
                    }

                    try {
                        val selfBtSwitchCloseCount =
                            PrefsStore.getDailyCount("nfcSelfBtSwitchCloseCount")
                        val nfcDecryptErrorCount =
                            PrefsStore.getDailyCount("nfcDecryptErrorCount")
                        val nfcDecryptKeyEmptyCount =
                            PrefsStore.getDailyCount("nfcDecryptKeyEmptyCount")
                        Logger.print("statistics, selfBtSwitchCloseCount = $selfBtSwitchCloseCount")
                        Logger.print("statistics, nfcDecryptErrorCount = $nfcDecryptErrorCount")
                        Logger.print("statistics, nfcDecryptKeyEmptyCount = $nfcDecryptKeyEmptyCount")
                        // Sent only when the three counts sum to more than zero; all three go in
                        // the event even if two of them are zero.
                        if (selfBtSwitchCloseCount + nfcDecryptErrorCount + nfcDecryptKeyEmptyCount > 0) {
                            val nfcDataParams = HashMap<String, String>()
                            nfcDataParams["nfcSelfBtSwitchCloseCount"] =
                                selfBtSwitchCloseCount.toString()
                            nfcDataParams["nfcDecryptErrorCount"] =
                                nfcDecryptErrorCount.toString()
                            nfcDataParams["nfcDecryptKeyEmptyCount"] =
                                nfcDecryptKeyEmptyCount.toString()
                            NfcStatistics.getTracker().recordEvent(
                                "oaf_nfc_data_count",
                                "20210001", nfcDataParams)
                        }
                    } catch (e: ClassCastException) {
                        LogCenter.logger.log(
                            LogLevel.ERROR,
                            "NfcDailyStateTrack",
                            e.toString()
                        )
                    }

                    try {
                        val writeCount = PrefsStore.getDailyCount("nfcWriteDataAllCount")
                        LogCenter.logger.log(
                            LogLevel.VERBOSE,
                            "NfcDailyStateTrack",
                            "statistics, nfcWriteDataAllCount = $writeCount"
                        )
                        // The fail count is read only when the total write count is nonzero, so a
                        // day with no writes sends no event and never reads the fail counter.
                        if (0 != writeCount) {
                            val writeFailCount =
                                PrefsStore.getDailyCount("nfcWriteDataFailCount")
                            LogCenter.logger.log(
                                LogLevel.VERBOSE,
                                "NfcDailyStateTrack",
                                "statistics, nfcWriteDataFailCount = $writeFailCount"
                            )
                            val nfcWriteDataParams = HashMap<String, String>()
                            nfcWriteDataParams["nfcWriteDataAllCount"] =
                                writeCount.toString()
                            nfcWriteDataParams["nfcWriteDataFailCount"] =
                                writeFailCount.toString()
                            NfcStatistics.getTracker().recordEvent(
                                "oaf_nfc_write_data_count",
                                "20210001", nfcWriteDataParams)
                        }
                    } catch (e: ClassCastException) {
                        LogCenter.logger.log(
                            LogLevel.ERROR,
                            "NfcDailyStateTrack",
                            e.toString()
                        )
                    }

                    try {
                        // fetchItem can return null, and the check below treats null as something
                        // to report.
                        val eE15HappenAllCount =
                            NfcStatistics.getCounterStore().fetchItem(1)
                        LogCenter.logger.log(
                            LogLevel.VERBOSE,
                            "NfcDailyStateTrack",
                            "statistics, nfcEE15happenAllCount = $eE15HappenAllCount"
                        )
                        // Reports when the count is missing or nonzero and skips only an exact
                        // zero. Example: null sends nfcEE15HappenALLAccount="null"; 0 sends
                        // nothing and leaves both items unreleased; 2 sends "2" plus the success
                        // count.
                        if (eE15HappenAllCount == null || eE15HappenAllCount != 0) {
                            val eE15HappenSuccessAllCount =
                                NfcStatistics.getCounterStore().fetchItem(2)
                            LogCenter.logger.log(
                                LogLevel.VERBOSE,
                                "NfcDailyStateTrack",
                                "statistics, nfcEE15happenSuccessAllCount = $eE15HappenSuccessAllCount"
                            )
                            val nfcEE15HappenParams = HashMap<String, String>()
                            nfcEE15HappenParams["nfcEE15HappenALLAccount"] =
                                eE15HappenAllCount.toString()
                            nfcEE15HappenParams["nfcEE15HappenSuccessAccount"] =
                                eE15HappenSuccessAllCount.toString()
                            NfcStatistics.getTracker().recordEvent(
                                "oaf_nfc_ee15_happen_count",
                                "20210001", nfcEE15HappenParams)
                            // Items 1 and 2 are released only in the reporting case, and only
                            // after recordEvent returns.
                            NfcStatistics.getCounterStore()
                                .releaseItem(1)
                            NfcStatistics.getCounterStore()
                                .releaseItem(2)
                        }
                    } catch (e: ClassCastException) {
                        LogCenter.logger.log(
                            LogLevel.ERROR,
                            "NfcDailyStateTrack",
                            e.toString()
                        )
                    }

                    try {
                        // Items 3 and 4 are both fetched and logged before the check, even when no
                        // event follows.
                        val nfcBusinessUploadSuccessCount =
                            NfcStatistics.getCounterStore().fetchItem(3)
                        val nfcBusinessUploadFailCount =
                            NfcStatistics.getCounterStore().fetchItem(4)
                        Logger.print(
                            "statistics, nfcBusinessUploadSuccessCount = $nfcBusinessUploadSuccessCount"
                        )
                        Logger.print(
                            "statistics, nfcBusinessUploadFailCount = $nfcBusinessUploadFailCount"
                        )
                        // The null checks come first, so the sum is evaluated only when both
                        // values are non-null, and either one missing forces a report. Example: 0
                        // and 0 skip the event, while null and 5 report "null" and "5".
                        if (nfcBusinessUploadSuccessCount == null || nfcBusinessUploadFailCount == null || nfcBusinessUploadSuccessCount + nfcBusinessUploadFailCount > 0) {
                            val deviceType =
                                NfcStatistics.getCounterStore().delegate?.deviceType
                            Logger.print("statistics, deviceType = $deviceType")
                            val nfcNearBusinessUploadParams = HashMap<String, String>()
                            nfcNearBusinessUploadParams["nfcBusinessUploadSuccessCount"] =
                                nfcBusinessUploadSuccessCount.toString()
                            nfcNearBusinessUploadParams["nfcBusinessUploadFailCount"] =
                                nfcBusinessUploadFailCount.toString()
                            nfcNearBusinessUploadParams["deviceType"] =
                                deviceType.toString()
                            NfcStatistics.getTracker().recordEvent(
                                "oaf_nfc_business_upload_event",
                                "20210001", nfcNearBusinessUploadParams)
                            // As with items 1 and 2, items 3 and 4 are released only after the
                            // report has been recorded.
                            NfcStatistics.getCounterStore()
                                .releaseItem(3)
                            NfcStatistics.getCounterStore()
                                .releaseItem(4)
                        }
                    } catch (e: ClassCastException) {
                        LogCenter.logger.log(
                            LogLevel.ERROR,
                            "NfcDailyStateTrack",
                            e.toString()
                        )
                    }

                    // These two reports run outside any try block, after all the guarded NFC
                    // events.
                    NfcStatistics.reportNfcCc15()

                    NfcStatistics.reportSuperNfcTouch()

                    // Skipped when the plugin or its eventTrackPlugin is null; otherwise the
                    // plugin receives this service instance.
                    StatisticsLocator.plugin.eventTrackPlugin
                        ?.attachEventTrackService(this@EventTrackTimerService)
                    // Clear Daily Report Data
                    StatisticsTracker2.clearData(UploadPeriod.EVERY_DAY)
                }
                // hourly statistics job
                11102 -> {
                    // Upload comes before clear; reversing the two calls would clear the hourly
                    // data before it is sent.
                    StatisticsTracker2.uploadData(UploadPeriod.EVERY_HOUR)
                    StatisticsTracker2.clearData(UploadPeriod.EVERY_HOUR)
                }
                else -> {
                    // Unknown ids do no upload or clearing; they only log the id and then reach
                    // jobFinished.
                    logDebug(
                        "EventTrackTimerService",
                        "ignore upload jobId: ${params?.jobId}"
                    )
                }
            }
            // Runs after every branch, including unknown ids. Passing false leaves the next run to
            // the job's period.
            jobFinished(params, false)
        }
        // True keeps the job open until jobFinished runs in the coroutine; this method itself
        // never waits for the upload.
        return true
    }

    override fun onStopJob(params: JobParameters?): Boolean {
        logDebug("EventTrackTimerService", "onStopJob")
        // Returning false asks JobScheduler not to reschedule a stopped execution; apart from
        // that, the method only logs.
        return false
    }
}
