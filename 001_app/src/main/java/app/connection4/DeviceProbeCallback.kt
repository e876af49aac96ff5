/*
 * Turns discovery reports of device infos into found and lost callbacks on the owner's
 * probeConfig, limited to the devices a probe asked for. Both handlers resolve the report's id to
 * a hex device id through PantaUtils. They skip the report when the owner's device store already
 * holds a matching device. Otherwise they notify once for each probe request whose hex id equals
 * it, mapping the info to a DisplayDevice in DISCOVERED or LOST state.
 */
package app.connection4

import app.discovery3.DeviceConfig
import app.discovery3.DiscoveredDeviceInfo
import app.listener2.AbstractDiscCallback
import app.listener2.DiscResultId
import app.listener2.ProbeOptions
import app.contract.DeviceType2
import app.proto.PantaUtils
import app.logging2.ConnectionLog

/**
 * Callback for probe operations.
 */
class DeviceProbeCallback(
  private val owner: DeviceConnectionServiceImpl,
  private val deviceInfos: List<ProbeOptions>,
) : AbstractDiscCallback() {

  override fun onDeviceInfoFound(discoveredDeviceInfo: DiscoveredDeviceInfo) {
    val discResultId = discoveredDeviceInfo.deviceInfoId
    val dataProcessor = PantaUtils.entryOf(DiscResultId(discResultId))
    // Null when the record or its protocolDeviceId is absent. A null id then matches only requests whose
    // hex id is also null.
    val deviceId = dataProcessor?.protocolDeviceId?.deviceIdHex
    // A stored device counts only if its dvd is non-empty; it then matches either by hex device id
    // or by the report's own id as tempId.
    val existingDevice = owner.deviceStore.getDevicesById(setOf(DeviceType2.ALL)).firstOrNull { display ->
      display.dvd.isNotEmpty() && (display.dvd == deviceId || display.tempId == discResultId)
    }
    if (existingDevice != null) {
      ConnectionLog.logConnectionInfoWithTag("DeviceConnectionServiceImpl", "probeDevices, device connected, don't callback found")
      return
    }
    // Requests are not deduplicated, so two requests with the same hex id fire the callback twice.
    for (request in deviceInfos) {
      val id = request.protocolDeviceId
      if (deviceId != id.deviceIdHex) continue
      ConnectionLog.logConnectionWarningWithTag("DeviceConnectionServiceImpl", "probeDevices, onDeviceInfoFound, deviceName=${discoveredDeviceInfo.deviceInfoName}")
      // This is read on each match; when probeConfig is null the warning is still logged, but
      // nothing is reported.
      val ownerCallback = owner.probeConfig
      ownerCallback?.onDeviceFound(DisplayDeviceMapper.fromRecord(discoveredDeviceInfo, DeviceConnectionState.DISCOVERED))
    }
  }

  override fun onDeviceInfoLost(discoveredDeviceInfo: DiscoveredDeviceInfo) {
    val discResultId = discoveredDeviceInfo.deviceInfoId
    val resultId = DiscResultId(discResultId)
    val resolvedInfo = PantaUtils.entryOf(resultId)
    val deviceId = resolvedInfo?.protocolDeviceId?.deviceIdHex
    // The match is the same as in onDeviceInfoFound, so a stored device suppresses lost reports as
    // well.
    val existingDevice = owner.deviceStore.getDevicesById(setOf(DeviceType2.ALL)).firstOrNull { display ->
      display.dvd.isNotEmpty() && (display.dvd == deviceId || display.tempId == discResultId)
    }
    if (existingDevice != null) {
      ConnectionLog.logConnectionInfoWithTag("DeviceConnectionServiceImpl", "probeDevices, device connected, don't callback lost")
      return
    }
    for (request in deviceInfos) {
      val id = request.protocolDeviceId
      if (deviceId != id.deviceIdHex) continue
      ConnectionLog.logConnectionWarningTagged("DeviceConnectionServiceImpl", "probeDevices, onDeviceInfoLost, deviceName=${discoveredDeviceInfo.deviceInfoName}")
      val ownerCallback = owner.probeConfig
      ownerCallback?.onDeviceLost(DisplayDeviceMapper.fromRecord(discoveredDeviceInfo, DeviceConnectionState.LOST))
    }
  }

  /** A probe reports device infos only; found and lost services are not its concern. */
  override fun onServiceFound(deviceConfig: DeviceConfig) {
  }

  override fun onServiceLost(deviceConfig: DeviceConfig) {
  }
}
