package a10

import java.io.File

/** The Kotlin file functions under the short names their callers use. */
object k_2 {
    /**
     * Copies the file or directory tree to target (File.copyRecursively), replacing what is there
     * already; true when all was copied.
     */
    @JvmStatic
    fun J(source: File, target: File): Boolean = source.copyRecursively(target, overwrite = true)
}
