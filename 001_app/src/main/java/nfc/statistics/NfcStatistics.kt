/*
 * Builds string maps for NFC statistics events and hands each one to the StatisticsTracker
 * resolved from the service container. Each report adds a deviceType of 10 or 8 and passes the
 * same second argument, "20210001", with its event name. The tracker is resolved lazily on the
 * first report, so a missing registration surfaces there as DefinitionException.
 */
package nfc.statistics

import android.content.Context
import app.di3.ServiceContainer
import app.logging.ServiceLogger
import di.definition.DefinitionException
import interconnect.share.DeviceStateHelper
import nfc.settings.NearInteractionSettings
import peldato.config.DeviceFeatureReader
import peldato.config.SystemSettingsReader
import statistics.StatisticsTracker

object NfcStatistics {
  internal val TAG = NfcStatistics::class.java.simpleName
  // Never read, so this lookup never runs.
  private val systemSettingsReader by lazy { ServiceContainer.container.registry.resolve(SystemSettingsReader::class.java) ?: throw DefinitionException("can not resolve class: ${SystemSettingsReader::class.java.name}") }
  private val statisticsUploader by lazy { ServiceContainer.container.registry.resolve(StatisticsTracker::class.java) ?: throw DefinitionException("can not resolve class: ${StatisticsTracker::class.java.name}") }
  /**
   * Exposes the same lazily resolved tracker, so the first read through this getter also triggers
   * resolution.
   */
  internal val tracker: StatisticsTracker get() = statisticsUploader

  /** The in-memory NFC pair counters. */
  @JvmStatic
  fun current(): NfcStatisticsCounters = NfcStatisticsCounters.getInstance()

  @JvmStatic
  fun reportUploadFailure(errorCode: Int) {
    val map = HashMap<String, String>()
    map["nfcBusinessUploadFailReason"] = errorCode.toString()
    ServiceLogger.logInfo(TAG, "statistics, nfcBusinessUploadFailEvent errorCode = $errorCode")
    // Uses 10 when DeviceStateHelper reports active, else 8; reportNearConnectSwitch derives this
    // value from the pad device feature instead.
    val deviceType = if (DeviceStateHelper.isActive()) 10 else 8
    map["deviceType"] = deviceType.toString()
    statisticsUploader.reportCommon("oaf_nfc_business_upload_fail_event", "20210001", map)
  }

  @JvmStatic
  fun reportNearConnectSwitch(context: Context) {
    ServiceLogger.logInfo(TAG, "statistics, nfcNearConnectSwitch = ${NearInteractionSettings.getNearInteractionState(context)}")
    val map = HashMap<String, String>()
    map["nfcNearConnectSwitchState"] = NearInteractionSettings.getNearInteractionState(context).toString()
    // Calling .value right away makes the lazy wrapper pointless: the reader is resolved on every
    // call and throws DefinitionException if unregistered.
    val deviceFeatureReader = lazy { ServiceContainer.container.registry.resolve(DeviceFeatureReader::class.java) ?: throw DefinitionException("can not resolve class: ${DeviceFeatureReader::class.java.name}") }.value
    // Only an explicit true from getPadDeviceFeature gives 10; false or a null getOrNull result
    // gives 8.
    val deviceType = if (deviceFeatureReader.getPadDeviceFeature().getOrNull() == true) 10 else 8
    ServiceLogger.logInfo(TAG, "statistics, deviceType = $deviceType")
    map["deviceType"] = deviceType.toString()
    statisticsUploader.reportCommon("oaf_nfc_near_connect_switch_state", "20210001", map)
  }

  /** Reports the WLAN state an NFC touch met (e.g. -1002: Wi-Fi switched off). */
  @JvmStatic
  fun reportWlanState(state: Int) {
    val map = HashMap<String, String>()
    map["nfcWlanState"] = state.toString()
    ServiceLogger.logInfo(TAG, "statistics, nfcWlanState = $state")
    // Applies the same active-state rule as reportUploadFailure: 10 when active, otherwise 8.
    map["deviceType"] = (if (DeviceStateHelper.isActive()) 10 else 8).toString()
    statisticsUploader.reportCommon("oaf_nfc_wlan_state", "20210001", map)
  }
}
