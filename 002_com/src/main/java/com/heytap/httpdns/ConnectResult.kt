package com.heytap.httpdns

/** How a connection to a resolved address went: socket, TLS, and the error message if any. */
class ConnectResult {
    var socketSucc: Boolean = false
    var tlsSucc: Boolean = false
    var msg: String? = null
}
