package com.heytap.common.iinterface

/** The URL helper service shared by all clients. */
interface IUrlParse {
    /** True when [host] is an IP literal rather than a domain name. */
    fun verifyAsIpAddress(host: String): Boolean
}
