/*
 * Stores and checks attestation records for remote devices through a DAO, and builds key-agreement
 * material from them. saveDeviceAttestationInfo writes a record, and getDeviceAttestationInfo
 * reads it back, re-parsing the stored certificate bytes through the resolved AttestationFacade.
 * verifyDeviceAttestationInfo, getKeyPair and getAttestationInfo all read through that method.
 * getAttestationInfo pairs a local Android Keystore key pair, found by the record's alias, with
 * the stored remote EC public key and passes both to the facade's crypto delegate.
 */
package app.falsecount

import account3.MissingCryptoDelegateException
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import attestation.DeviceAttestationInfo
import com.oplus.peldato.pair.db.CaltaVoDatabase
import pair.persistence.DeviceAttestationInfoDataSource
import app.pair.error.PairAuthError
import app.pair.error.PairMessageError
import app.pair.error.PairSetupError
import hex.maskIdentifier
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.logging2.ConnectionLog
import sigma.SigmaHandshake
import app.veldano.DeviceAttestationInfoBean
import app.veldano.DeviceAttestationInfoDao
import java.security.KeyFactory
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.PrivateKey
import java.security.PublicKey
import java.security.spec.ECGenParameterSpec
import java.security.spec.X509EncodedKeySpec

class DeviceAttestationRepositoryImpl : DeviceAttestationInfoDataSource {

    companion object {
        private const val LOG_INFO_CATEGORY = "DeviceAttestationInfoRepositoryImpl-PkiCertTrack"
    }

    /**
     * The DAO is fetched once, when the object is constructed, so the database must be obtainable
     * at that point.
     */
    private val database: DeviceAttestationInfoDao =
        CaltaVoDatabase.getInstance().getVeldaNoDataDao()
    /**
     * ContextResolver and CertificateProcessorResolver serve as lazy initializers, so a
     * DefinitionException appears on the first .value access, not at construction, and a failed
     * resolution is attempted again on the next access.
     */
    private val contextProvider = lazy(ContextResolver)
    private val certificateProcessorProvider = lazy(CertificateProcessorResolver)

    override suspend fun removeDeviceAttestationInfo(deviceId: String) {
        withContext(Dispatchers.IO){
            // delete device attestation info
            database.deleteByDeviceId(deviceId)
            ConnectionLog.logConnectionInfoWithTag(
                LOG_INFO_CATEGORY,
                "remove device attestation, deviceId: " + maskIdentifier(deviceId)
            )
        }
    }

    /**
     * A missing record and a failed or false verification both yield false and delete the stored
     * record. A certificate that cannot be parsed makes getDeviceAttestationInfo throw instead, so
     * nothing is deleted.
     */
    override suspend fun verifyDeviceAttestationInfo(deviceId: String): Boolean {
        var result = false
        val deviceAttestationInfo = getDeviceAttestationInfo(deviceId)
        if (deviceAttestationInfo != null) {
            result = certificateProcessorProvider.value.verifyAttestation(
                contextProvider.value,
                deviceAttestationInfo
            ).getOrDefault(false)
        }

        if (!result) {
            removeDeviceAttestationInfo(deviceId)
            ConnectionLog.logConnectionInfoWithTag(
                LOG_INFO_CATEGORY,
                "remove device attestation, because it is invalid!"
            )
        }
        ConnectionLog.logConnectionInfoWithTag(
            LOG_INFO_CATEGORY,
            "verify device attestation is valid(" + result + "), deviceId: " + maskIdentifier(
                deviceId
            )
        )
        return result
    }

    /**
     * getKeyPair reads the record itself and throws PairSetupError on an empty id or alias. The
     * failure Result here therefore covers only keystore lookup errors, and the record is queried
     * a second time below.
     */
    override suspend fun getAttestationInfo(deviceId: String): Result<SigmaHandshake> {
        val keyPair = getKeyPair(deviceId)
            ?: return Result.failure(PairSetupError(1, 1, "query key pair failed"))
        val deviceAttestationInfo = getDeviceAttestationInfo(deviceId)
            ?: return Result.failure(PairMessageError(1, 0, "query device attestation failed"))
        // the stored bytes are the remote device's X.509-encoded EC public key
        val publicKey: PublicKey = try {
            KeyFactory.getInstance("EC").generatePublic(X509EncodedKeySpec(deviceAttestationInfo.extraData))
        } catch (e: Exception) {
            ConnectionLog.logConnectionErrorWithTag(
                LOG_INFO_CATEGORY,
                "byteArray to publicKey failed, " + e.message
            )
            throw PairAuthError(3, 1, null)
        }
        val cryptoDelegate = certificateProcessorProvider.value.delegate
            ?: return Result.failure(MissingCryptoDelegateException())
        return Result.success(cryptoDelegate.agree(keyPair, publicKey))
    }

