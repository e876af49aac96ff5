/*
 * Holds one access point's network details, such as address, MAC, netmask, SSID, device id, port,
 * frequency, signal and link speeds, as mutable fields that Gson maps to and from JSON keys
 * through their SerializedName annotations. The no-argument constructor sets every default, and
 * the other two constructors run it first and then overwrite a subset. Validity checks, getters,
 * JSON bytes, a log string and a reset all read or write these same fields in place.
 */
package lan2

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

class ApInfo {

    @SerializedName("maxSupportedTxLinkSpeedMbps")
    var maxTxLinkSpeedMbps: Int

    @SerializedName("maxSupportedRxLinkSpeedMbps")
    var maxRxLinkSpeedMbps: Int

    @SerializedName("port")
    var mPort: Int

    @SerializedName("ip")
    var mAddr: String

    @SerializedName("mac")
    var mApMc: String

    @SerializedName("netMask")
    var mNetMask: String

    @SerializedName("ssid")
    var mSid: String

    @SerializedName("deviceId")
    var mDvd: String

    @SerializedName("rssi")
    var mRssi: Int

    @SerializedName("lanType")
    var mLanType: Int

    @SerializedName("freq")
    var mFreq: Int

    /**
     * Strings start empty rather than null, so the emptiness checks below work on a fresh
     * instance; rssi starts at -50 and lanType at 1.
     */
    constructor() {
        mAddr = ""
        mApMc = ""
        mNetMask = ""
        mSid = ""
        mDvd = ""
        mRssi = -50
        mPort = 0
        mLanType = 1
        maxTxLinkSpeedMbps = 0
        maxRxLinkSpeedMbps = 0
        mFreq = 0
    }

    constructor(freq: Int, addr: String, apMc: String, netMask: String, sid: String, dvd: String): this() {
        mAddr = addr
        mApMc = apMc
        mNetMask = netMask
        mSid = sid
        mDvd = dvd
        mFreq = freq
    }

    /**
     * Copies only address, MAC, netmask, SSID, frequency and device id; rssi, port, lanType and
     * both link speeds keep the defaults set by this().
     */
    constructor(apInfo: ApInfo): this() {
        mAddr = apInfo.mAddr
        mApMc = apInfo.mApMc
        mNetMask = apInfo.mNetMask
        mSid = apInfo.mSid
        mFreq = apInfo.mFreq
        mDvd = apInfo.mDvd
    }

    val isMacInvalid: Boolean
        get() = TextUtils.isEmpty(mApMc) || mApMc == "02:00:00:00:00:00"

    /**
     * Only address, netmask and SSID are checked; an empty MAC or device id does not make the info
     * incomplete.
     */
    val isIncomplete: Boolean
        get() = TextUtils.isEmpty(mAddr) || TextUtils.isEmpty(mNetMask) || TextUtils.isEmpty(mSid)

    /** The fields under the names that LAN callers read them by. */
    fun getIp(): String = mAddr

    fun getMac(): String = mApMc

    fun getNetMask(): String = mNetMask

    fun getSsid(): String = mSid

    fun getDeviceId(): String = mDvd

    fun getPort(): Int = mPort

    fun setRssi(rssi: Int) {
        mRssi = rssi
    }

    /** This info as the UTF-8 JSON body of a LAN message, keyed by the SerializedName names. */
    fun toBytes(): ByteArray = Gson().toJson(this).toByteArray(Charsets.UTF_8)

    override fun toString(): String {
        val stringBuilder = StringBuilder()
        stringBuilder.append("ApInfo{")
        stringBuilder.append("mAddr= ").append(mAddr)
        stringBuilder.append(", mApMc= ").append(mApMc)
        stringBuilder.append(", mNetMask= ").append(mNetMask)
        stringBuilder.append(",mSid= ").append(mSid)
        stringBuilder.append(", mFreq= ").append(mFreq)
        stringBuilder.append(", mDvd= ").append(mDvd)
        stringBuilder.append(", mRssi= ").append(mRssi)
        stringBuilder.append(", mPort= ").append(mPort)
        stringBuilder.append(", mLanType= ").append(mLanType)
        stringBuilder.append(", mMaxTx= ").append(maxTxLinkSpeedMbps)
        stringBuilder.append(", mMaxRx= ").append(maxRxLinkSpeedMbps)
        stringBuilder.append('}')
        return stringBuilder.toString()
    }

    /**
     * Resets the identifying fields and both link speeds, but rssi, port and lanType keep their
     * current values.
     */
    fun clear() {
        mAddr = ""
        mApMc = ""
        mNetMask = ""
        mSid = ""
        mFreq = 0
        mDvd = ""
        maxRxLinkSpeedMbps = 0
        maxTxLinkSpeedMbps = 0
    }
}
