/*
 * Represents an announce packet as mutable fields and converts between that object and raw bytes
 * through native functions. nativePackAnnounce builds a packet from bytes, and the remote* helpers
 * then read the account digest, device type and protocol device id out of its fields. Both the
 * digest and id helpers wrap any thrown exception in a Result instead of letting it escape. In the
 * other direction, unpack asks nativeUnpackAnnounce for bytes and turns a null reply into a
 * ServiceException, and toString decodes those bytes as UTF-8 text.
 */
package com.oplus.peldato.discovery.lanprovider.packet

import app.contract.DeviceAddress
import app.contract.DeviceType2 as DeviceType
import app.contract.DeviceTypes
import app.contract.ErrorCode2 as ErrorCode
import app.contract.ProtocolDeviceId
import app.contract.ServiceException
import encoding.ParsingUtils

public class AnnouncePacket() {
  public var networkService: String = ""

  public var protocolDeviceId: ByteArray = byteArrayOf()

  public var accountDigest: String = ""

  public var deviceName: String = ""

  public var networkServiceData: String = ""

  public var virtualIp: String = ""

  public var discoveryServicePort: Int = 0

  public var connectionServicePort: Int = 0

  public var delayMillis: Int = 0

  public var deviceType: Int = 0

  /**
   * Omitted arguments take the listed defaults, so a caller only has to supply the id, digest,
   * type and name; the no-argument constructor instead leaves every field empty or zero.
   */
  public constructor(
    networkService: String = "scp.device",
    discoveryServicePort: Int = 10151,
    connectionServicePort: Int = 10152,
    delayMillis: Int = 0,
    protocolDeviceId: ByteArray,
    accountDigest: String,
    deviceType: Int,
    deviceName: String,
    networkServiceData: String = "",
    virtualIp: String = ""
  ) : this() {
    this.networkService = networkService
    this.discoveryServicePort = discoveryServicePort
    this.connectionServicePort = connectionServicePort
    this.delayMillis = delayMillis
    this.protocolDeviceId = protocolDeviceId
    this.accountDigest = accountDigest
    this.deviceType = deviceType
    this.deviceName = deviceName
    this.networkServiceData = networkServiceData
    this.virtualIp = virtualIp
  }

  /**
   * Any failure, whether from hex parsing or the length check, comes back as Result.failure rather
   * than being thrown.
   */
  internal fun remoteAccountDigest(): Result<DeviceAddress> = runCatching {
    val remoteAccountDigest: String = this.accountDigest
    val accountDigestRaw: ByteArray = ParsingUtils.parseHex(remoteAccountDigest)
    // A valid account digest is exactly three bytes long.
    if (accountDigestRaw.size != 3)
    {
      throw ServiceException(ErrorCode.ACCOUNT_DIGEST_INVALID)
    }
    DeviceAddress(accountDigestRaw)
  }

  internal fun remoteDeviceType(): DeviceType = DeviceTypes.fromMajor(this.deviceType)

  /**
   * Passes the raw id bytes unchanged with a null second argument; any exception from create is
   * captured in the Result.
   */
  internal fun remoteProtocolDeviceId(): Result<ProtocolDeviceId> = runCatching {
    val remoteDeviceId: ByteArray = this.protocolDeviceId
    ProtocolDeviceId.create(remoteDeviceId, null)
  }

  /**
   * Rethrows any unpack failure through getOrThrow, so toString throws instead of returning text
   * when nativeUnpackAnnounce returns null.
   */
  public override fun toString(): String {
    val unpacked: ByteArray = this.unpack().getOrThrow()
    return unpacked.decodeToString()
  }

  internal fun unpack(): Result<ByteArray> = runCatching {
    val unpacked: ByteArray? = nativeUnpackAnnounce(this)
    if (unpacked == null) {
      throw ServiceException(
        ErrorCode.INTERNAL_ERROR,
        "nativeUnpackAnnounce return null"
      )
    }
    unpacked
  }

  public companion object {
    @JvmStatic
    public external fun nativePackAnnounce(bytes: ByteArray): AnnouncePacket

    @JvmStatic
    public external fun nativeUnpackAnnounce(packet: AnnouncePacket): ByteArray?
  }
}
