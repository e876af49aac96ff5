/*
 * Serves getAppIdByPackageName as a stream request. Only handleStreamRequest does work: it decodes
 * the payload as the package name and lets AbilityServerImpl deliver the serialized SealedResult
 * through the listener. Every entry point here returns an empty array, so callers must read the
 * answer from the listener, never from the return value.
 */
package ability.server

import android.os.Bundle
import app.dispatch.StreamRequestHandler

class GetAppIdByPackageNameProcessor : StreamRequestHandler {

    override val method: String = "getAppIdByPackageName"

    override suspend fun handleRequest(method: String?, byteArray: ByteArray?): ByteArray {
        return ByteArray(0)
    }

    override fun handleStreamRequestWithBundle(
        byteArray: ByteArray?,
        bundle: Bundle?,
        listener: (String, ByteArray) -> Boolean
    ): Any {
        return ByteArray(0)
    }

    override suspend fun handleStreamRequest(
        args: String?,
        byteArray: ByteArray?,
        listener: (String, ByteArray) -> Boolean
    ): ByteArray {
        // A null payload sends nothing to the listener.
        if (byteArray != null) {
            // String(ByteArray) decodes with the platform default charset, which is UTF-8 on
            // Android.
            val packageName = String(byteArray)
            AbilityServerHolder.abilityServer.getAppIdByPackageName(packageName, listener)
        }
        return ByteArray(0)
    }

    override suspend fun handleRequestWithBundle(args: String?, byteArray: ByteArray, bundle: Bundle): ByteArray {
        return ByteArray(0)
    }

    override fun handleStreamRequestWithExtra(
        byteArray: ByteArray?,
        listener: (String, ByteArray, Bundle) -> Boolean
    ): Any {
        return ByteArray(0)
    }
}
