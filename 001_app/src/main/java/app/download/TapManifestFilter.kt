/*
 * Accepts only files named exactly TapManifest, case-sensitive, whatever their directory.
 */
package app.download

import java.io.File
import java.io.FileFilter

/**
 *
 * desc  : 过滤获得tap配置表的文件
 */
object TapManifestFilter : FileFilter {
    override fun accept(file: File): Boolean {
        return file.name == "TapManifest"
    }
}
