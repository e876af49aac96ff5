/*
 * Accepts only files whose names fully match LocalConfigStorage.NEARX_PATTERN, such as
 * Nearx_abc@3.
 */
package app.cloud

import java.io.File
import java.io.FileFilter

internal object NearxDirFilter : FileFilter {
    override fun accept(pathname: File): Boolean {
        return LocalConfigStorage.NEARX_PATTERN.matches(pathname.name)
    }
}
