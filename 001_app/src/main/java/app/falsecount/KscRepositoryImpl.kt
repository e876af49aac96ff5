/*
 * Stores 16-byte ksc values per device id and alias in a Room table, encrypted with
 * AES/CBC/NoPadding under the cipher alias "ksc_key_alias", and keeps decrypted copies in a
 * two-level in-memory cache keyed by device id, then alias. saveKsc runs a duplicate check, a
 * length check and encryption, then updates the cache, trims the device's rows and inserts the new
 * row. getKsc tries the cache first, then the device's rows, then rows stored under an empty
 * device id, and decrypts and caches the first match. The removal methods clear both the table and
 * the cache so later reads cannot return a removed key. The Room database is a process-wide
 * singleton that is built on first construction.
 */
package app.falsecount

import android.content.Context
import android.text.TextUtils
import androidx.annotation.VisibleForTesting
import androidx.room.Room
import app.codec.CommonUtils
import util.AddressFormatter
import app.hex.bytesToHex
import app.hex.hexToBytes
import app.inject.ContextHolder
import app.keystore.BytesCodec
import app.keystore.HmacKeyStore
import app.veldano.KscEntity
import app.veldano.KscInfoDao
import app.logging2.ConnectionLog
import com.oplus.peldato.pair.db.KscDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import pair.persistence.KscDataSource
import java.io.Serializable
import java.security.SecureRandom
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.SecretKey

/**
 * Repository for ksc values; every instance shares the one KscDatabase instance and reads and
 * writes through its DAO.
 */
class KscRepositoryImpl : KscDataSource {
    /**
     * Assigned once in init from the shared database, so every repository instance uses the same
     * DAO.
     */
    internal val dao: KscInfoDao

    // deviceId -> (alias -> decrypted ksc)
    internal val kscCache: Lazy<MutableMap<String, MutableMap<String, Any>>> =
        CommonUtils.lazyInit<MutableMap<String, MutableMap<String, Any>>> { ConcurrentHashMap() }

    init {
        val context: Context = ContextHolder.contextLazy.value.getApplicationContext()
        // Double-checked creation. The outer check skips the lock once the database exists, and
        // the inner check stops two threads that both saw null from each building a database.
        if (KscDatabase.instance == null) {
            synchronized(KscDatabase::class.java) {
                if (KscDatabase.instance == null) {
                    KscDatabase.instance =
                        Room.databaseBuilder<KscDatabase>(context, KscDatabase::class.java, "ksc.db")
                            .build()
                }
            }
        }
        // The non-null assertion holds because the block above assigns the instance whenever it
        // was null.
        this.dao = KscDatabase.instance!!.kscInfoDao
    }

    override suspend fun removeKsc(deviceId: String, alias: String) {
        withContext(Dispatchers.IO) {
            // Deletes every row matching the pair, then drops the cached entry so getKsc cannot
            // serve the removed key. An empty inner map may stay behind for the device.
            dao.getByDeviceIdAndAlias(deviceId, alias).forEach { dao.deleteByDeviceIdAndAlias(it.deviceId, it.alias) }
        }
        kscCache.value.get(deviceId)?.remove(alias)
    }

    /**
     * Returns true if a row exists for this exact device and alias, or if a row under an empty
     * device id uses the same alias. For example, alias "ab" is reported as a duplicate for device
     * "01" when ("", "ab") is stored, even if ("01", "ab") is not.
     */
    override suspend fun checkKscDuplicate(deviceId: String, alias: String): Boolean {
        val kscList = withContext(Dispatchers.IO) {
            dao.getByDeviceIdAndAlias(deviceId, alias)
        }
        if (!kscList.isNullOrEmpty()) {
            ConnectionLog.logConnectionWarningTagged(
                KscRepositoryImpl.Companion.logTag,
                "Alias is duplicate. param is deviceId = " + AddressFormatter.formatForLog(
                    deviceId
                ) + "; alias = " + AddressFormatter.formatForLog(
                    alias
                ) + "; adb kscList = " + kscList
            )
            return true
        }
        val customKscList = withContext(Dispatchers.IO) {
            // Rows with an empty device id act as custom keys, and their aliases block the same
            // alias for every device.
            dao.getByDeviceIdAndAlias("", alias)
        }
        if (customKscList.isNullOrEmpty()) {
            return false
        }
        ConnectionLog.logConnectionWarningTagged(
            KscRepositoryImpl.Companion.logTag,
            "Custom alias is duplicate. deviceId = " + AddressFormatter.formatForLog(
                deviceId
            ) + "; alias = " + AddressFormatter.formatForLog(
                alias
            )
        )
        return true
    }

