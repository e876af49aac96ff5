/*
 * Represents a goodbye packet, holding a protocol device id and a network service name, and
 * converts it to and from bytes through native functions. nativePackGoodbye builds the object from
 * bytes, and remoteProtocolDeviceId parses the stored id into a Result. unpack fetches bytes from
 * nativeUnpackGoodbye and fails with a ServiceException when that call returns null.
 */
package com.oplus.peldato.discovery.lanprovider.packet

import app.contract.ErrorCode2 as ErrorCode
import app.contract.ProtocolDeviceId
import app.contract.ServiceException

public class GoodbyePacket() {
  public var protocolDeviceId: ByteArray = byteArrayOf()

  public var networkService: String = ""

  public constructor(protocolDeviceId: ByteArray, networkService: String = "scp.device") : this() {
    this.protocolDeviceId = protocolDeviceId
    this.networkService = networkService
  }

  internal fun remoteProtocolDeviceId(): Result<ProtocolDeviceId> = runCatching {
    val deviceId: ByteArray = this.protocolDeviceId
    ProtocolDeviceId.create(deviceId, null)
  }

  /**
   * Decodes the unpacked bytes as UTF-8 and throws if unpack failed.
   */
  public override fun toString(): String {
    val unpacked: ByteArray = this.unpack().getOrThrow()
    return unpacked.decodeToString()
  }

  internal fun unpack(): Result<ByteArray> = runCatching {
    val unpacked: ByteArray? = nativeUnpackGoodbye(this)
    if (unpacked == null) {
      throw ServiceException(
        ErrorCode.INTERNAL_ERROR,
        "nativeUnpackGoodbye return null"
      )
    }
    unpacked
  }

  public companion object {
    @JvmStatic
    public external fun nativePackGoodbye(bytes: ByteArray): GoodbyePacket

    @JvmStatic
    public external fun nativeUnpackGoodbye(packet: GoodbyePacket): ByteArray?
  }
}
