/*
 * Closed set of built-in agent addresses; NfcPair names the nfc_pair agent in
 * com.oplus.pantaconnect.
 */
package com.oplus.pantaconnect.sdk.internal.scpCompat

sealed class SystemAgentAddress(name: String, packageName: String) :
    AgentAddress(name, packageName) {

    object NfcPair : SystemAgentAddress(
        "nfc_pair", "com.oplus.pantaconnect"
    )

}
