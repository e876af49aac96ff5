package com.heytap.httpdns.env

/** Keys of the flags that the lookup interceptors set on a DnsRequest for the ones after them. */
object DnsRequestConstant {
    /** The host is forced to the local (system) DNS by a GSLB command. */
    const val FORCE_LOCAL = "force_local"

    /** Whether the host is on the HTTP DNS domain white list. */
    const val HOST_IN_WHITE_LIST = "host_in_white_list"
}
