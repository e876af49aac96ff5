package com.heytap.httpdns.allnetHttpDns

import android.content.Context

/** Receives the result of each connection made to an address that the all-net DNS gave. */
interface AllnetHttpDnsCallback {
    fun onAllnetHttpDnsStat(context: Context, url: String, ip: String, socketSucc: Boolean, tlsSucc: Boolean, msg: String)
}