    override suspend fun getKsc(deviceId: String, alias: String): Serializable? {
        // An empty alias skips the cache and the table entirely and returns null.
        if (!alias.isEmpty()) {
            // getOrPut creates an empty inner map for an unseen device, even if the lookup later
            // finds nothing. The cast on the next line expects cached values to be SecretKey
            // instances.
            val map = kscCache.value.getOrPut(deviceId) { ConcurrentHashMap() }
            val secretKey = map.get(alias) as SecretKey?
            if (secretKey != null) {
                ConnectionLog.logConnectionInfoWithTag(
                    KscRepositoryImpl.Companion.logTag,
                    "loadKsc decryptKsc from cache, key: " + AddressFormatter.formatForLog(
                        deviceId
                    ) + "_" + AddressFormatter.formatForLog(
                        alias
                    ) + ", = " + AddressFormatter.formatBytesForLog(secretKey.getEncoded())
                )
                return secretKey as Serializable?
            }
            var list = withContext(Dispatchers.IO) {
                dao.getByDeviceIdAndAlias(deviceId, alias)
            }
            if (list.isNullOrEmpty()) {
                ConnectionLog.logConnectionInfoWithTag(
                    KscRepositoryImpl.Companion.logTag,
                    "loadKsc empty, try custom ksc,device id = " + AddressFormatter.formatForLog(
                        deviceId
                    ) + "; alias = " + AddressFormatter.formatForLog(
                        alias
                    )
                )
                // This fallback to custom rows runs only when the device has no row for the alias.
                list = this.dao.getByDeviceIdAndAlias("", alias)
                if (list.isEmpty()) {
                    ConnectionLog.logConnectionWarningTagged(
                        KscRepositoryImpl.Companion.logTag,
                        "custom loadKsc empty, device id is empty; alias = " + AddressFormatter.formatForLog(
                            alias
                        )
                    )
                    return null
                }
            }
            ConnectionLog.logConnectionInfoWithTag(
                KscRepositoryImpl.Companion.logTag,
                "loadKsc from db = " + list
            )
            // When several rows match, only the first row returned is decrypted and used.
            val kscEntity = list.get(0)
            val iv = kscEntity.iv
            val encryptedKsc = kscEntity.ksc
            var rawHmacKey: HmacKeyStore.RawHmacKey? = null
            try {
                // NoPadding needs input in whole 16-byte blocks. saveKsc stores a 16-byte value as
                // one block of ciphertext, which is 32 hex characters.
                val cipher = BytesCodec.getDecryptCipher(
                    "ksc_key_alias",
                    iv,
                    "AES/CBC/NoPadding"
                )
                if (cipher == null) {
                    throw SecurityException("loadKsc cipher init failed")
                } else {
                    val decryptedKsc = cipher.doFinal(hexToBytes(encryptedKsc))
                    ConnectionLog.logConnectionInfoWithTag(
                        KscRepositoryImpl.Companion.logTag,
                        "loadKsc decryptKsc = " + AddressFormatter.formatBytesForLog(
                            decryptedKsc
                        )
                    )
                    rawHmacKey = HmacKeyStore.RawHmacKey(decryptedKsc)
                }
            } catch (e: Exception) {
                ConnectionLog.logConnectionErrorWithTag(
                    KscRepositoryImpl.Companion.logTag,
                    e.toString()
                )
                rawHmacKey = null
            }
            if (rawHmacKey != null) {
                map.put(alias, rawHmacKey)
            }
            return rawHmacKey
        }
        ConnectionLog.logConnectionWarningTagged(
            KscRepositoryImpl.Companion.logTag,
            "alias is empty, so return empty ksc"
        )
        return null
    }

    /**
     * Fills a fresh 16-byte array from the caller's SecureRandom.
     */
    override fun generateKscSalt(secureRandom: SecureRandom): ByteArray {
        val bytes = ByteArray(16)
        secureRandom.nextBytes(bytes)
        return bytes
    }

