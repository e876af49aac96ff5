package com.oplus.ndsf.client

import android.content.Context

/**
 * Stand-in for the maker's NDSF client, the hub of its device-security services: it hands out the
 * service proxies by name: the account proxy ("account"), with no account signed in, and the
 * attestation proxy ("attestation").
 */
class NdsfClient private constructor() {
    val services: Map<String, Any> = mapOf("account" to AccountProxy(), "attestation" to AttestationProxy())

    companion object {
        @Volatile
        private var instance: NdsfClient? = null

        @JvmStatic
        fun getInstance(context: Context): NdsfClient =
            instance ?: synchronized(this) { instance ?: NdsfClient().also { instance = it } }
    }
}
