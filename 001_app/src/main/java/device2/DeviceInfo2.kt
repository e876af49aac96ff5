/*
 * Describes one device as seen by the rest of the app, mostly read-only; only state and
 * displayName can be reassigned through this view.
 */
package device2

interface DeviceInfo2 {

    val protocolDeviceId: ByteArray

    val id: Long

    val transportType: Int

    val deviceType: Int

    val isSupportSigma : Boolean

    val role: Int

    var state: Int

    val isConnected: Boolean

    val address: String

    var displayName: String

    val flags: Byte

    val port: Int

    /**
     * Returns an untyped value for the given index, so callers must cast it.
     */
    fun getExtra(index: Int): Any?

    val owner: Any?

    val socketPort: Int

    val insecureFlag: Int

    val networkQualityType: Int

    val serviceList: ArrayList<*>

    val isTrusted: Boolean

    val version: Int

    /**
     * Held here as a String, while ConnectConfig holds its kscAlias as a ByteArray.
     */
    val kscAlias:String

    /** A hidden accessory is kept out of the visible connection list. */
    val isHidden: Boolean
}
