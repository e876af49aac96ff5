package com.heytap.accessory.findmy.processor

import findmymodel.FindmyClient

/** A client's request to scan for one service, as the scan filters check it. */
interface ScanRequest {
    val client: FindmyClient
    val serviceName: String
}
