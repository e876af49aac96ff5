package com.heytap.nearx.cloudconfig.api

import java.io.File

/** File configs (type 2 and 3): the program is handed the config's file as it changes. */
interface FileService {
    fun observeFile(configId: String, listener: (String, File) -> Unit)
}
