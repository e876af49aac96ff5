/*
 * Represents a log broadcast packet whose fields are converted to and from bytes by native
 * functions from the cpkit library. Unlike the other packets, unpack logs each failure through
 * DiscLog before returning it as a Result. toString rethrows that failure rather than producing
 * text.
 */
package com.oplus.peldato.discovery.lanprovider.packet

import app.contract.ErrorCode2 as ErrorCode
import app.contract.ServiceException
import app.log5.DiscLog

public class LogBroadcastPacket() {
  public var networkService: String = ""

  public var randomid: String = ""

  public var connectType: Int = 16

  public var switch: Int = 1

  public var devicesList: List<String> = emptyList()

  /**
   * Only randomid and devicesList lack defaults. connectType and switch default to the values
   * their fields start with, but networkService defaults here to log.broadcast, while the field
   * itself starts empty.
   */
  public constructor(
    networkService: String = "log.broadcast",
    randomid: String,
    connectType: Int = 16,
    switch: Int = 1,
    devicesList: List<String>
  ) : this() {
    this.networkService = networkService
    this.randomid = randomid
    this.connectType = connectType
    this.switch = switch
    this.devicesList = devicesList
  }

  public override fun toString(): String {
    val unpacked: ByteArray = this.unpack().getOrThrow()
    return unpacked.decodeToString()
  }

  /**
   * Catches Throwable, so both the ServiceException raised for a null native result and anything
   * the native call throws are logged and returned as a failure.
   */
  internal fun unpack(): Result<ByteArray> = try {
    Result.success(LogBroadcastPacket.nativeUnpackLogBroadcast(this) ?: throw ServiceException(
      ErrorCode.INTERNAL_ERROR,
      "nativeUnpackLogBroadcast return null"
    ))
  } catch (error: Throwable) {
    DiscLog.reportErrorWithTag("LogBroadcastPacket", "UnpackBroadcastPacket failed，message=${error.message}")
    Result.failure(error)
  }

  public companion object {
    @JvmStatic
    public external fun nativePackLogBroadcast(bytes: ByteArray): LogBroadcastPacket

    @JvmStatic
    public external fun nativeUnpackLogBroadcast(packet: LogBroadcastPacket): ByteArray?

    init {
      // Runs when the class is initialized, so the library is loaded before any native method here
      // can be called.
      System.loadLibrary("cpkit")
    }
  }
}
