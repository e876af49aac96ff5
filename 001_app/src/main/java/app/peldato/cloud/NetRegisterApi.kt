package app.peldato.cloud

import com.oplus.peldato.discovery.lanprovider.cloud.packet.IOSQueryIosBindHistoryResponse
import com.oplus.peldato.discovery.lanprovider.cloud.packet.RegisterLanInfoResponse
import com.oplus.peldato.discovery.lanprovider.packet.NetRegisterPacket
import java.io.Serializable

interface NetRegisterApi {
    fun getBaseUrl(key: String)
    /**
     * Untyped nullable result, unlike the Result-returning calls below.
     */
    suspend fun queryDeviceList(deviceType: Int, account: String): Any?
    suspend fun registerDevice(
        packet: NetRegisterPacket,
        cardNumber: String
    ): Result<RegisterLanInfoResponse>
    /**
     * Returned synchronously as Serializable, unlike the suspending calls.
     */
    fun getRegisterStatus(): Serializable
    /**
     * Same result type as registerDevice, with an extra Int timestamp argument.
     */
    suspend fun registerLanInfo(packet: NetRegisterPacket, cardNum: String, timestamp: Int): Result<RegisterLanInfoResponse>
    suspend fun queryIosBindHistory2(clientId: String): Result<IOSQueryIosBindHistoryResponse>
    suspend fun updateDeviceInfo(oauth: String, message: String): Serializable
    suspend fun submitBindRecord(first: String, second: String, third: String): Serializable
    suspend fun fetchPgyClientInfo(): Result<String>
    fun clearRegisterCache()
}
