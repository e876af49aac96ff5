/*
 * Builds the GATT response header for an outgoing payload, which is a type byte, then a two-byte
 * length, then the data. Framing is skipped when the flag passes isVersionSupported or options are
 * null. dispatch and enableNotifications have empty bodies, so encode is the only working path.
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
 * 描述通过GATT协议的一些特殊方式对接的情况
 * gatt内, 从第一个字节开始, 其中`类别(1 byte) + 长度(2 byte)`组成响应头, 之后为数据段
 */
internal class GattCompatHandler(private val options: ConnectorOptions?) : CompatHandler {

    override fun encode(payload: Payload, flag: Int): Payload {
        // A flag accepted by isVersionSupported returns the input unchanged, with no header added.
        if (AppUtils.isVersionSupported(flag)) {
            return payload
        }

        // Null options are logged under the GattCompat tag and the payload goes out without a
        // header, since isEncrypted cannot be checked.
        val option = options ?: run {
            ConnectionLog.logConnectionWarningTagged("GattCompat", "current connector options is null!")
            return payload
        }

        // 是否加密
        val sendData =
            if (!option.isEncrypted()) {
                // The type is the first data byte, or -1 when data is empty, so an empty payload
                // yields three bytes: -1 and the two length bytes for 0.
                val header0 = byteArrayOf(payload.data.firstOrNull() ?: -1)
                // The length counts only the data segment, not the three header bytes.
                val header1 = CommonUtils.toTwoBytes(payload.data.size)
                val header = concat(header0, header1, payload.data)
                Payload(type = header0[0], data = header)
            } else {
                // 仅取处理后数据的首字节作为类别, 数据段仍为原始数据
                val data = option.doDecrypt(payload.data)
                val header0 = byteArrayOf(data.firstOrNull() ?: -1)
                // Length is taken from the original data, matching the body that follows, not from
                // the processed bytes.
                val header1 = CommonUtils.toTwoBytes(payload.data.size)
                val header = concat(header0, header1, payload.data)
                Payload(type = header0[0], data = header)
            }

        return sendData
    }

    override suspend fun dispatch(
        server: GattServer,
        request: DescriptorWriteRequest,
        responseSender: DescriptorWriteLambda
    ) {

    }

    override fun enableNotifications(client: GattClient?, onComplete: ConnectRetryAction) {

    }


}
