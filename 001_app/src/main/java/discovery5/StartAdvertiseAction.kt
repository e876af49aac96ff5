/*
 * Builds an NFC advertisement for the given share role and starts it, turning the callback-based
 * advertising result into a suspending Result. The role is checked against shareRole first. Then a
 * URI is assembled from a device-dependent prefix, a brand- and role-dependent path and a query
 * with a random code and device details. The URI is wrapped in an NDEF message whose bytes are
 * passed to ServiceDiscovery with advertiseDiscovery and advertiseCallback.
 */
package discovery5

import android.net.Uri
import android.nfc.NdefMessage
import android.nfc.NdefRecord
import android.os.Build
import app.codec.CommonUtils
import app.contract.DeviceType2
import app.hex.bytesToHex
import app.ble2.ServiceResolver as FirstServiceResolver
import app.device6.DeviceInfoUtil
import app.nfc4.NfcServices
import com.oplus.pantaconnect.sdk.discovery.DiscoveryStrategy
import com.oplus.pantaconnect.sdk.internal.discovery.ServiceAdvertisingOptions
import com.oplus.pantaconnect.sdk.internal.discovery.ServiceDiscovery
import com.oplus.pantaconnect.sdk.internal.scpCompat.CompatScp
import kotlinx.coroutines.suspendCancellableCoroutine
import nfc.share.NfcShareCache
import java.security.SecureRandom
import share.error.ShareDataException

suspend fun IosShareDiscovery.startAdvertiseAction(
    role: ShareRole,
): Result<Boolean> = suspendCancellableCoroutine { cont ->
    val currentRole = shareRole
    logger.debug("startAdvertise, role=${role} currentRole=${currentRole}")
    // The requested role must equal the current shareRole. On a mismatch or INVALID, the call
    // fails with ShareDataException(3) and nothing is advertised.
    if (role == ShareRole.INVALID || role != currentRole) {
        logger.warnWithThrowable("startAdvertise, invalid role return")
        if (cont.isActive) {
            cont.resume(Result.failure(ShareDataException(3)), null)
        }
        return@suspendCancellableCoroutine
    }
    val ndefMessage = if (role == ShareRole.INVALID) {
        NdefMessage(byteArrayOf())
    } else {
        // The URI prefix depends only on whether DeviceInfoUtil reports a pad.
        val sb: StringBuilder = StringBuilder().append(
            if (DeviceInfoUtil.isPad()) "https://connect.vendor.example/clips/pad/"
            else "https://connect.vendor.example/solleto/clips/"
        )
        // The code is a fresh hex string from 8 SecureRandom bytes, so each advertisement carries
        // a different value.
        val code = ByteArray(8).let { bytes ->
            SecureRandom().nextBytes(bytes)
            bytesToHex(bytes)
        }
        NfcServices.nfcLogger.warn("generate random code value is $code")
        // the short path names are used when the resolver reports true
        val path = if (CommonUtils.lazyInit(FirstServiceResolver).value.isGameMode().getOrDefault(false)) {
            // A brand match ignores case, and unmatched brands get the same path as the first
            // brand, e.g. a sender on an unlisted brand gets "so" here or "send" below.
            val isSender = role == ShareRole.SENDER
            val brand = Build.BRAND
            when {
                brand.equals("OPPO", true) -> if (isSender) "so" else "ro"
                brand.equals("RealMe", true) -> if (isSender) "sr" else "rr"
                brand.equals("OnePlus", true) -> if (isSender) "sop" else "rop"
                else -> if (isSender) "so" else "ro"
            }
        } else {
            val isSender = role == ShareRole.SENDER
            val brand = Build.BRAND
            when {
                brand.equals("OPPO", true) -> if (isSender) "send" else "rev"
                brand.equals("RealMe", true) -> if (isSender) "ser" else "rer"
                brand.equals("OnePlus", true) -> if (isSender) "seo" else "reo"
                else -> if (isSender) "send" else "rev"
            }
        }
        sb.append(path).append("?")
        val deviceId = NfcShareCache.getLocalDeviceIdStr()
        val device = NfcServices.coreServiceLazy.value.getLocalDevice()
        val brand = Build.BRAND
        val brandCode = when {
            brand.equals("OPPO", true) -> 1
            brand.equals("RealMe", true) -> 2
            brand.equals("OnePlus", true) -> 3
            else -> 0
        }
        // pads report the brand code shifted by 90
        val devType = (if (device.deviceType == DeviceType2.PAD) brandCode + 90 else brandCode).toString()
        // The device name falls back from the account user name to the local device spec name and
        // finally to an empty string, so devName is never null.
        val devName = CompatScp.create().getAccountUserName()
            ?: NfcServices.coreServiceLazy.value.getLocalDevice().spec?.deviceName
            ?: ""
        // The timestamp is Unix time in whole seconds. Every value, including devName, is
        // percent-encoded below, so spaces or '&' in a name cannot break the query.
        val params = listOf(
            "version" to "1",
            "devId" to deviceId,
            "code" to code,
            "devType" to devType,
            "devName" to devName,
            "timestamp" to (System.currentTimeMillis() / 1000).toString(),
        )
        val query = StringBuilder()
        for ((key, value) in params) {
            // Each pair is appended as key=value&, e.g. "version=1&devId=...&".
            query.append("$key=${Uri.encode(value)}&")
        }
        // The trailing '&' is removed. The params list is never empty, so at least one character
        // is always present to delete.
        query.deleteCharAt(query.length - 1)
        // The final URI is prefix + path + "?" + query, stored as a single URI record.
        val record = NdefRecord.createUri(sb.append(query.toString()).toString())
        NdefMessage(record)
    }

    // The serialized NDEF message bytes become the service data, advertised with the NFC strategy.
    val option = ServiceAdvertisingOptions(
        discoveryStrategy = DiscoveryStrategy.NFC,
        serviceData = ndefMessage.toByteArray()
    )
    // The returned future resumes the continuation: a normal result gives success with the
    // returned Boolean, and any exception gives failure.
    ServiceDiscovery.startServiceAdvertising(
        advertiseDiscovery,
        "tap_share_ios",
        option,
        advertiseCallback,
    ).thenApplyAsync {
        logger.debug("startAdvertise serviceID=tap_share_ios result=$it")
        // The isActive checks stop a continuation that was already cancelled or resumed from being
        // resumed again.
        if (cont.isActive) {
            cont.resume(Result.success(it), null)
        }
    }.exceptionally { t ->
        logger.error("startAdvertise error=${t.message}", t)
        if (cont.isActive) {
            cont.resume(Result.failure(t), null)
        }
    }
}
