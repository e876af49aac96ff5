/*
 * Turns Apple Watch BLE discovery results into fusion BLE packets for the fusion provider, and
 * resolves keys for service nodes. Building an instance registers a listener that holds it.
 * consume either starts auto advertising for an incomplete result, or builds a packet and hands it
 * to the provider. isDeviceBound and pairAndResolve both read the paired device list and match
 * device ids case-sensitively; pairAndResolve then passes fields cut from the node's service data
 * to the crypto service.
 */
package discovery.output

import app.codec.CommonUtils
import app.ophone.pairing.ServicesHolder
import app.di3.ServiceContainer
import app.discovery.result.AppleWatchBleDiscoveredResult
import app.filter2.ResultFilter
import app.hex.bytesToHex
import app.log5.DiscLog
import app.service.api.FusionServiceBridge
import com.oplus.pantaconnect.discovery.core.model.FusionBlePacket
import com.oplus.pantaconnect.sdk.discovery.fusion.ServiceNode
import com.oplus.pantaconnect.discovery.fusionprovider.FusionProvider
import encoding.ByteCodec
import encoding.ParsingUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import pair.persistence.PairedDevices

class AppleWatchBleDiscoveredResultOutput(fusionProvider: FusionProvider) :
  TypedResultOutput<AppleWatchBleDiscoveredResult> {
  private val provider: FusionServiceBridge = fusionProvider
  internal val packets = mutableListOf<ResultFilter>()

  /** The discovery core factory's name for [packets]. */
  internal val filters: MutableList<ResultFilter> get() = packets
  internal val scope = CoroutineScope(Dispatchers.Default)

  /**
   * Both services are looked up on first use, not at construction.
   */
  private val pairedDevicesLazy = CommonUtils.lazyInit { ServiceContainer.get<PairedDevices>() }
  private val cryptoServiceLazy = CommonUtils.lazyInit { ServicesHolder.getServices() }

  init {
    // Runs after the fields declared above are initialized, so the listener gets an instance whose
    // services can already be looked up.
    fusionProvider.registerAppleWatch(AppleWatchServiceListener(this))
  }

  suspend fun isDeviceBound(node: ServiceNode): Boolean {
    for (device in pairedDevicesLazy.value.getPairedDeviceList()) {
      val pairedId = device.getDeviceIdString()
      if (pairedId.equals(node.terminalInfo.deviceId, ignoreCase = false)) return true
    }
    return false
  }

  suspend fun pairAndResolve(node: ServiceNode): Result<Int> {
    val id = node.terminalInfo.deviceId
    // The key is hex characters 10 to 15 of the service data, which is bytes 5 to 7. Data shorter
    // than 8 bytes makes substring throw, and that turns into an empty key.
    val key = runCatching { node.serviceInfo.serviceData.bytesToHex().substring(startIndex = 10, endIndex = 16) }
      .getOrElse {
        DiscLog.logErrorWithTag(TAG, "resolve key prefix failed, msg=${it.message}")
        ""
      }

    // r1 is byte 8 read as 0 to 255; if that byte is 0x7F, random is 127. Data shorter than 9
    // bytes gives null.
    val random = runCatching { node.serviceInfo.serviceData.bytesToHex().substring(startIndex = 16, endIndex = 18).toInt(radix = 16) }
      .getOrElse {
        DiscLog.logErrorWithTag(TAG, "resolve r1 failed, msg=${it.message}")
        null
      }

    if (key.isEmpty() || random == null) return Result.failure(Exception("key or random cannot resolved"))

    // The node's id must match a paired entry exactly, and the id passed on is that entry's own
    // string.
    val pairedDevice = pairedDevicesLazy.value.getPairedDeviceList().firstOrNull { device -> device.getDeviceIdString().equals(id, ignoreCase = false) }

    return if (pairedDevice != null) cryptoServiceLazy.value.resolveKey(r1 = random, deviceId = pairedDevice.getDeviceIdString(), key = key)
    else Result.failure(Exception("No paired device"))
  }

  override fun consume(result: AppleWatchBleDiscoveredResult) {
    val scanResult = result.scanRecord
    val deviceName = result.deviceName
    DiscLog.logErrorWithTag(TAG, "AppleWatch name=$deviceName, data=${ByteCodec.encodeHex(scanResult.bytes)}")
    // An incomplete result only starts auto advertising under its device name, and no packet
    // reaches the provider for it.
    if (result.incomplete) {
      cryptoServiceLazy.value.startAutoAdv(deviceName).onSuccess {
        DiscLog.logWarningWithTag(TAG, "startAutoAdv Success")
      }.onFailure { error ->
        DiscLog.logErrorWithTag(TAG, "startAutoAdv Failed. ${error.message}")
      }
      return
    }

    run {
      // The packet name comes straight from the result, unlike the OPhone path, which parses it
      // from the scan record; rssi is sent as text.
      val blePacket = FusionBlePacket(
        address = result.deviceKey,
        deviceName = result.deviceName,
        serviceId = "OPhone",
        serviceData = scanResult.bytes,
        rssi = result.rssi.toString()
      )
      Result.success(blePacket)
    }.getOrElse { error ->
      DiscLog.reportErrorWithTag(
        TAG, "(Result Discard) AppleWatch toFusionBlePacket Failed. ${error.message}, name=${ParsingUtils.maskLeadingHalf(deviceName)}, data=${ByteCodec.encodeHex(scanResult.bytes)}"
      )
      return@consume
    }?.let { packet ->
      provider.handleBlePacket(packet).onFailure { error ->
        DiscLog.reportErrorWithTag(
          TAG, "(Result Discard) AppleWatch handleFusionBlePacket Failed. ${error.message}, name=${ParsingUtils.maskLeadingHalf(deviceName)}, data=${ByteCodec.encodeHex(scanResult.bytes)}"
        )
      }
    }
  }

  companion object {
    private const val TAG = "AppleWatchBleDiscoveredResultOutput"
  }
}
