package connection.connector

/**
 * Wi-Fi P2P连接获取的网络信息
 */
data class ConnectionMesh(
        val address: String? = null,
        val ip: String? = null,
        var operatingFreq: Int = 0,
        val ssid: String? = null,
        val passphrase: String? = null,
        val port: Int = 0)
