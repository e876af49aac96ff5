package com.heytap.okhttp.extension.util

import com.heytap.common.iinterface.IUrlParse
import com.heytap.common.util.isValidIP

/** The URL helper service of the okhttp extension. */
class HttpUrlParse : IUrlParse {
    override fun verifyAsIpAddress(host: String): Boolean = host.removeSurrounding("[", "]").isValidIP()
}
