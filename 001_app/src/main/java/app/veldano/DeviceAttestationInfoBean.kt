/*
 * Describes one row of the Room table device_attestation_info, keyed by device_id. A row holds a
 * device's alias, its attestation text, a signing certificate, a signature over the attestation
 * data and a public key. equals and hashCode are overridden so the three byte-array columns
 * compare by content rather than by array identity.
 */
package app.veldano

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 设备证明数据库实体（对应建表语句）
 */
@Entity(tableName = "device_attestation_info")
data class DeviceAttestationInfoBean(

    /**
     * 主键
     * 设备唯一标识
     */
    @ColumnInfo(name = "device_id")
    @PrimaryKey
    val deviceId: String,

    /**
     * 设备别名
     */
    val alisa: String,

    /**
     * 认证信息
     */
    @ColumnInfo(name = "attestation_data")
    val attestationData: String,

    /**
     * 签名证书实体
     */
    @ColumnInfo(name = "signing_cert_entity")
    val signingCertEntity: ByteArray,

    /**
     * 认证信息签名
     */
    @ColumnInfo(name = "attestation_data_signature")
    val attestationDataSignature: ByteArray,

    /**
     * 设备公钥
     */
    @ColumnInfo(name = "public_key")
    val publicKey: ByteArray
) {
    // Byte arrays are compared by content
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Null and objects of any other runtime class fail here, before the cast below can throw.
        if (javaClass != other?.javaClass) return false

        other as DeviceAttestationInfoBean

        if (deviceId != other.deviceId) return false
        if (alisa != other.alisa) return false
        if (attestationData != other.attestationData) return false
        if (!signingCertEntity.contentEquals(other.signingCertEntity)) return false
        if (!attestationDataSignature.contentEquals(other.attestationDataSignature)) return false
        if (!publicKey.contentEquals(other.publicKey)) return false

        return true
    }

    /**
     * Combines the fields in the same order equals compares them, using content hash codes for the
     * arrays so that beans which are equal always get the same hash, as hash-based collections
     * need.
     */
    override fun hashCode(): Int {
        var result = deviceId.hashCode()
        result = 31 * result + alisa.hashCode()
        result = 31 * result + attestationData.hashCode()
        result = 31 * result + signingCertEntity.contentHashCode()
        result = 31 * result + attestationDataSignature.contentHashCode()
        result = 31 * result + publicKey.contentHashCode()
        return result
    }
}
