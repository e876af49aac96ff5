/*
 * Holds a fixed set of package names and builds per-model directory paths under device-protected
 * storage.
 */
package app.resource

import android.content.Context
import app.util2.AppContextUtils
import java.io.File

object ModelPaths {
    val knownPackages: HashSet<String> =
        hashSetOf("com.heytap.accessory", "com.oplus.padconnect", "com.oplus.linker", "com.heytap.mydevices", "com.example.caltavo_seeker", "com.android.launcher", "com.coloros.assistantscreen", "com.example.peldato.core", "com.android.systemui", "com.oplus.remotecontrol")

    /**
     * The result always ends with a separator, and "modelId" is a literal segment: modelId "abc"
     * gives "<filesDir>/modelId/abc/".
     */
    fun buildModelPath(context: Context, modelId: String): String {
        val sb = StringBuilder()
        sb.append(AppContextUtils.getDeviceProtectedContext(context).filesDir.getAbsolutePath())
        val separator = File.separator
        sb.append(separator)
        sb.append("modelId")
        sb.append(separator)
        sb.append(modelId)
        sb.append(separator)
        return sb.toString()
    }
}
