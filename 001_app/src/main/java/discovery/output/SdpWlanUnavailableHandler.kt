/*
 * When invoked, fetches every cached SDP result from the output's sink, logs how many there are,
 * and removes each one as lost.
 */
package discovery.output

import app.log5.DiscLog

class SdpWlanUnavailableHandler(output: SdpAnnounceResultOutput) : () -> Unit {

  private val output = output

  override fun invoke() {
    val results = output.resultSink.getCachedSdpDeviceResults()
    DiscLog.logErrorWithTag("SdpAnnounceResultOutput", "handleWlanUnavailable sizeOfSdpDiscResults=${results.size}")
    for (result in results) {
      output.resultSink.removeLostResult(result)
    }
  }
}
