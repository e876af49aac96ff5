/*
 * Holds process-wide state for one NFC share: peer identity and account hash, session and token
 * values, and progress flags, most of which reset clears together. The local device id is fetched
 * through CompatScp and cached both as bytes and as an uppercase hex string, with a lock on this
 * object so concurrent first callers share one fetch. isPeerAcHashMatch compares the stored peer
 * account hash with the local one.
 */
package nfc.share

import app.codec.CommonUtils
import app.device5.CancelReason
import app.hex.bytesToHex
import app.logging.TaggedLogger
import nfc.strategy.PairRole
import nfc.strategy.RelayProtocol
import share.data.ShareDataInfo
import com.oplus.pantaconnect.sdk.internal.scpCompat.CompatScp
import java.util.concurrent.atomic.AtomicReference

object NfcShareCache {
    private val logger = TaggedLogger("NFC-Share", "NfcShareCache")

    val pendingMap = mutableMapOf<Any, Any>()
    val cacheMap = mutableMapOf<Any, Any>()

    /**
     * Fixed to SEEKER; its ordinal is written as the role in outgoing frame headers.
     */
    val role: PairRole = PairRole.SEEKER
    var peerDeviceId: ByteArray? = null
    /** The peer's account hash from its first ready frame. */
    var peerAccountHash: ByteArray? = null
    var peerDeviceIdStr = ""
    var deviceInfo: RelayProtocol? = null
    var initialized = false
    var shareToken: String? = null

    /** The kind of device the current share goes to, e.g. "iPhone" for an iOS peer. */
    var shareDeviceType: String = ""

    @Volatile
    var volatileSession: ShareDataInfo? = null

    @Volatile
    var localDeviceId: ByteArray? = null

    @Volatile
    @get:JvmName("cachedLocalDeviceIdStr")
    var localDeviceIdStr: String? = null

    var sharing = false

    var cardShown = false

    var cardDone = false

    var peerState: CancelReason? = null

    var pendingState: CancelReason? = null

    var cachedSession: ShareDataInfo? = null

    internal val pendingToken = AtomicReference<String?>(null)

    /**
     * Cached local device ids survive reset, as do cardShown, cardDone, cachedSession and
     * shareDeviceType.
     */
    fun reset() {
        pendingMap.clear()
        cacheMap.clear()
        peerDeviceId = null
        peerAccountHash = null
        peerDeviceIdStr = ""
        pendingToken.set(null)
        deviceInfo = null
        initialized = false
        shareToken = null
        volatileSession = null
        sharing = false
        peerState = null
        pendingState = null
    }

    private fun fetchLocalDeviceIdArray(): ByteArray {
        // Rechecked under the lock so a caller that waited behind a successful fetch does not
        // fetch again.
        localDeviceId?.let { return it }
        logger.warn("fetchDeviceIdArrayLocked: fetching from main process...")

        val deviceId = CompatScp.create().getLocalProtocolDeviceId()
        // An empty id is returned but not cached, so the next call tries the fetch again.
        if (deviceId.isEmpty()) {
            logger.error("fetchDeviceIdArrayLocked: failed to get deviceId from main process")
            return ByteArray(0)
        }

        localDeviceId = deviceId
        logger.warn("fetchDeviceIdArrayLocked: cached, size=${deviceId.size}")
        return deviceId
    }

    /** 获取本地设备ID的字节数组格式 */
    fun getLocalDeviceIdArray(): ByteArray {
        // Lock-free fast path; localDeviceId is volatile so a value cached by another thread is
        // seen here.
        localDeviceId?.let { return it }

        synchronized(this) {
            return fetchLocalDeviceIdArray()
        }
    }

    fun getLocalDeviceIdStr(): String {
        localDeviceIdStr?.let { return it }

        synchronized(this) {
            localDeviceIdStr?.let { return it }
            val bytes = fetchLocalDeviceIdArray()
            if (bytes.isEmpty()) {
                logger.error("getLocalDeviceIdStr: deviceId array is empty")
                return ""
            }
            // Two uppercase hex digits per byte, e.g. bytes 0x0A and 0xFF give "0AFF".
            val result = bytes.joinToString("") { "%02X".format(it) }
            localDeviceIdStr = result
            return result
        }
    }

    /** 比较对端设备 HASH 和本地 HASH 是否一致 */
    fun isPeerAcHashMatch(): Boolean {
        // The local hash is used whole, so a match needs it to equal the peer prefix in both
        // length and bytes.
        val localAcHash = CommonUtils.getLocalAcHash() ?: byteArrayOf()
        // Only the first 3 bytes of the peer hash are compared. A missing peer or local hash
        // becomes empty, so two missing values count as a match.
        val peerAcHash = peerAccountHash?.let { if (it.size > 3) it.copyOfRange(0, 3) else it } ?: byteArrayOf()
        logger.warn("peerAcHash: ${peerAcHash.bytesToHex()}, localAcHash:${localAcHash.bytesToHex()}")
        return peerAcHash.contentEquals(localAcHash)
    }

    fun setPeerDeviceId(deviceIdStr: String) {
        logger.warn("setPeerDeviceId: $deviceIdStr")
        peerDeviceIdStr = deviceIdStr
    }
}
