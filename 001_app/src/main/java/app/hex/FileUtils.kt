/*
 * Checks whether a file exists and logs the result at debug level.
 */
package app.hex

import logging.Logger2
import java.io.File

object FileUtils {
    fun isFileExists(file: File): Boolean {
        return file.exists().also {
            Logger2.logDebug("FileUtils", "isExists = $it")
        }
    }
}
