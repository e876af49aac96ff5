/*
 * Holds one device's attestation data: the challenge, an optional certificate, and the attestation
 * signature bytes. equals and hashCode are overridden so the two ByteArray fields compare by
 * content. A data class's generated members would compare arrays by identity instead.
 */
package attestation

import java.security.cert.X509Certificate
import app.hex.maskIdentifier

data class DeviceAttestationInfo(
    val deviceId: String = "", // 设备ID
    val alias: String = "", // 别名
    val challenge: String,    // "Attestation data"内容
    val certificate: X509Certificate?, // 公钥证书
    val attestation: ByteArray, // 签名
    val extraData: ByteArray = ByteArray(0)
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as DeviceAttestationInfo

        if (deviceId != other.deviceId) return false
        if (alias != other.alias) return false
        if (challenge != other.challenge) return false
        if (certificate != other.certificate) return false
        // contentEquals makes two instances with equal but separately allocated signature arrays
        // equal, which keeps equals consistent with hashCode below.
        if (!attestation.contentEquals(other.attestation)) return false
        if (!extraData.contentEquals(other.extraData)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = deviceId.hashCode()
        result = 31 * result + alias.hashCode()
        result = 31 * result + challenge.hashCode()
        // A null certificate contributes 0 to the hash.
        result = 31 * result + (certificate?.hashCode() ?: 0)
        result = 31 * result + attestation.contentHashCode()
        result = 31 * result + extraData.contentHashCode()
        return result
    }

    /**
     * Only masked deviceId and alias are printed. Challenge, certificate and byte fields are left
     * out.
     */
    override fun toString(): String {
        return "DeviceAttestationInfo(deviceId=${deviceId.maskIdentifier()}" +
            ",alisa=${alias.maskIdentifier()}"
    }
}
