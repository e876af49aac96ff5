package app.peldato.cloud

import com.oplus.peldato.discovery.lanprovider.cloud.packet.IOSQueryIosBindHistoryResponse
import com.oplus.peldato.discovery.lanprovider.cloud.packet.RegisterLanInfoResponse
import com.oplus.peldato.discovery.lanprovider.packet.NetRegisterHttpResponse
import com.oplus.peldato.discovery.lanprovider.packet.NetRegisterPacket
import java.io.Serializable

interface NetRegisterApi {
    fun getBaseUrl(key: String)
    /** The account's registered devices, for the device type given. */
    suspend fun queryDeviceList(deviceType: Int, account: String): Result<NetRegisterHttpResponse>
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
    suspend fun submitBindRecord(first: String?, second: String, third: String): Result<Boolean>
    suspend fun fetchPgyClientInfo(): Result<String>
    fun clearRegisterCache()
    /** Takes this device's registration off the cloud; desc names the cause for the log. */
    suspend fun unregisterDevice(packet: NetRegisterPacket, desc: String): Result<RegisterLanInfoResponse>
    /** Forgets the registration state kept for the cloud (base URL and token). */
    fun resetRegisterInfo(desc: String)
    suspend fun getServerDomain(): Result<String>
    suspend fun getIosKeyHash(): Result<String>
    suspend fun unbindIos(publicKey: String?, oafDeviceId: String?): Result<Boolean>
}
