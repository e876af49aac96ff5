/*
 * Records the latest Wi-Fi frequency per dvd key, overwriting any earlier value, and logs each
 * post with the key masked. One shared instance lives in InstanceHolder.
 */
package wifi3

import app.logging2.ConnectionLog
import java.util.concurrent.ConcurrentHashMap
import util.AddressFormatter

class WifiInfoReceiver {

    private val pendingFreqs = ConcurrentHashMap<String, Int>()

    internal fun postFrequency(freq: Int, dvd: String) {
        ConnectionLog.logConnectionInfo("WifiInfoReceiverImpl, postFreq: dvd = ${AddressFormatter.mask(dvd)}, freq = $freq")
        pendingFreqs[dvd] = freq
    }

    object InstanceHolder {
        val INSTANCE = WifiInfoReceiver()
    }
}
