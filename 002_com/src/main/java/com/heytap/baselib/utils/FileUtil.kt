/*
 * Reads and writes whole files by name under the app's private files directory. Failures are
 * logged through TLog and reported as false or null rather than thrown.
 */
package com.heytap.baselib.utils

import android.content.Context

import java.io.File

object FileUtil {

    /**
     * 写文件
     */
    fun saveFile(context: Context, fileName: String, fileData: ByteArray): Boolean {
        return try {
            val filePath = context.filesDir.absolutePath + File.separator + fileName
            val file = File(filePath)
            // An existing file is deleted first, and writeBytes then creates it again. A failed
            // delete or create returns false before anything is written.
            if (file.exists()) {
                if (!file.delete()) return false
            } else if (!file.createNewFile()) {
                return false
            }
            file.writeBytes(fileData)
            true
        } catch (ex: Exception) {
            TLog.w(throwable = ex)
            false
        }
    }

    /**
     * 读文件
     */
    fun readFile(context: Context, fileName: String): ByteArray? {
        return try {
            val filePath = context.filesDir.absolutePath + File.separator + fileName
            val file = File(filePath)
            // A missing file gives null, the same as a read error.
            if (file.exists()) file.readBytes() else null
        } catch (ex: Exception) {
            TLog.w(throwable = ex)
            null
        }
    }

}
