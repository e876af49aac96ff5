/*
 * Keeps the mutable state of one NFC pairing session: connection, role, remote device identity,
 * protocol helpers and a deferred for received share data. The getter classes read fields such as
 * nfcEventRole, kscPacket and isPhoneConnection from it. equals, hashCode and toString cover every
 * field except sessionToken and shareData, so two caches that differ only in those compare equal.
 */
package nfc.pair

import com.oplus.interconnect.share.sdk.data.SharedData
import device2.DeviceInfo2 as DeviceInfo
import kotlinx.coroutines.CompletableDeferred
import ksc.KscPair
import nfc.result.NfcDiscResult
import nfc.strategy.ActionHolder
import nfc.strategy.NfcEventPair
import nfc.strategy.NfcEventSender
import nfc.strategy.RegisterData
import nfc.strategy.RelayProtocol
import nfc.touching.animation.NfcAnimTask
import scp.compat.ScpTransport
import share.data.ShareDataInfo

class NfcPairCache(
    val connection: ScpTransport? = null,
    val nfcData: RegisterData? = null,
    val animTask: NfcAnimTask? = null
) {
    /**
     * Role of this device in the pair event; PairAccessoryGetter reads it on each call.
     */
    var nfcEventRole = NfcEventSender.SENDER

    var accountEqualResult: Boolean = false

    var pairedNfcEvent: ActionHolder? = null
    /**
     * Defaults to 2 until set.
     */
    var version: Int = 2

    var nfcAccessory: DeviceInfo? = null

    var metisRelay: RelayProtocol? = null

    var remoteDeviceName: String = ""

    /**
     * Starts as an empty array, not null.
     */
    var remoteDeviceId: ByteArray = ByteArray(0)

    var kscPacket: KscPair? = null

    var isPhoneConnection = false

    /** Token of the share session, read by SessionTokenProvider; null until one is given. */
    var sessionToken: Any? = null

    /** Share data of the session, read by SharedDataSupplier; null until one is given. */
    var shareData: ShareDataInfo? = null

    val disc: NfcDiscResult? = null
    val nfcBusiness: NfcEventPair? = null
    /**
     * Each cache gets its own deferred, so every pairing session completes its own value at most
     * once.
     */
    val sharedData: CompletableDeferred<SharedData> = CompletableDeferred()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NfcPairCache) return false

        if (nfcEventRole != other.nfcEventRole) return false
        if (accountEqualResult != other.accountEqualResult) return false
        if (pairedNfcEvent != other.pairedNfcEvent) return false
        if (version != other.version) return false
        if (connection != other.connection) return false
        if (nfcAccessory != other.nfcAccessory) return false
        if (metisRelay != other.metisRelay) return false
        if (remoteDeviceName != other.remoteDeviceName) return false
        if (remoteDeviceId != other.remoteDeviceId) return false
        if (kscPacket != other.kscPacket) return false
        if (isPhoneConnection != other.isPhoneConnection) return false
        if (nfcData != other.nfcData) return false
        if (disc != other.disc) return false
        if (animTask != other.animTask) return false
        if (nfcBusiness != other.nfcBusiness) return false
        if (sharedData != other.sharedData) return false

        return true
    }

    /**
     * Folds the same fields that equals checks with the usual 31 multiplier, adding 0 for a null
     * field. Because var fields take part, the hash changes whenever one of them is set, so a
     * cache must not be changed while it is a key in a hash-based collection.
     */
    override fun hashCode(): Int {
        var result = nfcEventRole.hashCode()
        result = 31 * result + accountEqualResult.hashCode()
        result = 31 * result + (pairedNfcEvent?.hashCode() ?: 0)
        // The Int is added directly: version 2 adds 2 to 31 times the running result.
        result = 31 * result + version
        result = 31 * result + (connection?.hashCode() ?: 0)
        result = 31 * result + (nfcAccessory?.hashCode() ?: 0)
        result = 31 * result + (metisRelay?.hashCode() ?: 0)
        result = 31 * result + remoteDeviceName.hashCode()
        // Hashes the bytes of the id rather than the array reference.
        result = 31 * result + remoteDeviceId.contentHashCode()
        result = 31 * result + (kscPacket?.hashCode() ?: 0)
        result = 31 * result + isPhoneConnection.hashCode()
        result = 31 * result + (nfcData?.hashCode() ?: 0)
        result = 31 * result + (disc?.hashCode() ?: 0)
        result = 31 * result + (animTask?.hashCode() ?: 0)
        result = 31 * result + (nfcBusiness?.hashCode() ?: 0)
        result = 31 * result + sharedData.hashCode()
        return result
    }

    override fun toString(): String =
        buildString {
            append("NfcPairCache(")
            append("nfcEventRole=").append(nfcEventRole)
            append(", accountEqualResult=").append(accountEqualResult)
            append(", pairedNfcEvent=").append(pairedNfcEvent)
            append(", version=").append(version)
            append(", connection=").append(connection)
            append(", nfcAccessory=").append(nfcAccessory)
            append(", metisRelay=").append(metisRelay)
            append(", remoteDeviceName=").append(remoteDeviceName)
            // contentToString prints the bytes, e.g. [1, 2], instead of the array's identity.
            append(", remoteDeviceId=").append(remoteDeviceId.contentToString())
            append(", kscPacket=").append(kscPacket)
            append(", isPhoneConnection=").append(isPhoneConnection)
            append(", nfcData=").append(nfcData)
            append(", disc=").append(disc)
            append(", animTask=").append(animTask)
            append(", nfcBusiness=").append(nfcBusiness)
            append(", sharedData=").append(sharedData)
            append(")")
        }
}
