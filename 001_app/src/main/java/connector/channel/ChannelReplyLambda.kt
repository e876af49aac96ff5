/*
 * Sends a reply through ExistedChannelManager's DBR proxy as a code-15000 error: the device id is
 * the domain, the module is the tag, and the bytes go as hex text.
 */
package connector.channel

import app.hex.bytesToHex

class ChannelReplyLambda : (String, String, ByteArray) -> Unit {

  override fun invoke(
    deviceId: String, module: String, reply: ByteArray) {
    ExistedChannelManager.dbrService.forwardError(
      code = 15000,
      domain = deviceId,
      tag = module,
      message = reply.bytesToHex())
  }

  companion object {
    val instance = ChannelReplyLambda()
  }
}
