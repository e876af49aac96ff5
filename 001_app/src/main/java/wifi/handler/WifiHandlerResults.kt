package wifi.handler

import app.common.WifiConfig
import com.google.protobuf.ByteString
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import wifi.WifiConfig2

/** The Wi-Fi handlers' replies: a SealedResult with SUCCESS and the data, or ERROR. */
internal object WifiHandlerResults {
    fun success(data: ByteString?): ByteArray {
        val builder = SealedResult.newBuilder().setResultCode(ResultCode.SUCCESS)
        if (data != null) {
            builder.setData(data)
        }
        return builder.build().toByteArray()
    }

    fun error(): ByteArray = SealedResult.newBuilder().setResultCode(ResultCode.ERROR).build().toByteArray()

    /** The WifiConfig message of a built config; the key-management bits go as the BitSet's bytes. */
    fun toProto(config: WifiConfig): WifiConfig2 = WifiConfig2.newBuilder()
        .setSsid(config.ssid)
        .setPreSharedKey(config.preSharedKey)
        .setAllowedKeyManagement(ByteString.copyFrom(config.allowedKeyManagement.toByteArray()))
        .setAllowedKeyManagementStr(config.allowedKeyManagementStr)
        .build()
}

