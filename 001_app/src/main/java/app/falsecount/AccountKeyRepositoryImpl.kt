/*
 * Keeps account keys in two in-memory LinkedLists, one for seekers and one for providers, and
 * mirrors them in a database table through AccountDao. loadAccountKeys fills the lists by
 * decrypting each stored row. saveAccountKey encrypts a new key, writes it to the table and
 * appends it to the matching list. getAccountKeys returns only the seeker list, as raw bytes. Each
 * list is kept oldest first, and once a role's cap is reached the head is removed from both list
 * and table; a Mutex guards most list changes.
 */
package app.falsecount

import androidx.annotation.VisibleForTesting
import com.oplus.peldato.pair.db.CaltaVoDatabase
import app.common.CommonHelper
import app.veldano.AccountDao
import digest.md5
import logging.Logger2 as ServiceSmartNetworking
import app.hex.bytesToHex
import hex.hexToBytes
import app.keystore.BytesCodec
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import app.logging2.ConnectionLog
import pair2.DeviceRole
import pair.persistence.AccountKeyRepository
import java.util.LinkedList

class AccountKeyRepositoryImpl() : AccountKeyRepository {

    private val accountDao: AccountDao = CaltaVoDatabase.getInstance().pairedDeviceDao
    private val mutex = Mutex()

    /**
     * New entries go at the tail, so the head is always the oldest; saveAccountKey caps this list
     * at 20.
     */
    private val seekerAccountList: LinkedList<AccountInfo> = LinkedList()
    /**
     * Same ordering as the seeker list, with a cap of 5.
     */
    private val providerAccountList: LinkedList<AccountInfo> = LinkedList()

    init {
        CoroutineScope(Dispatchers.IO + CommonHelper.createDefaultScope())
    }

    /**
     * Blocks the calling thread until the mutex is free, then decodes each stored hex key into a
     * new list in oldest-first order. Returns an empty list if loadAccountKeys has not run or
     * found nothing. Provider keys are never returned here.
     */
    override fun getAccountKeys(): ArrayList<ByteArray> {
        return runBlocking {
            mutex.withLock {
                val accountKeys = ArrayList<ByteArray>(seekerAccountList.size)
                seekerAccountList.forEach {
                    accountKeys.add(it.accountKey.hexToBytes())
                }
                accountKeys
            }
        }
    }

    override suspend fun saveAccountKey(
        modelId: ByteArray,
        addr: ByteArray,
        accountKey: ByteArray,
        role: DeviceRole
    ): Boolean {
        val modelIdHex: String = modelId.bytesToHex()

        // encrypt accountKey
        val encryptedAccountKey = try {
            // With NoPadding, doFinal throws when the key length is not a multiple of the 16-byte
            // AES block; the catch below turns that into null. On success the result pairs the IV
            // from the codec with the ciphertext.
            BytesCodec.getEncryptCipher(
                "account_key_alias",
                "AES/CBC/NoPadding"
            )?.let { (iv, cipher) ->
                cipher?.doFinal(accountKey)?.let { bytes ->
                    iv to bytes
                }
            }.also {
                if (it == null) {
                    ConnectionLog.logConnectionWarningTagged(
                        "AccountInfoManager - AKTrack",
                        "accountKey encrypt failed, because cipher is null"
                    )
                }
            }
        } catch (e: Exception) {
            ConnectionLog.logConnectionException("AccountInfoManager - AKTrack", e)
            null
        }
        // Any encryption failure returns false before the table or the lists are touched.
        if (encryptedAccountKey == null || encryptedAccountKey.second == null) {
            ConnectionLog.logConnectionErrorWithTag(
                "AccountInfoManager - AKTrack",
                "saveAccountKey, but accountKey encrypt failed. quit."
            )
            return false
        } else {
            ConnectionLog.logConnectionInfoWithTag(
                "AccountInfoManager - AKTrack",
                "saveAccountKey, modelId = ${modelId.bytesToHex()}; accountKey(md5) = ${
                    accountKey.md5()
                }; encryptedAccountKey = ${encryptedAccountKey.second.bytesToHex()}"
            )
        }

        // Holds both the plain hex key, used in memory, and the encrypted form; only encryptedInfo
        // is written to the database.
        val accountInfo = AccountInfo(
            role = role.ordinal,
            modelId = modelIdHex,
            remoteDeviceId = addr.bytesToHex(),
            accountKey = accountKey.bytesToHex(),
            encryptedAccountKey = encryptedAccountKey.second.bytesToHex(),
            iv = encryptedAccountKey.first
        )
        val accountList: LinkedList<AccountInfo>
        val maxSize: Int

