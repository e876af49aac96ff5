/*
 * Reports the outcome of an NFC-triggered cast or relay to the interconnect proxy.
 * launchOplusLinker picks the path from the MIME type of the first share record. For a paired
 * agent it asks CompatScp to mark the agent connected before reporting success. The notified flag
 * gates failure reports: a failure is sent only while it is true, and every notify call resets it
 * to false, so at most one failure is sent per setting of the flag.
 */
package nfc3

import app.interconnect.InterConnectProxy
import app.logging.ServiceLogger
import com.oplus.interconnect.share.sdk.data.MimeType
import com.oplus.pantaconnect.sdk.Agent
import com.oplus.pantaconnect.sdk.internal.scpCompat.CompatScp
import nfc.share.NfcShareCache
import nfc.strategy.RelayProtocol
import share.data.ShareDataInfo

class NfcInterconnectActor(
    private val nfc: InterConnectProxy
) {
    // Set elsewhere once a prepare notification was sent; failures are only reported after that.
    @Volatile
    var notified: Boolean = false

    fun launchOplusLinker(shareData: ShareDataInfo?, netSessionId: ByteArray, paired: Boolean, deviceInfo: Agent?): Boolean {
        // Null share data, no records or a null agent returns false, and nothing is notified.
        if (shareData == null || shareData.records.isEmpty() || deviceInfo == null) {
            ServiceLogger.logFatal("NfcInterconnectActor", "launchOplusLinker false, agent=$deviceInfo")
            return false
        }

        when (shareData.records.first().type) {
            MimeType.CAST -> {
                // notifyAgentConnected runs only when paired is true; a false return from it turns
                // the launch into a failure report.
                if (paired && CompatScp.create().notifyAgentConnected(deviceInfo)) {
                    notifyCastScreen(netSessionId, true)
                } else {
                    notifyCastScreen(netSessionId, false)
                }
                return true
            }

            MimeType.RELAY -> {
                if (paired && CompatScp.create().notifyAgentConnected(deviceInfo)) {
                    // The relay notice carries the cached NfcShareCache.deviceInfo, not the agent
                    // passed in.
                    notifyRelay(netSessionId, NfcShareCache.deviceInfo, true)
                } else {
                    notifyRelay(netSessionId, NfcShareCache.deviceInfo, false)
                }

                return true
            }

            else -> {

            }
        }

        // Any other MIME type returns false without notifying and leaves notified unchanged.
        return false
    }

    /**
     * Ends the linker session with the peer: its outcome goes out as a cast notice, under the
     * rules of notifyCastScreen.
     */
    fun disconnect(netSessionId: ByteArray, isSuccess: Boolean) {
        ServiceLogger.logInfo("NfcInterconnectActor", "disconnect, isSuccess=$isSuccess")
        notifyCastScreen(netSessionId, isSuccess)
    }

    fun notifyCastScreen(netSessionId: ByteArray, isSuccess: Boolean) {
        if (isSuccess) {
            nfc.notifyInterConnect(netSessionId, isSuccess)
        } else {
            if (notified) {
                nfc.notifyInterConnect(netSessionId, isSuccess)
            } else {
                ServiceLogger.logInfo("NfcInterconnectActor", "no need to notify nfc cast screen failed because not notify prepare before")
            }
        }
        // Reset after success as well, so a later failure is reported only if notified is set true
        // again.
        notified = false
    }

    fun notifyRelay(netSessionId: ByteArray, deviceInfo: RelayProtocol?, isSuccess: Boolean) {
        if (isSuccess) {
            nfc.notifyRelay(netSessionId, deviceInfo, isSuccess)
        } else {
            if (notified) {
                nfc.notifyRelay(netSessionId, deviceInfo, isSuccess)
            } else {
                ServiceLogger.logInfo("NfcInterconnectActor", "no need to notify nfc relay failed because not notify prepare before")
            }
        }
        notified = false
    }
}
