/*
 * Handles the requestGlobalDeviceConnection stream request by decoding a DisplayConfig, converting
 * it into connection options, mapping its embedded display device and asking the server's route
 * service to connect to that device. Progress and results reach the caller only through
 * DeviceConnectionCallback, which wraps the stream callback, and the handler itself returns an
 * empty array in every case. The other entry points are inert.
 */
package app.connection.server

import server.DeviceConnectionServerImpl
import android.os.Bundle
import connection.DisplayConfig
import app.connection4.DisplayDeviceMapper
import app.connection4.OptionExtensionArgs
import app.contract.DeviceType2
import device.DeviceInfo3
import app.dispatch.StreamRequestHandler
import app.proto.PantaUtils

class RequestGlobalDeviceConnectionProcessor : StreamRequestHandler {
    override val method: String = "requestGlobalDeviceConnection"

    override suspend fun handleRequest(callerPkg: String, data: ByteArray?): ByteArray {
        return ByteArray(0)
    }

    override fun handleBundleRequest(
        data: ByteArray,
        bundle: Bundle?,
        callback: Function2<String, ByteArray?, Unit>?
    ): ByteArray {
        return ByteArray(0)
    }

    override suspend fun handleStreamRequest(
        callerPkg: String,
        data: ByteArray?,
        callback: (String, ByteArray) -> Boolean
    ): ByteArray {
        return if (data != null) {
            val request = DisplayConfig.parseFrom(data)
            val server = ServerHolder.server
            val option = DeviceConnectionServerImpl.convertRequest(request)
            // Options without extension arguments get a fresh OptionExtensionArgs so that
            // startByPhone can be set on the next line.
            if (option.extra == null) {
                option.extra = OptionExtensionArgs()
            }
            option.extra?.startByPhone = PantaUtils.getDeviceType() == DeviceType2.PHONE
            // The display device travels as serialized DeviceInfo3 bytes inside the config, so it
            // is parsed separately before it is mapped.
            val display = DisplayDeviceMapper.fromProto(
                DeviceInfo3.parseFrom(request.displayDevice)
            )
            server.routeService.connectDevice(
                display,
                option,
                DeviceConnectionCallback(callback, server),
                ScpCacheUpdater(display, server)
            )
            ByteArray(0)
        } else ByteArray(0)
    }

    override suspend fun handleRequestWithBundle(
        callerPkg: String,
        data: ByteArray?,
        bundle: Bundle?
    ): ByteArray {
        return ByteArray(0)
    }

    override fun handleBundleStream(
        data: ByteArray,
        callback: Function3<String, ByteArray?, Bundle?, Unit>?
    ): ByteArray {
        return ByteArray(0)
    }
}
