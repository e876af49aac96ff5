/*
 * Wraps a single scanDeviceKey; formatJson passes on the nullable output of
 * CommonUtils.toJsonOrNull.
 */
package com.oplus.peldato.discovery.lanprovider.packet

import app.codec.CommonUtils
import androidx.annotation.Keep

@Keep
public class IOSKeyHashPacket() {
  public var scanDeviceKey: String = ""

  public constructor(scanDeviceKey: String) : this() {
    this.scanDeviceKey = scanDeviceKey
  }

  internal fun formatJson(): String? = CommonUtils.toJsonOrNull(this)

  public companion object
}