        // Any role other than SEEKER goes to the provider list and gets the smaller cap.
        if (role == DeviceRole.SEEKER) {
            accountList = seekerAccountList
            maxSize = 20
        } else {
            accountList = providerAccountList
            maxSize = 5
        }

        // The match relies on AccountInfo's equals. An existing entry is updated in the table and
        // moved to the tail, so a re-saved key counts as newest and is evicted last.
        if (accountList.contains(accountInfo)) {
            ConnectionLog.logConnectionInfoWithTag(
                "AccountInfoManager - AKTrack",
                "accountKey exist, update"
            )
            accountDao.update(accountInfo.encryptedInfo)
            mutex.withLock {
                accountList.remove(accountInfo)
            }
        } else {
            // Eviction runs before the insert so the list never passes the cap. With 20 seeker
            // entries, the head is dropped to leave 19, and the append below brings the count back
            // to 20.
            removeOldestIfNeed(accountList, maxSize)
            accountDao.insert(accountInfo.encryptedInfo)
        }

        mutex.withLock {
            accountList.addLast(accountInfo)
            ConnectionLog.logConnectionInfoWithTag(
                "AccountInfoManager - AKTrack",
                "after save accountKey, list = $accountList"
            )
        }

        return true
    }

    override suspend fun loadAccountKeys() {
        initAccountInfoList()
    }

    @VisibleForTesting
    internal suspend fun initAccountInfoList() {
        // Rows are appended to the lists without clearing them first, so a second call adds every
        // row again.
        val accountList = withContext(Dispatchers.IO) { accountDao.getAll() }

        accountList.forEach { info ->
            val iv = info.iv
            val encryptedAccountKeyBytes = info.encryptedAccountKey.hexToBytes()
            val accountKey = try {
                BytesCodec.getDecryptCipher(
                    "account_key_alias",
                    iv,
                    "AES/CBC/NoPadding"
                )?.doFinal(encryptedAccountKeyBytes).also {
                    if (it == null) {
                        ConnectionLog.logConnectionWarningTagged(
                            "AccountInfoManager - AKTrack",
                            "accountKey decrypt failed, because cipher is null"
                        )
                    }
                }
            } catch (e: Exception) {
                ConnectionLog.logConnectionException("AccountInfoManager - AKTrack", e)
                null
            }
            // Rows that fail to decrypt, or whose plaintext is not exactly 16 bytes, are logged
            // and skipped. They stay in the table.
            if (accountKey == null || accountKey.size != 16) {
                ConnectionLog.logConnectionWarningTagged(
                    "AccountInfoManager - AKTrack",
                    "init accountKey failed, length is error:${accountKey?.size}. 16 is expected"
                )
            } else {
                val realAccountKey = AccountInfo(accountKey.bytesToHex(), info)
                mutex.withLock {
                    // Only rows with the PROVIDER ordinal go to the provider list; every other
                    // stored role lands in the seeker list.
                    if (info.role == DeviceRole.PROVIDER.ordinal) {
                        providerAccountList.addLast(realAccountKey)
                    } else {
                        seekerAccountList.addLast(realAccountKey)
                    }
                }
            }
        }

        if (ServiceSmartNetworking.isLoggerEnabled()) {
            mutex.withLock {
                ConnectionLog.logConnectionInfoWithTag(
                    "AccountInfoManager - AKTrack",
                    "init mProviderAccountList = $providerAccountList; init mSeekerAccountList = $seekerAccountList"
                )
            }
        }
    }

    @VisibleForTesting
    internal suspend fun removeOldestIfNeed(list: LinkedList<AccountInfo>, maxSize: Int) {
        // Removes at most one entry per call, so a list already over the cap shrinks by only one.
        if (list.size < maxSize) {
            return
        }
        val deleteAccount: AccountInfo = mutex.withLock {
            list.removeFirst()
        }
        ConnectionLog.logConnectionInfoWithTag(
            "AccountInfoManager - AKTrack",
            "accountKey is full, drop the oldest: $deleteAccount"
        )
        val res = withContext(Dispatchers.IO) {
            // Deletes by role and encrypted key, the same fields that were written on insert.
            accountDao.deleteByAccountAndRole(
                deleteAccount.encryptedInfo.role,
                deleteAccount.encryptedInfo.encryptedAccountKey
            )
        }
        // The list entry is already gone even when the deleted row count is not 1; this only logs
        // a warning.
        if (res != 1) {
            ConnectionLog.logConnectionWarningTagged(
                "AccountInfoManager - AKTrack",
                "deleteAccount exception, delete result: $res"
            )
        }
    }
}
