/*
 * Frames an outgoing payload for the bt protocol by putting a one-byte type and a two-byte length
 * before its data, unless the version is already supported or no options exist. Only encode has
 * behaviour here, since dispatch and enableNotifications have empty bodies.
 */
package bluetooth.compat

import app.codec.CommonUtils

import app.common.AppUtils

import app.hex.concat

import app.logging2.ConnectionLog

import app.ble3.GattClient
import app.ble3.GattServer

import bluetooth3.DescriptorWriteRequest

import connection.connector.ConnectorOptions
import connection.connector.Payload

import connector.gatt.ConnectRetryAction
import connector.gatt.DescriptorWriteLambda

/**
 * 描述完全和bt协议对接的情况
 * bt内表现为 `命令类别(1 byte) + 长度(2 byte) + 数据段`
 */
internal class BtCompatHandler(private val options: ConnectorOptions?) : CompatHandler {

    override fun encode(
        payload: Payload,
        version: Int,
    ): Payload {
        // A supported version gets the same payload object back, with no framing.
        if (AppUtils.isVersionSupported(version)) {
            return payload
        }
        // Without options the encryption mode cannot be checked, so the payload is logged and
        // returned unframed.
        val option = options ?: run {
            ConnectionLog.logConnectionWarningTagged("BTCompat", "current connector options is null!")
            return payload
        }
        val data =
            if (!option.isEncrypted()) {
                // The type is the first data byte, or -1 when data is empty. For example, three
                // data bytes starting with 0x05 yield 0x05, then the two length bytes for 3, then
                // those three bytes, six bytes in all.
                val byte0 = byteArrayOf(payload.data.firstOrNull() ?: -1)
                val byte2 = concat(byte0, CommonUtils.toTwoBytes(payload.data.size), payload.data)
                Payload(type = byte0[0], data = byte2)
            } else {
                // 仅取处理后数据的首字节作为类别, 数据段仍为原始数据
                val encryptData = option.doDecrypt(payload.data)
                val byte0 = byteArrayOf(encryptData.firstOrNull() ?: -1)
                // The length still counts the unprocessed data, so both branches give frames of
                // the same size.
                val byte2 = concat(byte0, CommonUtils.toTwoBytes(payload.data.size), payload.data)
                Payload(type = byte0[0], data = byte2)
            }
        return data
    }

    /**
     * Descriptor write requests are not acted on by this handler.
     */
    override suspend fun dispatch(
        server: GattServer,
        request: DescriptorWriteRequest,
        responseSender: DescriptorWriteLambda
    ) {
    }

    override fun enableNotifications(
        client: GattClient?,
        onComplete: ConnectRetryAction
    ) {
    }
}
