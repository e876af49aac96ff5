package com.heytap.httpdns.webkit.extension.internal

import com.heytap.common.iinterface.IReqHeaderChain
import com.heytap.httpdns.env.HeaderField

/** Marks each request of the DNS kit with the kit's version, as the okhttp extension marks its own. */
internal class BuildRequestHeaderChain : IReqHeaderChain {
    override fun addRequestHeader(url: String): Map<String, String> =
        mapOf(HeaderField.GSLB_OKHTTP to Version.userAgent())
}
