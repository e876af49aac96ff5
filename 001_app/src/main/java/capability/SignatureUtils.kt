package capability

import android.content.Context
import android.content.pm.PackageManager
import java.security.MessageDigest

/**
 * Reads the signing certificates of an installed package, as SHA-1 digests, so that callers can
 * compare an app's certificates with the system's ("android").
 */
object SignatureUtils {

    /**
     * The upper-case hex SHA-1 of each signing certificate of packageName; empty when the package
     * is not installed or carries no signing information.
     */
    @JvmStatic
    fun getSignatures(context: Context, packageName: String): Array<String> {
        val signingInfo = try {
            context.packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES).signingInfo
        } catch (e: PackageManager.NameNotFoundException) {
            null
        } ?: return emptyArray()
        val certificates = if (signingInfo.hasMultipleSigners()) {
            signingInfo.apkContentsSigners
        } else {
            signingInfo.signingCertificateHistory
        } ?: return emptyArray()
        return certificates.map { certificate ->
            MessageDigest.getInstance("SHA-1").digest(certificate.toByteArray())
                .joinToString("") { "%02X".format(it) }
        }.toTypedArray()
    }
}
