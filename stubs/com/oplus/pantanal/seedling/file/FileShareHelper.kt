// Stand-in for the seedling (card) SDK's file helper, a vendor library no registry serves: it
// gives the file's own uri, which the seedling card shows as the file's picture, and keeps the
// shared files under one folder of the app's files.
package com.oplus.pantanal.seedling.file

import android.content.Context
import android.net.Uri
import java.io.File

object FileShareHelper {
    fun getDefaultFileUri(filePath: String, context: Context): Uri? = Uri.fromFile(File(filePath))

    /** The file of that name in the shared folder (created if missing); the file itself may not exist. */
    fun getDefaultShareFileByName(fileName: String, context: Context): File =
        File(File(context.filesDir, "seedling_share").apply { mkdirs() }, fileName)

    fun deleteDefaultShareFile(fileName: String, context: Context): Boolean =
        getDefaultShareFileByName(fileName, context).delete()
}
