/*
 * Turns a QR request bundle into QR content and into a DeviceConfig. forward reads qr_type from
 * the bundle and fails the callback with an invalid-type code when the bundle or the key is
 * missing or empty. Otherwise it hands the bundle, callback and negotiation parameters to a
 * content provider chosen by that type. parseQrBundle builds a DeviceConfig from the bundle's
 * device type and model, plus values taken from resolved services: the device id bytes, two values
 * generated by the repository and the local Bluetooth adapter name.
 */
package device.config

import android.content.Context
import android.os.Bundle
import app.codec.CommonUtils
import app.contract.ErrorCode2
import app.hex.bytesToHex
import app.log5.DiscLog
import app.advertise.QrResultCallback
import bluetooth3.BluetoothAdapterFactoryLoader
import connect.ConnectParamType
import fallback.DeviceType2
import java.security.SecureRandom
import java.util.Optional
import p2p.negotiation.P2pNegoParameters
import qrcontent.P2pBtQrContentProvider
import qrcontent.P2pInfoQrContentProvider
import qrcontent.QrContentProvider
import qrinfo.QRInfoDiscovery

internal class QrInfoWorker(
    val context: Context
) : QRInfoDiscovery {
    override fun forward(
        param: Bundle?,
        qrCallback: QrResultCallback?,
        negotiationParameters: P2pNegoParameters?
    ) {
        val type = param?.getString("qr_type", "").orEmpty()
        if (type.isEmpty()) {
            DiscLog.d("QRInfoWorker", "qr code connect type is null")
            qrCallback?.onFailure(ErrorCode2.QR_ERROR_INVALID_TYPE)
            return
        }

        val connectParamType = ConnectParamType.CONNECT_PARAMS_P2P_MAC
        // wifip2p_bt and wifip2p_info each get their own provider; any other non-empty type falls
        // through to DeviceType2.
        val qrProvider: QrContentProvider = when (type) {
            "wifip2p_bt" -> P2pBtQrContentProvider(this.context)
            "wifip2p_info" -> P2pInfoQrContentProvider(this.context)
            else -> DeviceType2()
        }
        // The bundle, callback and negotiation parameters must all be non-null by this point, or
        // this call throws before any provider runs.
        qrProvider.create(param!!, qrCallback!!, negotiationParameters!!)
    }

    companion object {
        @JvmStatic
        fun parseQrBundle(param: Bundle): Optional<DeviceConfig> {
            val config = DeviceConfig()
            // A missing device type reads as -1 and a missing model id as an empty string; both
            // are stored without further checks.
            val deviceType = param.getInt("qr_deviceType", -1)
            val deviceModel = param.getString("qr_model_id", "")

            config.setDeviceType(deviceType)
            config.setModelId(deviceModel)
            config.setDeviceId(
                bytesToHex(CommonUtils.lazyInit(ConfigServiceResolver).value.idBytes)
            )
            // Both keys come from the same lazily resolved service; a missing repository yields an empty value
            val pairService = CommonUtils.lazyInit(PairServiceResolver)
            val saltRandom = SecureRandom()
            config.setDeviceKsc(
                bytesToHex(pairService.value.repository?.generateKscSalt(saltRandom) ?: ByteArray(0))
            )
            val ivRandom = SecureRandom()
            config.setDeviceKscAlias(
                bytesToHex(pairService.value.repository?.generateKscIv(ivRandom) ?: ByteArray(0))
            )
            config.setName(
                CommonUtils.lazyInit(BluetoothAdapterFactoryLoader.factoryResolver).value
                    .buildBluetoothAdapter().getName()
            )
            config.setDefaultVersion()
            return Optional.of(config)
        }
    }
}
