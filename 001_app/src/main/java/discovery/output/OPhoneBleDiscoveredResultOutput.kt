/*
 * Converts OPhone BLE discovery results into fusion BLE packets for the fusion provider. Each
 * result first resets every filter in packets. Its Complete Local Name is then parsed from the raw
 * scan record, and only after that is it sent. A failed reset or a missing name drops the result.
 * The packet's name is the parsed local name, not the result's device name.
 */
package discovery.output

import app.ancs.AncsCache
import app.discovery.result.OPhoneBleDiscoveredResult
import app.filter2.ResultFilter
import app.log5.DiscLog
import app.service.api.FusionServiceBridge
import com.oplus.pantaconnect.discovery.core.model.FusionBlePacket
import com.oplus.pantaconnect.discovery.fusionprovider.FusionProvider
import encoding.ByteCodec
import encoding.ParsingUtils

class OPhoneBleDiscoveredResultOutput(fusionProvider: FusionProvider) :
  TypedResultOutput<OPhoneBleDiscoveredResult> {

  private val provider: FusionServiceBridge = fusionProvider
  internal val packets = mutableListOf<ResultFilter>()

  override fun consume(result: OPhoneBleDiscoveredResult) {
    val scanResult = result.scanRecord
    val deviceName = result.deviceName

    packets.forEach { packet ->
      packet.reset().onFailure { error ->
        DiscLog.logErrorWithTag(
          TAG, "(Result Discard) doFilterAtEntry failed, name=${ParsingUtils.maskLeadingHalf(deviceName)}, message=${error.message}"
        )
        // forEach is inline, so this return leaves consume itself: the first failing reset drops
        // the result, and later filters are not reset.
        return
      }
    }

    // Only flips the flag from false to true; once it is set, later results leave it unchanged.
    AncsCache.guessUsingAncs.compareAndSet(false, true)
    val localName = BleLocalNameParser.parseLocalName(scanResult.bytes).getOrElse { error ->
      val errorMessage = error.message
      val maskedDeviceName = ParsingUtils.maskLeadingHalf(deviceName)
      val hexName = ByteCodec.encodeHex(scanResult.bytes)
      DiscLog.reportErrorWithTag(
        TAG, "(Result Discard) OPhone toFusionBlePacket Failed. $errorMessage, name=${maskedDeviceName}, data=${hexName}"
      )
      return@consume
    }

    val blePacket = FusionBlePacket(
      address = result.deviceKey,
      deviceName = localName,
      serviceId = "OPhone",
      serviceData = scanResult.bytes,
      rssi = result.rssi.toString()
    )

    // Provider failures are only reported, and nothing is retried.
    provider.handleBlePacket(blePacket).onFailure { error ->
      val errorMessage = error.message
      val maskedDeviceName = ParsingUtils.maskLeadingHalf(deviceName)
      val hexName = ByteCodec.encodeHex(scanResult.bytes)
      DiscLog.reportErrorWithTag(
        TAG, "(Result Discard) OPhone handleFusionBlePacket Failed. $errorMessage, name=${maskedDeviceName}, data=${hexName}"
      )
    }
  }

  companion object {
    /**
     * 标签
     */
    private const val TAG = "OPhoneBleDiscoveredResultOutput"
  }
}
