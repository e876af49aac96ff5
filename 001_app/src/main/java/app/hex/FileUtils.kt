package app.hex

import app.header.ServiceSmartNetworking
import java.io.File

object FileUtils {
    fun isFileExists(file: File): Boolean {
        // Logs the result on every call.
        return file.exists().also {
            ServiceSmartNetworking.logDebug("FileUtils", "isExists = $it")
        }
    }
}
