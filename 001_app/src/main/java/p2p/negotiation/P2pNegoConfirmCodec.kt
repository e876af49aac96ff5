/*
 * Converts P2pNegoConfirm to and from UTF-8 JSON bytes tagged with the header "PNC". serialize
 * leaves out zero statuses and empty strings. parse falls back to 0 or an empty string for any
 * field that is missing. parse returns null on a wrong header or any parse error and logs instead
 * of throwing.
 */
package p2p.negotiation

import app.logging.TaggedLogger
import org.json.JSONObject
import java.nio.charset.StandardCharsets

object P2pNegoConfirmCodec {
    val logger = TaggedLogger("P2pNegoConfirm", "P2pNegoConfirm")
    fun parse(jsonData: ByteArray): P2pNegoConfirm? {
        val jsonString = String(jsonData, StandardCharsets.UTF_8)
        var p2pNegoConfirm: P2pNegoConfirm? = null
        try {
            val json = JSONObject(jsonString)
            val header = json.optString("header", "")

            if (header != "PNC") {
                logger.error("can't createP2pNegoConfirm with msg $jsonString", null)
            } else {
                // optInt defaults to 0, and toByte keeps only the low eight bits; for example, 300
                // becomes 44.
                val sstatus = json.optInt("sstatus", 0).toByte()
                val pstatus = json.optInt("pstatus", 0).toByte()
                val go = json.optInt("go", 0).toByte()
                // With no fallback, optInt gives 0 when "opfreq" is absent or not numeric.
                val opfreq: Int = json.optInt("opfreq")
                // optString gives an empty string for an absent key, so a field that was null
                // before serialize comes back as "" rather than null.
                val gssid = json.optString("gssid")
                val gpass = json.optString("gpass")
                val tgcmac = json.optString("tgcmac")
                p2pNegoConfirm = P2pNegoConfirm(sstatus, pstatus, go, opfreq, gssid, gpass, tgcmac)
                // The log line relies on P2pNegoConfirm.toString masking the password.
                logger.info("createP2pNegoConfirmByMsg msg= $p2pNegoConfirm")
            }
        } catch (e: Exception) {
            logger.error(e.toString(), null)
        }
        return p2pNegoConfirm
    }

    fun serialize(p2pNegoConfirm: P2pNegoConfirm): ByteArray {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("header", "PNC")
            if (p2pNegoConfirm.seekerStatus != 0.toByte()) {
                jsonObject.put("sstatus", p2pNegoConfirm.seekerStatus)
            }
            if (p2pNegoConfirm.providerStatus != 0.toByte()) {
                jsonObject.put("pstatus", p2pNegoConfirm.providerStatus)
            }
            if (p2pNegoConfirm.groupSsid != null && !p2pNegoConfirm.groupSsid!!.isEmpty()) {
                jsonObject.put("gssid", p2pNegoConfirm.groupSsid)
            }
            // A password longer than 63 characters is left out without error, so the peer parses
            // it as an empty string.
            if (p2pNegoConfirm.groupPassWord != null && !p2pNegoConfirm.groupPassWord!!.isEmpty() && p2pNegoConfirm.groupPassWord!!.length <= 63) {
                jsonObject.put("gpass", p2pNegoConfirm.groupPassWord)
            }

            // "go" and "opfreq" are always written, even when they are zero.
            jsonObject.put("go", p2pNegoConfirm.confirmedGO.toInt())
            jsonObject.put("opfreq", p2pNegoConfirm.operatingFreq)
            if (p2pNegoConfirm.targetGcMac != null && !p2pNegoConfirm.targetGcMac!!.isEmpty()) {
                jsonObject.put("tgcmac", p2pNegoConfirm.targetGcMac)
            }
        } catch (e: Exception) {
            // A failed put is only logged, and whatever was added up to that point is still
            // returned.
            logger.error("makeProtocolMsg Exception", e)
        }
        logger.info("makeProtocolMsg, P2pNegoConfirm: $p2pNegoConfirm")
        // the group password is left out of the logged copy
        val loggedJson = JSONObject(jsonObject.toString()).apply { remove("gpass") }
        logger.info("makeProtocolMsg, jsonObject: $loggedJson")
        return jsonObject.toString().toByteArray(StandardCharsets.UTF_8)
    }
}