    override suspend fun saveKsc(
        deviceIdBytes: ByteArray?,
        aliasBytes: ByteArray?,
        ksc: ByteArray?,
        skipDuplicateCheck: Boolean
    ): Boolean {
        // Both ids become hex strings before they are used as table and cache keys. For example, a
        // 2-byte alias becomes 4 hex characters.
        val alias: String = bytesToHex(aliasBytes)
        val deviceId: String = bytesToHex(deviceIdBytes)
        // The duplicate check runs before the length check. With skipDuplicateCheck set, an
        // existing row for the same device and alias is replaced (the table keeps one per pair).
        if (!skipDuplicateCheck && checkKscDuplicate(deviceId, alias)) {
            return false
        }
        // Exactly 16 bytes are required, one AES block, which is what NoPadding CBC can encrypt as
        // a whole.
        if (ksc == null || ksc.size != 16) {
            ConnectionLog.logConnectionWarningTagged(
                KscRepositoryImpl.Companion.logTag,
                "Ksc length error, now is " + (ksc?.size ?: 0) + "; 16 is required."
            )
            return false
        }
        ConnectionLog.logConnectionInfoWithTag(
            KscRepositoryImpl.Companion.logTag,
            "saveKsc-KscEncrypt, before encrypt, deviceId = " + AddressFormatter.formatForLog(
                deviceId
            ) + "; ksc(md5) = " + AddressFormatter.formatBytesForLog(
                ksc
            ) + "; kscAlias = " + AddressFormatter.formatForLog(
                alias
            )
        )
        var pair: Pair<String?, String?>? = null
        try {
            // The encrypt helper returns the IV as the first element. The IV is stored with the
            // ciphertext because getKsc needs it to build the decrypt cipher.
            val ivAndCipher = BytesCodec.getEncryptCipher("ksc_key_alias", "AES/CBC/NoPadding")
            val cipher = ivAndCipher?.second
            val iv = ivAndCipher?.first
            if (cipher == null || iv == null || TextUtils.isEmpty(iv as CharSequence?)) {
                ConnectionLog.logConnectionWarningTagged(
                    KscRepositoryImpl.Companion.logTag,
                    "Iv is null while save ksc"
                )
            } else {
                val encryptedBytes = cipher.doFinal(ksc)
                pair = Pair(iv, bytesToHex(encryptedBytes))
            }
        } catch (e: Exception) {
            ConnectionLog.logConnectionWarningThrowable(
                KscRepositoryImpl.Companion.logTag,
                "saveKsc failed.",
                e
            )
        }
        // A null pair covers both the null-or-empty IV branch and any thrown exception, and in
        // either case nothing is cached or inserted.
        if (pair == null) {
            return false
        }
        val first = pair.first
        val second = pair.second
        ConnectionLog.logConnectionInfoWithTag(
            KscRepositoryImpl.Companion.logTag,
            "saveKsc-KscEncrypt, after encrypt, deviceId = " + AddressFormatter.formatForLog(
                deviceId
            ) + "; encryptedKsc = " + AddressFormatter.formatForLog(
                second
            ) + "; kscAlias = " + AddressFormatter.formatBytesForLog(
                aliasBytes
            )
        )
        // The plaintext key goes into the cache so the next getKsc for this pair skips decryption.
        val map = kscCache.value.getOrPut(deviceId) { ConcurrentHashMap() }
        map.put(alias, HmacKeyStore.RawHmacKey(ksc))
        // Trimming runs before the insert, so the count stays at ten. For example, ten existing
        // rows are cut to nine, and the insert brings them back to ten.
        removeOldKscIfNeed(deviceId)
        // The row records the save time, the hex ids, the hex ciphertext and the IV. The non-null
        // assertions hold because pair was built from a non-null IV and ciphertext.
        val kscEntity = KscEntity(
            0,
            System.currentTimeMillis(),
            deviceId,
            alias,
            second!!,
            first!!
        )
        this.dao.insert(kscEntity)
        return true
    }

    override suspend fun getAllKscInfos(): List<KscEntity> {
        return withContext(Dispatchers.IO) {
            dao.getAll()
        }
    }

    /**
     * Removes every row for the device and its whole inner cache map.
     */
    override suspend fun removeKscByDeviceId(deviceId: String) {
        withContext(Dispatchers.IO) {
            dao.delete(deviceId)
        }
        kscCache.value.remove(deviceId)
    }

    /**
     * Fills a fresh 6-byte array from the caller's SecureRandom.
     */
    override fun generateKscIv(secureRandom: SecureRandom): ByteArray {
        val bytes = ByteArray(6)
        secureRandom.nextBytes(bytes)
        return bytes
    }

    // Keeps at most 10 ksc entries per device by dropping the first stored one.
    @VisibleForTesting
    internal suspend fun removeOldKscIfNeed(deviceId: String) {
        // Custom rows with an empty device id are never trimmed.
        if (TextUtils.isEmpty(deviceId)) {
            return
        }
        val kscList = this.dao.getByDeviceId(deviceId)
        if (kscList.size < 10) {
            return
        }
        // Deleting by device and alias removes every row with that alias, and the matching cache
        // entry is evicted as well.
        val oldestKsc = kscList.get(0)
        withContext(Dispatchers.IO) {
            dao.deleteByDeviceIdAndAlias(oldestKsc.deviceId, oldestKsc.alias)
        }
        kscCache.value.get(oldestKsc.deviceId)?.remove(oldestKsc.alias)
        ConnectionLog.logConnectionWarningWithTag(
            KscRepositoryImpl.Companion.logTag,
            "ksc for " + AddressFormatter.formatForLog(
                deviceId
            ) + " arrives max:10, abandon the oldest ksc:" + oldestKsc
        )
    }

    companion object {
        /**
         * Resolves to "KscRepositoryImpl - kscTrack" and is shared by every log call in the class.
         */
        internal val logTag: String = KscRepositoryImpl::class.java.getSimpleName() + " - kscTrack"
    }
}
