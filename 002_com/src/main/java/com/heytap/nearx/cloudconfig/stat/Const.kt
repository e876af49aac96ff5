package com.heytap.nearx.cloudconfig.stat

internal object Const {
    /** The product id of the last cloud config built. */
    @Volatile
    var PRODUCTD: String = ""

    /** A usable config host: an http(s) url with a host name. */
    val URL_REGEX = Regex("^https?://[A-Za-z0-9.-]+(:\\d+)?(/.*)?$")
}
