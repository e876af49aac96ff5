package com.heytap.common.iinterface

/** Reads the headers of each response a client receives. */
interface IRspHeaderChain {
    fun handleRspHeader(url: String, headerGet: (key: String) -> String?)
}
