/*
 * Pairs a plain account key with its encrypted record; the secondary constructor builds that
 * record from separate fields, and equality, hashing and printing depend on the role and the plain
 * key.
 */
package app.falsecount

import util.AddressFormatter
import app.veldano.EncryptedAccountInfo

/**
 * Account information.
 */
class AccountInfo(val accountKey: String, val encryptedInfo: EncryptedAccountInfo) {

    /**
     * Stamps the record with the current time, so two objects built from identical arguments still
     * carry different dates.
     */
    constructor(
        role: Int,
        modelId: String,
        remoteDeviceId: String,
        accountKey: String,
        encryptedAccountKey: String,
        iv: String
    ) : this(
        accountKey,
        EncryptedAccountInfo().apply {
            this.modelId = modelId
            this.remoteDeviceId = remoteDeviceId
            this.encryptedAccountKey = encryptedAccountKey
            this.date = System.currentTimeMillis()
            this.role = role
            this.iv = iv
        }
    )

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AccountInfo) return false
        // Only role and plain key count here; model ID, remote device ID, IV and date are ignored.
        return encryptedInfo.role == other.encryptedInfo.role && accountKey == other.accountKey
    }

    override fun hashCode(): Int {
        return java.util.Objects.hash(encryptedInfo.role, accountKey)
    }

    override fun toString(): String {
        return "AccountInfo{" +
                "mEncryptedAccountInfo=" + encryptedInfo +
                ", mAccountKey='" + AddressFormatter.formatBytes(
                    if (accountKey.isEmpty()) null else accountKey.toByteArray()
                ) + '\'' +
                '}'
    }
}