    /**
     * The bean's constructor arguments are positional and must match how getDeviceAttestationInfo
     * reads them back. challenge becomes attestationData, attestation becomes
     * attestationDataSignature, extraData becomes publicKey, and the encoded certificate becomes
     * signingCertEntity. A null certificate makes the !! throw before anything is inserted.
     */
    override suspend fun saveDeviceAttestationInfo(deviceAttestationInfo: DeviceAttestationInfo) {
        withContext(Dispatchers.IO){
            database.insert(
                DeviceAttestationInfoBean(
                    deviceAttestationInfo.deviceId,
                    deviceAttestationInfo.alias,
                    deviceAttestationInfo.challenge,
                    deviceAttestationInfo.certificate!!.encoded,
                    deviceAttestationInfo.attestation,
                    deviceAttestationInfo.extraData
                )
            )
            ConnectionLog.logConnectionInfoWithTag(
                LOG_INFO_CATEGORY,
                "save device attestation, deviceId: " + maskIdentifier(deviceAttestationInfo.deviceId)
            )
        }
    }

    /**
     * Creates an EC key pair on the secp256r1 curve inside the Android Keystore under the given
     * alias. getKeyPair later finds it by the alias stored in the record. Any provider or
     * parameter failure is logged and rethrown as PairSetupError.
     */
    @Throws(PairSetupError::class)
    override fun generateKeyPair(alias: String): KeyPair {
        return try {
            val keyPairGenerator =
                KeyPairGenerator.getInstance("EC", "AndroidKeyStore")
            keyPairGenerator.initialize(
                KeyGenParameterSpec.Builder(
                    alias,
                    KeyProperties.PURPOSE_SIGN or KeyProperties.PURPOSE_DECRYPT
                )
                    .setAlgorithmParameterSpec(ECGenParameterSpec("secp256r1"))
                    .setBlockModes("ECB")
                    .setEncryptionPaddings("PKCS1Padding")
                    .setDigests("NONE")
                    .build()
            )
            keyPairGenerator.generateKeyPair()
        } catch (e: Exception) {
            ConnectionLog.logConnectionErrorWithTag(
                LOG_INFO_CATEGORY,
                "generateKeyPair failed, " + e.message
            )
            throw PairSetupError(3, 1, null)
        }
    }

    /**
     * The result stays null when no row exists for the id. A failed certificate parse escapes
     * through getOrThrow with the failure's own exception.
     */
    suspend fun getDeviceAttestationInfo(deviceId: String): DeviceAttestationInfo? {
        var deviceAttestationInfo: DeviceAttestationInfo? = null
        withContext(Dispatchers.IO)  {
            val deviceAttestationInfoBean =
                database.getByDeviceId(deviceId)
            if (deviceAttestationInfoBean != null) {
                val x509Certificate = certificateProcessorProvider.value.readCertificate(
                    deviceAttestationInfoBean.signingCertEntity
                ).getOrThrow()
                deviceAttestationInfo = DeviceAttestationInfo(
                    deviceAttestationInfoBean.deviceId,
                    deviceAttestationInfoBean.alisa,
                    deviceAttestationInfoBean.attestationData,
                    x509Certificate,
                    deviceAttestationInfoBean.attestationDataSignature,
                    deviceAttestationInfoBean.publicKey
                )
            }
        }
        ConnectionLog.logConnectionInfoWithTag(
            LOG_INFO_CATEGORY,
            "query device attestation, deviceId: " + maskIdentifier(
                deviceId
            ) + ", attestationInfo: " + deviceAttestationInfo
        )
        return deviceAttestationInfo
    }

    /**
     * Input problems throw, while keystore problems return null. An empty id, or a record that is
     * missing or has an empty alias, raises PairSetupError.
     */
    suspend fun getKeyPair(deviceId: String): KeyPair? {
        if (deviceId.isEmpty()) {
            throw PairSetupError(1, 1, "remote device id is empty")
        }
        val alias = getDeviceAttestationInfo(deviceId)?.alias
        if (alias == null || alias.isEmpty()) {
            throw PairSetupError(1, 1, "remote device alisa is empty")
        }
        try {
            val keyStore = KeyStore.getInstance("AndroidKeyStore")
            withContext(Dispatchers.IO){
                // The keystore must be loaded before any lookup; the blocking load runs on the IO
                // dispatcher.
                keyStore.load(null)
            }
            // With no key or certificate under the alias, the cast of null or the .publicKey
            // access throws, and the catch below turns that into a null return.
            val privateKey = keyStore.getKey(alias, null) as PrivateKey
            val publicKey = keyStore.getCertificate(alias).publicKey
            return KeyPair(publicKey, privateKey)
        } catch (exception: Exception) {
            ConnectionLog.logConnectionErrorWithTag(
                LOG_INFO_CATEGORY,
                "getKey from keystore failed, " + exception.message
            )
        }
        return null
    }

}
