// Stand-in for the seedling (card) SDK's file helper, a vendor library no registry serves: it
// gives the file's own uri, which the seedling card shows as the file's picture.
package com.oplus.pantanal.seedling.file

import android.content.Context
import android.net.Uri
import java.io.File

object FileShareHelper {
    fun getDefaultFileUri(filePath: String, context: Context): Uri? = Uri.fromFile(File(filePath))
}
