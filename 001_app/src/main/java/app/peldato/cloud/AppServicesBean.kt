package app.peldato.cloud

import com.oplus.peldato.connection.FusionConnectRequestPacket

/**
 * The cloud LAN registration's life cycle, as NetRegisterCentral2 serves it: the LAN advertiser
 * state hands it the network and account events, and the LAN advertiser its start and the
 * commands that come over the cloud channel.
 */
interface AppServicesBean {
    fun init()
    fun accountLogin()
    fun accountLogout()
    fun wlanAvailable()
    fun cellularAvailable()
    fun deviceNameChanged()
    fun taldalorRegisterSuccess()
    fun handleTaldaLorCommandNetRegister(connectedServiceType: String): Result<Unit>
    fun handleTaldaLorCommandQuavaFen(packet: FusionConnectRequestPacket): Result<Unit>
}
