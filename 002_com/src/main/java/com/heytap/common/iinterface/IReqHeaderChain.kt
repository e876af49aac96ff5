package com.heytap.common.iinterface

/** Adds headers to each outgoing request of a client. */
interface IReqHeaderChain {
    fun addRequestHeader(url: String): Map<String, String>
}
