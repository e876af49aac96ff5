package com.heytap.common.manager

import android.content.Context
import app.device4.ProcessFlagProvider
import com.heytap.common.Logger

/**
 * The names that keep one product's network settings apart per process: the preferences file
 * ([prefName]) and the process flag (the part of the process name after ':', "" in the main
 * process) that the HTTP DNS database name carries. [ProcessFlagProvider] finds both.
 */
class ProcessProperties(context: Context, private val logger: Logger, appId: String) {
    private val provider = ProcessFlagProvider(context, null, if (appId.isEmpty()) "" else "_$appId")

    val prefName: String by lazy { provider.prefsKey.value }

    val processFlag: String by lazy {
        provider.getProcessFlag().orEmpty().also { logger.d("ProcessProperties", "processFlag ($it)") }
    }
}
