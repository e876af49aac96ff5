/*
 * Holds a P2P network name, passphrase and frequency; defaults are invalid.
 */
package connection.connector

data class P2pGoData(
    val isValid: Boolean = false,
    val networkName: String? = null,
    val passphrase: String? = null,
    val operatingFreq: Int? = 0
)
