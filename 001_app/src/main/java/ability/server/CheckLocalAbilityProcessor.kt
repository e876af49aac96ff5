/*
 * Handles the checkLocalAbility request. The string argument is the ability number and the byte
 * payload is the package name. The Boolean answer from the shared AbilityServerImpl is returned
 * encoded as bytes.
 */
package ability.server

import android.os.Bundle
import app.dispatch.RequestHandler
import app.hex.booleanToBytes
import app.logging2.AbilityLog

class CheckLocalAbilityProcessor : RequestHandler {

    override val method: String = "checkLocalAbility"

    override suspend fun handleRequest(args: String?, byteArray: ByteArray?): ByteArray {
        // A missing argument or payload yields an empty array, not an encoded false.
        if (args == null || byteArray == null) {
            return ByteArray(0)
        }
        // Non-numeric args throw NumberFormatException out of the handler.
        val ability = args.toInt();
        val packageName = String(byteArray!!)
        AbilityLog.i("checkLocalAbility, ability is $ability, package is $packageName")
        val result: Boolean = AbilityServerHolder.abilityServer.checkLocalAbility(ability, packageName)
        return result.booleanToBytes()
    }

    override suspend fun handleRequestWithBundle(args: String?, byteArray: ByteArray, bundle: Bundle): ByteArray {
        return ByteArray(0)
    }

}
