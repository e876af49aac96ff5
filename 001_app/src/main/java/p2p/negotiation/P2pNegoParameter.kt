/*
 * Carries one side's P2P negotiation capabilities and current connection state, and turns them
 * into UTF-8 JSON for sending; P2pNegoParameterParser rebuilds the object from received bytes.
 * Gson reads and writes the backing fields under the short keys given by @field:SerializedName, so
 * renaming a key changes the wire format while renaming a property does not. Only the four
 * connectedGroup fields change after construction, through their setters. The supports* checks
 * read the capability bytes, and the bands and PHY checks also pass when their byte is zero.
 */
package p2p.negotiation

import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName
import kotlin.experimental.and

/**
 * Every primary-constructor parameter has a default, so Kotlin also emits a no-argument
 * constructor; Gson uses it when parsing, so keys missing from the JSON keep these defaults, e.g.
 * header "PNP" and version "1.0".
 */
class P2pNegoParameter(
    @field:SerializedName(value = "header") private val header: String = "PNP",
    @field:SerializedName(value = "v") private val version: String = "1.0",

    @field:SerializedName(value = "bands") private val supportedBands: Byte = 0,
    @field:SerializedName(value = "2gchs") internal val supported2GChannels: Int = 0,
    @field:SerializedName(value = "5gchs") internal val supported5GChannels: Int = 0,

    @field:SerializedName(value = "dbs") private val supportedDBS: Byte = 0,

    @field:SerializedName(value = "mcc") private val isSupportMCC: Byte = 0,
    @field:SerializedName(value = "phy") private val supportedPHY: Byte = 0,
    @field:SerializedName(value = "mbw2g") private val supportedMaxBW2G: Byte = 0,
    @field:SerializedName(value = "mbw5g") private val supportedMaxBW5G: Byte = 0,
    @field:SerializedName(value = "spa") private val spatialNum: Byte = 0,
    @field:SerializedName(value = "sfreq") internal val connectedSTAFreq: Int = 0,
    @field:SerializedName(value = "sclass") private val connectedSTAClass: Int = 0,
    @field:SerializedName(value = "gfreq") internal var connectedGroupFreq: Int = 0,
    @field:SerializedName(value = "grole") internal var connectedGroupRole: Byte = 0,
    @field:SerializedName(value = "gcnum") private val connectedGroupClientsNum: Byte = 0,
    @field:SerializedName(value = "gssid") internal var connectedGroupSsid: String? = null,
    @field:SerializedName(value = "gpass") internal var connectedGroupPassPhrase: String? = null,
    @field:SerializedName(value = "mac") val mac: String? = null,
    @field:SerializedName(value = "go") val goIntent: Byte = 0,
    @field:SerializedName(value = "st") private val sessionType: Byte = 0,
) {

    /**
     * The local parameters as P2pInfoCollector gathers them: the band bits, the channel bit maps,
     * the connected station's frequency, the local GO MAC and the GO intent (pvBitmap, 0..15). The
     * link speed and Wi-Fi state it reads have no field in this JSON form and are not sent.
     */
    constructor(
        bandSupport: Byte, supportChannel2g: Int, supportChannel5g: Int, linkSpeed: Byte, wifiState: Byte,
        frequency: Int, localGoMac: String?, pvBitmap: Byte,
    ) : this(
        supportedBands = bandSupport, supported2GChannels = supportChannel2g, supported5GChannels = supportChannel5g,
        connectedSTAFreq = frequency, mac = localGoMac, goIntent = pvBitmap,
    )

    // Plain accessors over the internal properties; each returns the current field value, so the
    // connectedGroup ones reflect the latest setter call.
    fun getConnectedGroupFreq(): Int {
        return connectedGroupFreq
    }

    fun getConnectedGroupPassPhrase(): String? {
        return connectedGroupPassPhrase
    }

    fun getConnectedGroupRole(): Byte {
        return connectedGroupRole
    }

    fun getConnectedGroupSsid(): String? {
        return connectedGroupSsid
    }

    fun getConnectedSTAFreq(): Int {
        return connectedSTAFreq
    }

    fun getSupported2GChannels(): Int {
        return supported2GChannels
    }

    fun getSupported5GChannels(): Int {
        return supported5GChannels
    }

    // Compares every field; the javaClass check also covers null, since other?.javaClass is then
    // null and differs from this class.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as P2pNegoParameter

        if (header != other.header) return false
        if (version != other.version) return false
        if (supportedBands != other.supportedBands) return false
        if (supported2GChannels != other.supported2GChannels) return false
        if (supported5GChannels != other.supported5GChannels) return false
        if (supportedDBS != other.supportedDBS) return false
        if (isSupportMCC != other.isSupportMCC) return false
        if (supportedPHY != other.supportedPHY) return false
        if (supportedMaxBW2G != other.supportedMaxBW2G) return false
        if (supportedMaxBW5G != other.supportedMaxBW5G) return false
        if (spatialNum != other.spatialNum) return false
        if (connectedSTAFreq != other.connectedSTAFreq) return false
        if (connectedSTAClass != other.connectedSTAClass) return false
        if (connectedGroupFreq != other.connectedGroupFreq) return false
        if (connectedGroupRole != other.connectedGroupRole) return false
        if (connectedGroupClientsNum != other.connectedGroupClientsNum) return false
        if (connectedGroupSsid != other.connectedGroupSsid) return false
        if (connectedGroupPassPhrase != other.connectedGroupPassPhrase) return false
        if (mac != other.mac) return false
        if (goIntent != other.goIntent) return false
        if (sessionType != other.sessionType) return false

        return true
    }

    // Folds the same fields as equals with the multiply-by-31 scheme, so equal objects hash
    // equally; a Byte is added as its signed value, so a byte of 0xFF contributes -1 and a
    // goIntent of 15 contributes 15.
    override fun hashCode(): Int {
        var result = header.hashCode()
        result = 31 * result + version.hashCode()
        result = 31 * result + supportedBands
        result = 31 * result + supported2GChannels
        result = 31 * result + supported5GChannels
        result = 31 * result + supportedDBS
        result = 31 * result + isSupportMCC
        result = 31 * result + supportedPHY
        result = 31 * result + supportedMaxBW2G
        result = 31 * result + supportedMaxBW5G
        result = 31 * result + spatialNum
        result = 31 * result + connectedSTAFreq
        result = 31 * result + connectedSTAClass
        result = 31 * result + connectedGroupFreq
        result = 31 * result + connectedGroupRole
        result = 31 * result + connectedGroupClientsNum
        result = 31 * result + (connectedGroupSsid?.hashCode() ?: 0)
        result = 31 * result + (connectedGroupPassPhrase?.hashCode() ?: 0)
        result = 31 * result + (mac?.hashCode() ?: 0)
        result = 31 * result + goIntent
        result = 31 * result + sessionType
        return result
    }

    // True if the 0x02 band bit is set or no bands are reported
    fun supportsBands(): Boolean = supportedBands and 0x02.toByte() == 0x02.toByte() || supportedBands.toInt() == 0

    // True if the DBS value is 0x02 or 0x03
    fun supportsDbs(): Boolean {
        // Exact value match, not a bit test: 0x02 and 0x03 pass, while 0x06 fails even though its
        // 0x02 bit is set, and 0 fails as well.
        return supportedDBS.toInt() == 0x02 || supportedDBS.toInt() == 0x03
    }

    // True if the 0x02 PHY bit is set or no PHY is reported
    fun supportsPhyMode2(): Boolean {
        // Infix and binds tighter than == and ||, so this reads (PHY & 0x02) == 0x02 or PHY == 0;
        // e.g. 0x06 passes, 0x01 fails, 0 passes.
        return supportedPHY and 0x02.toByte() == 0x02.toByte() || supportedPHY.toInt() == 0
    }

    // True if the 0x04 PHY bit is set or no PHY is reported
    fun supportsPhyMode4(): Boolean {
        // Same shape with bit 0x04: 0x06 passes, 0x03 fails, 0 passes, so a peer that reports no
        // PHY byte satisfies both mode checks.
        return supportedPHY and 0x04.toByte() == 0x04.toByte() || supportedPHY.toInt() == 0
    }

    // Changing any of these four fields alters equals, hashCode and the next toJsonBytes output,
    // so do not mutate an instance while it is a key in a hashed collection.
    fun setConnectedGroupFreq(connectedGroupFreq: Int) {
        this.connectedGroupFreq = connectedGroupFreq
    }

    fun setConnectedGroupPassPhrase(connectedGroupPassPhrase: String?) {
        this.connectedGroupPassPhrase = connectedGroupPassPhrase
    }

    fun setConnectedGroupRole(connectedGroupRole: Byte) {
        this.connectedGroupRole = connectedGroupRole
    }

    fun setConnectedGroupSsid(connectedGroupSsid: String?) {
        this.connectedGroupSsid = connectedGroupSsid
    }

    // Builds a new Gson on each call; P2pNegoExclusionStrategy receives this instance and decides
    // which fields are skipped, and Gson by default also omits null fields such as an unset gssid,
    // gpass or mac.
    fun toJsonBytes(): ByteArray {
        return GsonBuilder().setExclusionStrategies(P2pNegoExclusionStrategy(this))
            .create().toJson(this).toByteArray(Charsets.UTF_8)
    }

    // Prints every field for logs but shows the passphrase only as *** or null, so a log line
    // tells whether one is set without revealing it.
    override fun toString(): String {
        return "P2pNegoParameter(header=$header, version=$version, supportedBands=$supportedBands, " +
                "supported2GChannels=$supported2GChannels, supported5GChannels=$supported5GChannels, " +
                "supportedDBS=$supportedDBS, isSupportMCC=$isSupportMCC, supportedPHY=$supportedPHY, " +
                "supportedMaxBW2G=$supportedMaxBW2G, supportedMaxBW5G=$supportedMaxBW5G, spatialNum=$spatialNum, " +
                "connectedSTAFreq=$connectedSTAFreq, connectedSTAClass=$connectedSTAClass, " +
                "connectedGroupFreq=$connectedGroupFreq, connectedGroupRole=$connectedGroupRole, " +
                "connectedGroupClientsNum=$connectedGroupClientsNum, connectedGroupSsid=$connectedGroupSsid, " +
                "connectedGroupPassPhrase=${if (connectedGroupPassPhrase == null) "null" else "***"}, mac=$mac, goIntent=$goIntent, sessionType=$sessionType)"
    }
}
