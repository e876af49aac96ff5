/*
 * Produces and keeps the local protocol device id. Sources are tried in order: the memory cache or
 * the stored "sp_key_duid" hex, then a hash of the GUID, then a random id. Any id it creates is
 * written to the shared preferences and the in-memory field, so later calls stop at the first
 * source.
 */
package deviceid

import android.content.SharedPreferences
import androidx.core.content.edit
import app.contract.AdvertiseConverter
import app.contract.ProtocolDeviceId
import app.contract.ServiceException
import app.log5.DiscLog
import bluetooth3.BluetoothAdapterFactoryLoader
import encoding.ParsingUtils.parseHex
import util.AddressFormatter
import logging.logWarning
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.util.Random
import java.util.regex.Pattern
import kotlin.math.max

object LocalDeviceId {
    private val preferences: Lazy<SharedPreferences> = lazy(CaltaVoPreferencesProvider)

    /**
     * In-memory copy of the id. It stays null until the first read from preferences or until a new
     * id is created.
     */
    private var cachedDeviceId: ProtocolDeviceId? = null

    @Throws(ServiceException::class)
    fun getCachedProtocolDeviceId(): ProtocolDeviceId? {
        if (cachedDeviceId != null) {
            return cachedDeviceId
        }
        preferences.value.getString("sp_key_duid", null)?.let {
            // Stored ids are rebuilt with the flag true, while the hash path below creates them
            // with false.
            cachedDeviceId = AdvertiseConverter.createDeviceId(parseHex(it), true)
            return cachedDeviceId
        }
        return null
    }

    /**
     * Returns the cached id; otherwise derives one from the SHA-256 of the GUID, or builds a random
     * hex id ending with the last byte of the local Bluetooth address ("ff" if unavailable).
     * A newly created id is stored in the preferences. Synchronized, so that two first callers don't each create one.
     */
    @Synchronized
    fun getProtocolDeviceId(): ProtocolDeviceId {
        /** get from cached */
        try {
            getCachedProtocolDeviceId()?.apply {
                DiscLog.logVerbose(
                    "LocalDeviceId",
                    "localProtocolDeviceId, get from cached: " + AddressFormatter.format(deviceIdHex)
                )
                return this
            }
        } catch (e: ServiceException) {
            DiscLog.logInfoWithTag("LocalDeviceId", "Get ProtocolDeviceId from SP failed!. " + e.message)
        }

        /** get from stdId */
        try {
            // A new Lazy is made on every call, so the DeviceIdsWrapper is resolved each time this
            // path runs. A null delegate or a null GUID skips straight to the random id.
            val deviceId = lazy(GuidProviderResolver).value.delegate?.getGuid()
            deviceId?.also { id ->
                parseHex(id).let { bytes ->
                    var sha256Bytes: ByteArray? = null
                    try {
                        // The GUID text is read as hex bytes and hashed into a 32-byte digest. If
                        // SHA-256 is unavailable, the digest stays null and the random path runs
                        // instead.
                        sha256Bytes = MessageDigest.getInstance("SHA-256").apply {
                            update(bytes, 0, bytes.size)
                        }.digest()
                    } catch (e: NoSuchAlgorithmException) {
                        logWarning("HashFunction", "Sha256 NoSuchAlgorithmException, " + e.message)
                    }
                    sha256Bytes?.also {
                        val protocolDeviceId = AdvertiseConverter.createDeviceId(it, false)
                        // The androidx edit block applies asynchronously by default, so the stored
                        // copy may lag, but the memory cache set next takes effect at once.
                        preferences.value.edit { DuidPreferenceWriter(protocolDeviceId).invoke(this) }
                        cachedDeviceId = protocolDeviceId

                        DiscLog.logErrorWithTag("LocalDeviceId", "localProtocolDeviceId, get from stdId: " + AddressFormatter.format(protocolDeviceId.deviceIdHex))
                        // The cache was just set, so this returns the new id and the !! cannot
                        // fail.
                        return getCachedProtocolDeviceId()!!
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception here, including a DefinitionException from the resolver or a hex parse
            // error, falls through to the random id.
            DiscLog.logInfoWithTag("LocalDeviceId", "Get ProtocolDeviceId from Guid failed!. " + e.message)
        }

        /** get random id */
        val sb = StringBuilder()
        // Picks 10 characters from the 16 symbols a-f and 0-9 with SecureRandom, which is five
        // random bytes in hex, for example "3fa09c1b7e".
        val chars = ArrayList<Char>()
        chars.addAll(('a'..'f'))
        chars.addAll(('0'..'9'))
        val random: Random = SecureRandom()
        val indexes = (1..10).map { random.nextInt(chars.size) }
        val randomChars = indexes.map { chars[it] }
        sb.append(randomChars.joinToString(separator = ""))
        val randomDeviceId = sb.toString()

        /** random + ff/lastByte */
        var address = ""
        try {
            // For example, "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF". Any failure, including a
            // null address hitting !!, is caught and leaves the address empty.
            address = lazy(BluetoothAdapterFactoryLoader).value.buildBluetoothAdapter().getAddress()!!.replace(":", "")
        } catch (e: Throwable) {
            // no usable address; "ff" is used as the suffix
        }
        // Only an all-hex address longer than two characters gives its last two characters, with
        // case kept: "AABBCCDDEEFF" gives "FF", so the id is "3fa09c1b7eFF". An empty or non-hex
        // address gives "ff".
        val suffix = if (address.length > 2 && PATTERN.matcher(address).matches()) address.drop(max(0, address.length - 2)) else "ff"
        val protocolDeviceId = AdvertiseConverter.parseDeviceId(randomDeviceId + suffix)
        DiscLog.logErrorWithTag("LocalDeviceId", "localProtocolDeviceId, get from random: " + AddressFormatter.format(protocolDeviceId.deviceIdHex))

        preferences.value.edit { DuidPreferenceWriter(protocolDeviceId).invoke(this) }
        cachedDeviceId = protocolDeviceId

        return protocolDeviceId
    }

    /**
     * One or more hex digits; matches() requires the whole address to fit the pattern.
     */
    private val PATTERN = Pattern.compile("\\p{XDigit}+")
}
