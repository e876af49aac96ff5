/*
 * Pairs scanDeviceKey and connectOafId and turns them into JSON through CommonUtils.toJsonOrNull,
 * whose nullable result formatJson passes straight to the caller.
 */
package com.oplus.peldato.discovery.lanprovider.packet

import app.codec.CommonUtils
import androidx.annotation.Keep

@Keep
public class IOSQueryIosBindHistoryPacket() {
  public var scanDeviceKey: String = ""

  public var connectOafId: String = ""

  public constructor(scanDeviceKey: String, connectOafId: String) : this() {
    this.scanDeviceKey = scanDeviceKey
    this.connectOafId = connectOafId
  }

  internal fun formatJson(): String? = CommonUtils.toJsonOrNull(this)

  public companion object
}
