/*
 * Holds scanDeviceKey, registerId and connectOafId and serializes them to JSON through formatJson.
 */
package com.oplus.peldato.discovery.lanprovider.packet

import app.codec.CommonUtils
import androidx.annotation.Keep

@Keep
public class IOSBindConnectPacket() {
  public var scanDeviceKey: String = ""

  public var registerId: String = ""

  public var connectOafId: String = ""

  public constructor(scanDeviceKey: String, registerId: String, connectOafId: String) : this() {
    this.scanDeviceKey = scanDeviceKey
    this.registerId = registerId
    this.connectOafId = connectOafId
  }

  /**
   * The result is nullable, so callers must handle null instead of a JSON string.
   */
  internal fun formatJson(): String? = CommonUtils.toJsonOrNull(this)

  public companion object
}
