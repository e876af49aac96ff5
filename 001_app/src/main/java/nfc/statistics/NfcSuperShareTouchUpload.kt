/*
 * Reads the touch-session values collected in AcLogHelper, packs them into a string map for one
 * statistics event, and submits it through the container's StatisticsTracker. The fields are reset
 * only after the map is built, because the map reads those same fields. The next session then
 * starts from -1 values, an empty seed and zero timestamps.
 */
package nfc.statistics

import android.os.Build
import app.di3.ServiceContainer
import app.logging.ServiceLogger
import statistic.ComponentLauncherStatistic
import di.definition.DefinitionException
import util.HexUtils
import statistics.StatisticsTracker

// Reports the collected touch event, then resets the collected values.
fun uploadNfcTouchEvent() {
  val paramsMap = HashMap<String, String>()
  // A zero touchStartTime means no start was recorded, so a fixed 300 is sent; otherwise the gap
  // is used, e.g. animationStartTime 1500 and touchStartTime 1200 give 300.
  val transitDuration: Long = if (AcLogHelper.touchStartTime == 0L) 300 else (AcLogHelper.animationStartTime - AcLogHelper.touchStartTime)
  ServiceLogger.logInfo("NfcSuperShareStatistics", "uploadSuperNfcTouchEvent, touchStartTime=${AcLogHelper.touchStartTime}, animationStartTime=${AcLogHelper.animationStartTime}")
  val osVersion = ComponentLauncherStatistic.sha256Hex(Build.VERSION.RELEASE)
  val deviceSeedHex = ComponentLauncherStatistic.sha256Hex(AcLogHelper.deviceSeed + osVersion)
  // package_name is not an app package: it is sha256Hex of the device seed plus the hashed OS
  // release, cut by HexUtils.takeFirst(10, ...), with a fixed suffix appended.
  val packName = HexUtils.takeFirst(10, deviceSeedHex) + "@16.11.60"
  paramsMap["touch_animation_duration"] = transitDuration.toString()
  paramsMap["device_type"] = AcLogHelper.deviceType.toString()
  paramsMap["brand"] = AcLogHelper.brand.toString()
  paramsMap["share_type"] = AcLogHelper.shareType.toString()
  paramsMap["account_state"] = AcLogHelper.accountState.toString()
  paramsMap["package_name"] = packName
  paramsMap["device_role"] = AcLogHelper.deviceRole.toString()
  paramsMap["is_both_sender"] = AcLogHelper.isBothSender.toString()
  paramsMap["card_sender_result"] = AcLogHelper.cardSenderResult.toString()
  paramsMap["card_receiver_result"] = AcLogHelper.cardReceiverResult.toString()
  paramsMap["touch_result"] = AcLogHelper.touchResult.toString()
  ServiceLogger.logInfo("NfcSuperShareStatistics", "uploadSuperNfcTouchEvent, map=$paramsMap")
  // The tracker is resolved on each call; if none is registered, DefinitionException is thrown
  // before the reset below, so AcLogHelper keeps its values.
  lazy { ServiceContainer.container.registry.resolve(StatisticsTracker::class.java) ?: throw DefinitionException("can not resolve class: ${StatisticsTracker::class.java.name}") }.value
    .reportCommon("oaf_super_nfc_touch_event", "20210001", paramsMap)
  AcLogHelper.deviceType = -1
  AcLogHelper.brand = -1
  AcLogHelper.shareType = -1
  AcLogHelper.accountState = -1
  AcLogHelper.deviceSeed = ""
  AcLogHelper.deviceRole = -1
  AcLogHelper.isBothSender = -1
  AcLogHelper.cardSenderResult = -1
  AcLogHelper.cardReceiverResult = -1
  AcLogHelper.touchResult = -1
  AcLogHelper.touchStartTime = 0L
  AcLogHelper.animationStartTime = 0L
  // Channel state is cleared through its setter rather than a direct field assignment.
  AcLogHelper.setChannelState(-1)
}
