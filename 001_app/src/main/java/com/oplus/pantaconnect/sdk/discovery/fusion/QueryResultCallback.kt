/*
 * Receives one ServiceInfo per onResult call from queryRemoteServiceInfo.
 */
package com.oplus.pantaconnect.sdk.discovery.fusion

interface QueryResultCallback {
    fun onResult(
        serviceInfo: ServiceInfo
    )
}
