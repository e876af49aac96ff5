/*
 * Parses QR payloads from JSON with Gson and caches the results per uuid in three concurrent maps,
 * reached through a lazily created singleton. parseQrContent first records the raw text. It then
 * validates a DeviceConnectInfo and caches only valid ones in pcQrCodes. parseQrJson caches a
 * PadQrCodeBean in qrCodeBeans without checking its fields. Both methods log and return null on
 * empty input, a null parse result or any exception.
 */
package app.pad

import app.logging2.logConnectionError
import app.logging2.logConnectionWarning
import app.melvidor.MelviDorListCache
import com.google.gson.Gson
import java.util.concurrent.ConcurrentHashMap

class QrCodeManager {

    /**
     * Keyed by uuid, so a later parse for the same uuid replaces the entry; ConcurrentHashMap
     * rejects null values, so only parsed, non-null beans are put into these maps.
     */
    val pcQrCodes = ConcurrentHashMap<String, DeviceConnectInfo?>()
    val qrCodeBeans = ConcurrentHashMap<String, PadQrCodeBean?>()
    val rawQrContents = ConcurrentHashMap<String, String?>()

    companion object {
        // lazy uses its default synchronized mode, so concurrent first reads of instance still
        // create a single QrCodeManager.
        val instanceLazy: Lazy<QrCodeManager> = lazy { QrCodeManager() }
        val instance: QrCodeManager by instanceLazy
    }

    fun parseQrContent(uuid: String, content: String?, checkPcLogin: Boolean): DeviceConnectInfo? {
        if (content.isNullOrEmpty()) {
            logConnectionError("QrCodeManager", "parseQr: content is null or empty!")
            return null
        }
        return try {
            // Stored before parsing, so the raw text stays cached even when parsing or validation
            // then fails.
            rawQrContents[uuid] = content
            val qrCodeBean = Gson().fromJson(content, DeviceConnectInfo::class.java) ?:
            return null.also { logConnectionError("QrCodeManager", "parseQr: qrCodeBean is null!") }
            // PC login codes need deviceId and mac; all other codes need deviceId, ssid and
            // passphrase.
            if (checkPcLogin) {
                if (qrCodeBean.deviceId.isNullOrEmpty() || qrCodeBean.mac.isNullOrEmpty()) {
                    logConnectionError("QrCodeManager", "parsePcQr: invalid qr code!")
                    null
                } else {
                    // With virtual debug on, the ssid is suffixed before caching, so both
                    // pcQrCodes and the caller see the altered value; for example, "Home" becomes
                    // "Hometest".
                    if (MelviDorListCache.isVirtualDebugEnabled()) {
                        qrCodeBean.ssid += "test"
                    }
                    pcQrCodes[uuid] = qrCodeBean
                    qrCodeBean
                }
            } else {
                if (qrCodeBean.deviceId.isNullOrEmpty() || qrCodeBean.ssid.isNullOrEmpty() || qrCodeBean.passphrase.isNullOrEmpty()) {
                    logConnectionError("QrCodeManager", "parseQr: invalid qr code!")
                    null
                } else {
                    if (MelviDorListCache.isVirtualDebugEnabled()) {
                        qrCodeBean.ssid += "test"
                    }
                    // Both branches cache into pcQrCodes, so a uuid holds whichever kind of code
                    // was parsed last.
                    pcQrCodes[uuid] = qrCodeBean
                    qrCodeBean
                }
            }
        } catch (e: Exception) {
            logConnectionWarning("QrCodeManager", "parseQr error, e:$e")
            null
        }
    }

    fun parseQrJson(uuid: String, json: String?): PadQrCodeBean? =
        if (json.isNullOrEmpty()) {
            logConnectionError("QrCodeManager", "parseQr: content is null or empty!")
            null
        } else try {
            // There is no field validation here: any bean Gson produces is cached and returned.
            val qrCodeBean = Gson().fromJson(json, PadQrCodeBean::class.java) ?: return null.also { logConnectionError("QrCodeManager", "parseQr: qrCodeBean is null!") }
            qrCodeBean
                .also { qrCodeBeans[uuid] = it }
        } catch (e: Exception) {
            logConnectionWarning("QrCodeManager", "parseQr error, e:$e")
            null
        }
}
