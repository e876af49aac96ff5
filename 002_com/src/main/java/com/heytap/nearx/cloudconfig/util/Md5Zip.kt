package com.heytap.nearx.cloudconfig.util

import com.heytap.nearx.cloudconfig.stat.TaskStat
import java.io.File
import java.security.MessageDigest
import java.util.zip.ZipInputStream

private fun ByteArray.hex(): String = joinToString("") { "%02x".format(it) }

/** The MD5 of the text, as lower-case hex. */
fun String.md5(): String = MessageDigest.getInstance("MD5").digest(toByteArray()).hex()

/** The MD5 of the file's content, as lower-case hex. */
fun File.md5(): String {
    val digest = MessageDigest.getInstance("MD5")
    inputStream().use { input ->
        val buffer = ByteArray(8192)
        while (true) {
            val n = input.read(buffer)
            if (n < 0) break
            digest.update(buffer, 0, n)
        }
    }
    return digest.digest().hex()
}

/**
 * Unpacks this zip file into [destDir]; entries that would land outside it are refused. A failure
 * is recorded on [stat] and gives false.
 */
fun File.unzip(destDir: File, stat: TaskStat? = null): Boolean = try {
    val root = destDir.canonicalFile
    ZipInputStream(inputStream().buffered()).use { zip ->
        while (true) {
            val entry = zip.nextEntry ?: break
            val target = File(root, entry.name).canonicalFile
            require(target.path.startsWith(root.path + File.separator)) { "zip entry outside target: ${entry.name}" }
            if (entry.isDirectory) {
                target.mkdirs()
            } else {
                target.parentFile?.mkdirs()
                target.outputStream().use { zip.copyTo(it) }
            }
        }
    }
    true
} catch (e: Exception) {
    stat?.onException(e)
    false
}
