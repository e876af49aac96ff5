package com.heytap.common.bean

import okhttp3.httpdns.IpInfo

/** The answer of a host lookup: the addresses found, empty when none was. */
class DnsResponse(val request: DnsRequest, val ipList: List<IpInfo> = emptyList())
